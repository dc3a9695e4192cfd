/*
 * When the image load completes, shows a preview on the job screen of the named file in the image
 * directory; the loaded bitmap itself is not used.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AttestJobPhotoSaved implements ImageLoader.ImageCallback {
    final AttestJob job;
    final String name;

    AttestJobPhotoSaved(AttestJob job, String name) {
        this.job = job;
        this.name = name;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        this.job.showPreview(StoragePaths.imageDir() + "/" + this.name);
    }
}
