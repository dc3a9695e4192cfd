/*
 * Once the head image loads, ignores the bitmap and shows the local file at the image directory
 * plus path. The path is appended directly, so it must carry its own leading separator.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

/**
 * 头像加载完成回调
 */
class HeadImageCallback implements ImageLoader.ImageCallback {

    final EditHead head;
    final String path;

    HeadImageCallback(EditHead head, String path) {
        this.head = head;
        this.path = path;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        head.showLocalHead(StoragePaths.imageDir() + path);
    }
}
