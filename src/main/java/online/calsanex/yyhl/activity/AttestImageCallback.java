/*
 * Once the image has loaded, passes the path of fileName inside the image directory to
 * degree.showPreview. The bitmap itself is ignored.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AttestImageCallback implements ImageLoader.ImageCallback {
    final AttestDegree degree;
    final String fileName;

    AttestImageCallback(AttestDegree degree, String s) {
        this.degree = degree;
        fileName = s;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        degree.showPreview(StoragePaths.imageDir() + "/" + fileName);
    }
}
