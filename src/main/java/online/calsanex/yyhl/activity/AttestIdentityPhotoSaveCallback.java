package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AttestIdentityPhotoSaveCallback implements ImageLoader.ImageCallback {
    final AttestIdentity attestIdentity;
    final String name;

    AttestIdentityPhotoSaveCallback(AttestIdentity attestIdentity, String str) {
        this.attestIdentity = attestIdentity;
        this.name = str;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        // The bitmap is unused, and the upload reads the saved file named name under
        // StoragePaths.imageDir().
        this.attestIdentity.showPreview(StoragePaths.imageDir() + "/" + this.name);
    }
}
