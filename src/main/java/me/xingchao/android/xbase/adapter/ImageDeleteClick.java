/*
 * Binds one grid cell's item to the shared callback, so a click on that cell's delete icon reports
 * exactly that item through onDeleteClick.
 */
package me.xingchao.android.xbase.adapter;

import android.view.View;

/**
 * 图片格的删除按钮
 */
class ImageDeleteClick implements View.OnClickListener {
	private final ImageGridAdapter.ImageGridCallback callback;
	private final ImageGridAdapter.ImageGridItem item;

	ImageDeleteClick(ImageGridAdapter.ImageGridCallback callback, ImageGridAdapter.ImageGridItem item) {
		this.callback = callback;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		callback.onDeleteClick(item);
	}
}
