/*
 * Image-load callback that ignores the decoded bitmap. It passes RegisterDetail the full file
 * path: the image directory, a slash, then the relative path given at construction.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class RegisterAvatarCallback implements ImageLoader.ImageCallback {
	final RegisterDetail detail;
	final String path;
	RegisterAvatarCallback(RegisterDetail registerDetail, String path) {
		detail = registerDetail;
		this.path = path;
	}

	@Override
	public void onLoaded(Bitmap bitmap) {
		detail.onAvatarLoadHandler(StoragePaths.imageDir() + "/" + path);
	}
}
