/*
 * While codeSent stays true, sends message 1 to the UI handler about once a second to drive the
 * countdown display.
 */
package online.calsanex.yyhl.activity;

import app.device.ErrorLogger;

class ForgetPwdCountdownTask extends Thread {
    final ForgetPwd pwd;

    ForgetPwdCountdownTask(ForgetPwd pwd) { this.pwd = pwd; }

    @Override
    public void run() {
        try {
            // ticks the handler once a second while the countdown runs
            while (this.pwd.codeSent) {
                Thread.sleep(1000L);
                this.pwd.uiHandler.sendEmptyMessage(1);
            }
        } catch (Exception error) {
            ErrorLogger.logError(this.pwd.context, error);
        }
    }
}
