/*
 * Image-loader callback that, once the named photo has loaded, points AddMood's imageFile at that
 * name under StoragePaths.imageDir() and hands the same file to uploadFile; the decoded bitmap is
 * not used.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import java.io.File;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AddMoodPhotoCallback implements ImageLoader.ImageCallback {
    final AddMood addMood;
    final String name;

    AddMoodPhotoCallback(AddMood addMood, String str) {
        this.addMood = addMood;
        this.name = str;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        this.addMood.imageFile = new File(StoragePaths.imageDir(), this.name);
        this.addMood.uploadFile(this.addMood.imageFile);
    }
}
