/*
 * Click handler for the dialog's message line: opens the VipExplain activity from the dialog's
 * activity with request code 1, which the activity's result handler can tell apart from the coin
 * screen's code 2.
 */
package online.calsanex.yyhl.widget;

import android.content.Intent;
import android.view.View;

import online.calsanex.yyhl.activity.VipExplain;

class VipExplainListener implements View.OnClickListener {

    final CoinDialog dialog;

    VipExplainListener(CoinDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(dialog.context, VipExplain.class);
        dialog.activity.startActivityForResult(intent, 1);
    }
}
