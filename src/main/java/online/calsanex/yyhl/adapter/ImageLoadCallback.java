/*
 * Shows a loaded bitmap in its image view and attaches PhotoView zoom handling to it. Photo taps
 * and long presses are then routed back to the owning ShowImagesAdapter's listener.
 */
package online.calsanex.yyhl.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.device.ImageLoader;
import uk.co.senab.photoview.PhotoViewAttacher;

class ImageLoadCallback implements ImageLoader.ImageCallback {
	
	final ShowImagesAdapter adapter;
	final ImageView imageView;

	ImageLoadCallback(ShowImagesAdapter adapter, ImageView view){
		this.adapter = adapter;
		imageView = view;
	}
	
	@Override
	public void onLoaded(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
		PhotoViewAttacher att = new PhotoViewAttacher(imageView);
		// Runs after the bitmap is set, so the attacher takes up the new drawable.
		att.update();
		att.setOnPhotoTapListener(new PhotoTapListener(this));
		att.setOnLongClickListener(new PhotoLongClickListener(this));
	}
	
}
