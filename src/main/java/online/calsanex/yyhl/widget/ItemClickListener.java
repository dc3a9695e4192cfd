/*
 * Forwards a tap on one image to the adapter's ImageSelectListener along with the holder, whose
 * item field gives the map bound to that view at tap time.
 */
package online.calsanex.yyhl.widget;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final ImageAdapter adapter;
    final ImageAdapter.ImageViewHolder holder;

    ItemClickListener(ImageAdapter adapter, ImageAdapter.ImageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.selectListener.onImageSelected(holder);
    }
}
