/*
 * When an image load completes, ignores the delivered bitmap and has the owner show the head image
 * from the image directory joined with the stored relative path.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class HeadLoadCallback implements ImageLoader.ImageCallback{
	final EditHead owner;
	final String path;
	HeadLoadCallback(EditHead owner,String path){
		this.owner=owner;
		this.path=path;
	}
	@Override
	public void onLoaded(Bitmap loadedBitmap){
		String fullPath=StoragePaths.imageDir()+path;
		owner.showLocalHead(fullPath);
	}
}
