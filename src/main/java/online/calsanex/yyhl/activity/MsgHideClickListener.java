/*
 * Click handler that hides the message screen's low-credit dialog, leaving the screen open.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class MsgHideClickListener implements View.OnClickListener {
    final Msg msg;
    MsgHideClickListener(Msg msg) {
        this.msg = msg;
    }
    public void onClick(View v) {
        msg.lowCreditDialog.hide();
    }
}
