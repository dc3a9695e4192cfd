package app.device;

import android.widget.ImageView;

/**
 * 加载失败时显示默认图片
 */
class ErrorPlaceholder {
    final String path;

    ErrorPlaceholder(String path) {
        this.path = path;
    }

    void show(ImageView imageView) {
        if (path.equals(imageView.getTag()) && ImageLoader.defaultBitmap != null) {
            imageView.setImageBitmap(ImageLoader.defaultBitmap);
        }
    }
}
