/*
 * Handler bound to the main looper that carries a bitmap from a worker thread to an ImageCallback:
 * deliver can send a message from any thread, and handleMessage then calls onLoaded on the main
 * thread.
 */
package app.device;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程回调ImageCallback
 */
class CallbackWrapper extends Handler {
    final ImageLoader.ImageCallback callback;

    CallbackWrapper(ImageLoader.ImageCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    void deliver(Bitmap bitmap) {
        obtainMessage(0, bitmap).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        // A null callback is allowed; the bitmap, possibly null, is then dropped.
        if (callback != null) {
            callback.onLoaded((Bitmap) msg.obj);
        }
    }
}
