/*
 * Turns one press-and-release gesture into a voice file. ACTION_DOWN starts AudioRecorder and
 * signals RecordHandler, ACTION_MOVE tracks the cancel zone, and ACTION_UP or ACTION_CANCEL keeps,
 * cancels or drops the file. reset() then clears every flag. onTouchEvent only reads isRecording
 * and recordTime, and within this class they are only ever cleared, by reset().
 */
package online.calsanex.yyhl.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import app.device.AppUtil;
import app.device.StoragePaths;

/**
 * 按住说话按钮. Pressing starts a recording, sliding up past the cancel line and releasing drops
 * it, releasing elsewhere hands the file and its length to finishListener. Recordings stop at 60
 * seconds (RecordHandler); under 1 second they are dropped.
 */
public class AudioRecordButton extends Button {

    public interface FinishListener {
        void onFinish(float recordTime, String filePath);
    }

    /**
     * True from ACTION_DOWN until reset(), so the release that follows a failed prepare is
     * ignored.
     */
    boolean isActive;
    boolean isRecording;
    float recordTime;
    Runnable recordRunnable = new RecordTimeRunnable(this);
    FinishListener finishListener;
    RecordDialog dialogManager;
    AudioRecorder audioManager;
    /**
     * RecordHandler and RecordTimeRunnable are given this button, so they act on this instance's
     * fields.
     */
    Handler handler = new RecordHandler(this);
    private boolean wantCancel;

    public AudioRecordButton(Context context) {
        this(context, null);
    }

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        dialogManager = new RecordDialog(context);
        audioManager = new AudioRecorder(StoragePaths.imageDir());
        setText("按住 说话");
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isActive = true;
                setText("松开 结束");
                // 272 shows the dialog and starts counting once the recorder runs.
                if (audioManager.prepare()) {
                    handler.sendEmptyMessage(272);
                } else {
                    // After a failed prepare, reset() clears isActive, so the later UP of this
                    // gesture falls into the early break.
                    AppUtil.showToast(getContext(), "无法录音,请检查录音权限");
                    reset();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves before recording begins change nothing, so wantCancel stays false.
                if (isRecording) {
                    // Above the button by 50dp counts as cancel.
                    wantCancel = event.getY() < -AppUtil.dp(50);
                    setText(wantCancel ? "松开手指,取消发送" : "松开 结束");
                    dialogManager.setTip(wantCancel ? "松开手指,取消发送" : "手指上滑,取消发送");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isActive) {
                    break;
                }
                // Example: a release after 0.8 s leaves recordTime 0.8, which is below 1, so the
                // file is deleted and the tip reads too short. The same branch is taken when
                // recording never began.
                if (!isRecording || recordTime < 1) {
                    dialogManager.setTip("录音时间过短");
                    audioManager.cancel();
                    // RecordHandler receives 274 one second later. reset() below does not touch
                    // the dialog, so the tip stays until then.
                    handler.sendEmptyMessageDelayed(274, 1000);
                } else if (wantCancel) {
                    dialogManager.dismissDialog();
                    audioManager.cancel();
                } else {
                    dialogManager.dismissDialog();
                    // release() stops the recorder but keeps the file, so getCurrentFilePath still
                    // names it for the listener. cancel() in the other branches deletes the file.
                    audioManager.release();
                    if (finishListener != null) {
                        finishListener.onFinish(recordTime, audioManager.getCurrentFilePath());
                    }
                }
                // Runs after every handled release, so the next press starts from clean flags and
                // the idle label.
                reset();
                break;
        }
        // Always returns true, so the button keeps getting the MOVE and UP events of a gesture it
        // started.
        return true;
    }

    // 恢复初始状态
    void reset() {
        isActive = false;
        isRecording = false;
        wantCancel = false;
        recordTime = 0;
        setText("按住 说话");
    }
}
