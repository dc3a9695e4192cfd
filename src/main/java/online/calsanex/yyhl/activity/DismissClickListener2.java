package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * Only hides msgDialog; the registration code screen stays open.
 */
class DismissClickListener2 implements View.OnClickListener {
    final RegisterPhoneCode registerPhoneCode;

    DismissClickListener2(RegisterPhoneCode registerPhoneCode) {
        this.registerPhoneCode = registerPhoneCode;
    }

    @Override
    public void onClick(View v) {
        registerPhoneCode.msgDialog.hide();
    }
}
