/*
 * Worker thread that loads one bitmap through ImageLoader.loadBitmap with the given size and kind,
 * then hands the result to a CallbackWrapper so it reaches the callback on the main thread.
 */
package app.device;

import android.graphics.Bitmap;

/**
 * 加载一张图片并回调
 */
class DownloadThread extends Thread {
    final String path;
    final int width;
    final int height;
    final int kind;
    final CallbackWrapper callbackWrapper;

    DownloadThread(String path, int width, int height, int kind, CallbackWrapper callbackWrapper) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.kind = kind;
        this.callbackWrapper = callbackWrapper;
    }

    @Override
    public void run() {
        Bitmap bitmap = null;

        try {
            bitmap = ImageLoader.loadBitmap(path, width, height, kind);
        } catch (Exception e) {
            // A failed load is logged and delivery still goes ahead with null, so the callback
            // fires exactly once per thread.
            ErrorLogger.logError(e);
        }

        callbackWrapper.deliver(bitmap);
    }
}
