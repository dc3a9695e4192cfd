/*
 * On click, closes the success dialog and then finishes the ForgetPwd activity.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class ForgetPwdCloseClick
        implements View.OnClickListener {
    ForgetPwdCloseClick(ForgetPwd forgetPwd) {
        this.owner = forgetPwd;
    }

    public void onClick(View view) {
        this.owner.successDialog.hide();
        this.owner.finish();
    }

    final ForgetPwd owner;
}
