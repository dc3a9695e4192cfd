/*
 * When the image loader finishes, ignores the decoded bitmap and has AttestDegree show a preview
 * of the file at the image directory joined to the relative path by a slash.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AttestDegreeImageCallback implements ImageLoader.ImageCallback {

    final AttestDegree degree;
    final String path;

    AttestDegreeImageCallback(AttestDegree degree, String path) {
        this.degree = degree;
        this.path = path;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        degree.showPreview(StoragePaths.imageDir() + "/" + path);
    }
}
