/*
 * Runs on the main thread to put a loaded bitmap into the task's ImageView, but only while the
 * view's tag still equals the task's path; a null or recycled bitmap shows the task's error image
 * instead.
 */
package app.device;

import android.graphics.Bitmap;

/**
 * 主线程中显示图片,控件已换成别的图片时不显示
 */
class BitmapDisplayRunnable implements Runnable {
    final ImageLoadTask task;
    final Bitmap bitmap;

    BitmapDisplayRunnable(ImageLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // The tag check drops results for views that have since been given another path, for
        // example when list rows are reused.
        if ((bitmap == null || bitmap.isRecycled()) && task.path.equals(task.imageView.getTag())) {
            task.error.show(task.imageView);
        } else if (task.path.equals(task.imageView.getTag())) {
            task.imageView.setImageBitmap(bitmap);
        }
    }
}
