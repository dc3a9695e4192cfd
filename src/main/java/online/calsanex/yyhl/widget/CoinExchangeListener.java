/*
 * Click handler for the submit button when the coin balance is enough: sends the dialog's own JSON
 * data to its RequestManager, whose reply returns to the dialog's listener methods.
 */
package online.calsanex.yyhl.widget;

import android.view.View;

class CoinExchangeListener implements View.OnClickListener {

    final CoinDialog dialog;

    CoinExchangeListener(CoinDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.helper.request(dialog.data);
    }
}
