/*
 * Passes a long press on a zoomable photo to the ShowImagesAdapter listener with the image view.
 * It returns true so the press is consumed.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class PhotoLongClickListener implements View.OnLongClickListener {

	final ImageLoadCallback imageLoadCallback;
	
	PhotoLongClickListener(ImageLoadCallback imageLoadCallback){
		this.imageLoadCallback = imageLoadCallback;
	}
	@Override
	public boolean onLongClick(View v) {
		if(imageLoadCallback.adapter.listener != null){
			imageLoadCallback.adapter.listener.onImageLongPress(imageLoadCallback.imageView);
		}
		return true;
	}
}
