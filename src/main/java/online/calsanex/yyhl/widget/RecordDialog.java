/*
 * A non-cancelable dialog that shows the voice level as a line of green bars above a tip line,
 * with its layout built in code. showRecording resets the level to one bar, sets the tip and shows
 * it. updateVoiceLevel and setTip repaint while it is up, and dismissDialog closes it.
 */
package online.calsanex.yyhl.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.AppUtil;

/**
 * The dialog shown while recording: the voice level as bars and a tip line.
 */
class RecordDialog extends Dialog {

    private TextView levelView;
    private TextView tipView;

    RecordDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = AppUtil.dp(20);
        layout.setPadding(padding, padding, padding, padding);
        levelView = new TextView(context);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        levelView.setTextColor(Color.GREEN);
        layout.addView(levelView);
        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        layout.addView(tipView);
        setContentView(layout);
        // The back key and outside taps do not close it, so the owner must call dismissDialog or
        // dismiss.
        setCancelable(false);
    }

    void showRecording() {
        // Starts at one bar so that a level left over from an earlier recording is not shown.
        updateVoiceLevel(1);
        tipView.setText("手指上滑,取消发送");
        show();
    }

    // level 1..7, one bar each
    void updateVoiceLevel(int level) {
        // The level is capped at seven bars, so 9 gives 7 and 0 or a negative level gives an empty
        // line.
        StringBuilder bars = new StringBuilder();
        for (int i = 0; i < level && i < 7; i++) {
            bars.append("▌");
        }
        levelView.setText(bars.toString());
    }

    void setTip(String tip) {
        tipView.setText(tip);
    }

    void dismissDialog() {
        // Guarded so that calling it when the dialog is not up does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
