package app.device;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * 线程池中加载图片,再到主线程显示
 */
class ImageLoadTask implements Runnable {
    final String path;
    final int width;
    final int height;
    final int kind;
    final ImageView imageView;
    final ErrorPlaceholder error;

    ImageLoadTask(String path, int width, int height, int kind, ImageView imageView, ErrorPlaceholder error) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.kind = kind;
        this.imageView = imageView;
        this.error = error;
    }

    @Override
    public void run() {
        try {
            Bitmap bitmap = ImageLoader.loadBitmap(path, width, height, kind);
            new Handler(Looper.getMainLooper()).post(new BitmapDisplayRunnable(this, bitmap));
        } catch (Exception e) {
            ErrorLogger.logError(e);
        } finally {
            ImageLoader.semaphoreThreadPool.release();
        }
    }
}
