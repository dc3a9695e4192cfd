/*
 * Drives the resend countdown on the RegisterPhoneCode screen through static fields shared with
 * that screen. canSendCode acts as the run flag: while it is true, each tick reposts itself and
 * counts down, and when it is false a tick only sets it back to true and stops.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Color;

import app.device.ErrorLogger;

class CountdownRunnable implements Runnable {

    final RegisterPhoneCode page;

    CountdownRunnable(RegisterPhoneCode p) {
        page = p;
    }

    @Override
    public void run() {
        try {
            if (RegisterPhoneCode.canSendCode) {
                // Tick once per second until the countdown runs out
                page.handler.postDelayed(this, 1000);
                RegisterPhoneCode.countdownSeconds--;
                // From 60, the first tick shows 59 seconds; the 60th tick reaches 0, re-enables
                // the view, restores 60 and clears the flag.
                if (RegisterPhoneCode.countdownSeconds <= 0) {
                    RegisterPhoneCode.sendCodeView.setText("重新获取验证码");
                    RegisterPhoneCode.sendCodeView.setTextColor(Color.BLUE);
                    RegisterPhoneCode.sendCodeView.setEnabled(true);
                    RegisterPhoneCode.countdownSeconds = 60;
                    RegisterPhoneCode.canSendCode = false;
                } else {
                    RegisterPhoneCode.sendCodeView.setText(RegisterPhoneCode.countdownSeconds + "秒后可重发验证码");
                }
            } else {
                // This branch is reached by the tick already queued after the count expired. It
                // sets the flag back to true without reposting, so the loop ends here.
                RegisterPhoneCode.canSendCode = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }
}
