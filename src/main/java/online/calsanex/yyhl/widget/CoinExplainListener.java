/*
 * Click handler used when the coin balance is short: opens the CoinExplain activity from the
 * dialog's activity with request code 2, which lets the activity's result handler tell it apart
 * from the VIP screen's code 1.
 */
package online.calsanex.yyhl.widget;

import android.content.Intent;
import android.view.View;

import online.calsanex.yyhl.activity.CoinExplain;

class CoinExplainListener implements View.OnClickListener {

    final CoinDialog dialog;

    CoinExplainListener(CoinDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(dialog.context, CoinExplain.class);
        dialog.activity.startActivityForResult(intent, 2);
    }
}
