package app.device;

import android.content.Context;

/**
 * 在主线程显示提示
 */
class ToastRunnable implements Runnable {
    final Context context;
    final String text;
    final int duration;
    final boolean center;

    ToastRunnable(Context context, String text, int duration, boolean center) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.center = center;
    }

    @Override
    public void run() {
        AppUtil.makeToast(context, text, duration, center);
    }
}
