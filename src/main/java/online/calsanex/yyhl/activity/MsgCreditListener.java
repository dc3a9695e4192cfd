/*
 * Closes the message screen's credit-required dialog and opens CreditExplain, passing the current
 * credit as a string extra named credit.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;
import online.calsanex.yyhl.util.AppConfig;

class MsgCreditListener implements View.OnClickListener {
    final Msg msg;
    MsgCreditListener(Msg msg) {
        this.msg = msg;
    }
    public void onClick(View v) {
        msg.creditRequiredDialog.hide();
        AppUtil.startActivity(msg, CreditExplain.class, "credit", AppConfig.credit + "");
    }
}
