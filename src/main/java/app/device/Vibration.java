package app.device;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动提醒
 */
public class Vibration {

    public static void vibrate2(Context ctx, long milliseconds) {
        Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }
}
