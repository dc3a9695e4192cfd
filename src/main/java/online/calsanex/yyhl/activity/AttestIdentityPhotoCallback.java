/*
 * Image-loader callback that, once loading finishes, passes the path imageDir()/name to
 * AttestIdentity.showPreview; the loaded bitmap is ignored, so the preview works from the saved
 * file.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AttestIdentityPhotoCallback  implements ImageLoader.ImageCallback {
    final AttestIdentity attestIdentity;
    final String name;

    AttestIdentityPhotoCallback(AttestIdentity attestIdentity, String str) {
        this.attestIdentity = attestIdentity;
        this.name = str;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        this.attestIdentity.showPreview(StoragePaths.imageDir() + "/" + this.name);
    }
}
