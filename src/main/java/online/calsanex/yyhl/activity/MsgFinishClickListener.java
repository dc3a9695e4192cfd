/*
 * Click handler that closes the message screen by finishing its activity.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class MsgFinishClickListener implements View.OnClickListener {
    final Msg msg;
    MsgFinishClickListener(Msg msg) {
        this.msg = msg;
    }
    public void onClick(View v) {
        msg.finish();
    }
}
