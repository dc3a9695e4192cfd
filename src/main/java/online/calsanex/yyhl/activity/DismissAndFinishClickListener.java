/*
 * Hides the message dialog of RegisterPhoneCode and then finishes that activity, so dismissing the
 * message also leaves the screen.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class DismissAndFinishClickListener implements View.OnClickListener {
    final RegisterPhoneCode registerPhoneCode;

    DismissAndFinishClickListener(RegisterPhoneCode registerPhoneCode) {
        this.registerPhoneCode = registerPhoneCode;
    }

    @Override
    public void onClick(View v) {
        registerPhoneCode.msgDialog.hide();
        registerPhoneCode.finish();
    }
}
