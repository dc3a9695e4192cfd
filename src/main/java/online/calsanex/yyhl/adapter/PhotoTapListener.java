/*
 * Relays a tap on a zoomable photo to the ShowImagesAdapter listener, passing the image view; the
 * tap coordinates x and y are not used.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
	
	final ImageLoadCallback imageLoadCallback;
	
	PhotoTapListener(ImageLoadCallback imageLoadCallback){
		this.imageLoadCallback = imageLoadCallback;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		if(imageLoadCallback.adapter.listener != null){
			imageLoadCallback.adapter.listener.onImageTap(imageLoadCallback.imageView);
		}
	}
}
