/*
 * Only hides the message dialog of RegisterPhoneCode and leaves the screen open, unlike
 * DismissAndFinishClickListener, which also finishes it.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class PhoneCodeDismissClickListener implements View.OnClickListener {
    final RegisterPhoneCode registerPhoneCode;

    PhoneCodeDismissClickListener(RegisterPhoneCode registerPhoneCode) {
        this.registerPhoneCode = registerPhoneCode;
    }

    @Override
    public void onClick(View v) {
        registerPhoneCode.msgDialog.hide();
    }
}
