/*
 * Shows local image paths as grid cells a quarter of the screen wide and tall; a path equal to the
 * fixed marker string checked by isAdd is drawn as the add button instead. getView builds each
 * cell and tags its image view with an ImageGridItem, so the one shared onClick can tell add
 * clicks from image clicks. Add clicks go to the callback, and image clicks fill the given
 * ViewPager with full-screen pages and show it. Delete clicks reach the callback through
 * ImageDeleteClick, and decode downsamples every bitmap to about its target size.
 */
package me.xingchao.android.xbase.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.xingchao.android.xbase.widget.ViewPager;
import online.calsanex.yyhl.R;

/**
 * 图片网格:每格一张图片,"2131165274"为添加格;点图片在pager中全屏预览
 */
public class ImageGridAdapter extends BaseAdapter implements View.OnClickListener {
	private final ImageGridCallback callback;
	private final Context context;
	private final List<String> paths;
	private final ViewPager pager;
	private final int cellSize;

	public ImageGridAdapter(ImageGridCallback callback, Context context, List<String> paths, ViewPager pager) {
		this.callback = callback;
		this.context = context;
		this.paths = paths;
		this.pager = pager;
		// Cell height and decode target are a quarter of the screen width in pixels, for example
		// 270 on a 1080-pixel-wide screen.
		this.cellSize = context.getResources().getDisplayMetrics().widthPixels / 4;
	}

	// 按size缩小解码本地图片
	public static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image dimensions into outWidth and outHeight, without
		// allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still reach size, so the decoded bitmap stays
		// at least size on each side. For example, 4000x3000 with size 270 stops at 8, giving
		// 500x375.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	static boolean isAdd(String path) {
		return "2131165274".equals(path);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageGridItem item = new ImageGridItem();
		item.path = paths.get(position);
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
		// Margin of a sixteenth of the cell on every side of the image, for example 16 px for a
		// 270 px cell.
		int pad = cellSize / 16;
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The tag carries the path to onClick, which every cell shares.
		image.setTag(item);
		image.setOnClickListener(this);
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		imageParams.setMargins(pad, pad, pad, pad);
		cell.addView(image, imageParams);
		// The add cell gets no decoded bitmap and no delete icon.
		if (isAdd(item.path)) {
			image.setImageResource(R.drawable.xbase_add);
			return cell;
		}
		image.setImageBitmap(decode(item.path, cellSize));
		ImageView delete = new ImageView(context);
		delete.setImageResource(R.drawable.xbase_delete);
		delete.setOnClickListener(new ImageDeleteClick(callback, item));
		// The delete icon is a square a quarter of the cell wide, pinned to the top-right corner
		// above the image.
		cell.addView(delete, new FrameLayout.LayoutParams(cellSize / 4, cellSize / 4, Gravity.TOP | Gravity.RIGHT));
		return cell;
	}

	@Override
	public void onClick(View v) {
		ImageGridItem item = (ImageGridItem) v.getTag();
		if (isAdd(item.path)) {
			callback.onAddClick(item);
			return;
		}
		// 全屏预览全部图片,从点击的一张开始
		int width = context.getResources().getDisplayMetrics().widthPixels;
		List<View> views = new ArrayList<View>();
		// current is the clicked path's index among the preview pages, which skip the marker, so
		// the marker never shifts it. If a path appears twice, the last match wins.
		int current = 0;
		for (String path : paths) {
			if (isAdd(path)) {
				continue;
			}
			if (path.equals(item.path)) {
				current = views.size();
			}
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Every preview bitmap is decoded for the full screen width, all at once on the click.
			view.setImageBitmap(decode(path, width));
			views.add(view);
		}
		ViewPagerAdapter adapter = new ViewPagerAdapter(null, views);
		// Black backdrop behind every preview page.
		adapter.setBackgroundColor(0xff000000);
		pager.setAdapter(adapter);
		pager.setCurrentItem(current, false);
		pager.setVisibility(View.VISIBLE);
	}

	public interface ImageGridCallback {
		void onAddClick(ImageGridItem item);

		void onDeleteClick(ImageGridItem item);
	}

	public static class ImageGridItem {
		public String path;
	}
}
