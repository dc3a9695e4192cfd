/*
 * When the picture has loaded, points reportUser.imageFile at fileName in the image directory and
 * hands that file to uploadImage. The bitmap argument is unused.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import java.io.File;

import app.device.ImageLoader;
import app.device.StoragePaths;

class ReportImageCallback implements ImageLoader.ImageCallback {
    final ReportUser reportUser;
    final String fileName;

    ReportImageCallback(ReportUser user, String s) {
        reportUser = user;
        fileName = s;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        reportUser.imageFile = new File(StoragePaths.imageDir(), fileName);
        reportUser.uploadImage(reportUser.imageFile);
    }
}
