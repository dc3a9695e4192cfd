/*
 * Click listener that runs the phone registration check again by calling checkPhoneRegistered on
 * the registration screen.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class RefreshOnClick implements android.view.View.OnClickListener {
    final RegisterPhone activity;

    RefreshOnClick(RegisterPhone registerPhone) {
        this.activity = registerPhone;
    }

    @Override
    public void onClick(View v) {
        this.activity.checkPhoneRegistered();
    }
}
