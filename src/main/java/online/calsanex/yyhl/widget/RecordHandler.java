/*
 * Runs the recording steps of an AudioRecordButton, switching on the message codes 272, 273 and
 * 274. Code 272 shows the recording dialog and starts the button's record runnable on a new
 * thread. Code 273 refreshes the voice level and the remaining-time tip, and ends the recording at
 * the limit. Code 274 closes the dialog.
 */
package online.calsanex.yyhl.widget;

import android.os.Handler;
import android.os.Message;

/**
 * 录音按钮的消息处理
 */
class RecordHandler extends Handler {

    final AudioRecordButton owner;

    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so this must be
     * created on a thread that has one.
     */
    RecordHandler(AudioRecordButton owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 272:
                // Nothing starts if the button is no longer active by the time the message
                // arrives.
                if (owner.isActive) {
                    owner.dialogManager.showRecording();
                    owner.isRecording = true;

                    new Thread(owner.recordRunnable).start();
                }
                break;
            case 273:
                if (owner.isActive) {
                    owner.dialogManager.updateVoiceLevel(owner.audioManager.getVoiceLevel(7));
                    // 最长录制60秒
                    int timeLeft = 60 - (int) owner.recordTime;
                    if (timeLeft == 0) {
                        owner.dialogManager.dismissDialog();
                        owner.audioManager.release();
                        // recordTime is read for the listener before reset runs, so the listener
                        // still sees this recording's length.
                        if (owner.finishListener != null) {
                            owner.finishListener.onFinish(owner.recordTime, owner.audioManager.getCurrentFilePath());
                        }
                        owner.reset();
                    }
                    if (timeLeft < 10) {
                        owner.dialogManager.setTip("还可以录制" + timeLeft + "秒");
                    }
                }
                break;

            case 274:
                owner.dialogManager.dismissDialog();
                break;

        }
    }
}
