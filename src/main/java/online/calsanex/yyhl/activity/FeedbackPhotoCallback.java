/*
 * Image-loader callback that ignores the bitmap, sets Feedback's imageFile to the named file under
 * StoragePaths.imageDir() and passes that file to uploadFile.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import java.io.File;

import app.device.ImageLoader;
import app.device.StoragePaths;

class FeedbackPhotoCallback implements ImageLoader.ImageCallback {
    final Feedback feedback;
    final String name;

    FeedbackPhotoCallback(Feedback feedback, String str) {
        this.feedback = feedback;
        this.name = str;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        this.feedback.imageFile = new File(StoragePaths.imageDir(), this.name);
        this.feedback.uploadFile(this.feedback.imageFile);
    }
}
