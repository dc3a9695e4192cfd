/*
 * Image-load callback that passes each bitmap it receives to the head view of the EditHeadHandler
 * it was built with.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;

class EditHeadBitmapCallback implements ImageLoader.ImageCallback {

    final EditHeadHandler editHead;

    EditHeadBitmapCallback(EditHeadHandler editHead) {
        this.editHead = editHead;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        editHead.head.setHeadBitmap(bitmap, false);
    }
}
