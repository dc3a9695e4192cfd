package me.xingchao.android.xbase.activity;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.xingchao.android.xbase.adapter.ImageGridAdapter;
import online.calsanex.yyhl.R;

/**
 * 设备图片网格,camera为true时第一格为拍照
 */
class DeviceImageAdapter extends BaseAdapter {
	static final int COLUMNS = 3;
	private final Context context;
	private final List<String> paths;
	private final boolean camera;
	// 已选中的图片,单选时为null
	private final List<String> checked;
	private final int cellSize;

	DeviceImageAdapter(Context context, List<String> paths, boolean camera, List<String> checked) {
		this.context = context;
		this.paths = paths;
		this.camera = camera;
		this.checked = checked;
		this.cellSize = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
	}

	// 查询设备上的图片,新的在前
	static List<String> queryImages(Context context) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					list.add(path);
				}
			}
		} catch (SecurityException e) {
			// 没有存储权限时列表为空
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	boolean isCamera(int position) {
		return camera && position == 0;
	}

	@Override
	public int getCount() {
		return paths.size() + (camera ? 1 : 0);
	}

	@Override
	public String getItem(int position) {
		return isCamera(position) ? null : paths.get(camera ? position - 1 : position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameLayout cell = new FrameLayout(context);
		cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, cellSize));
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		if (isCamera(position)) {
			image.setId(R.id.camera);
			image.setImageResource(R.drawable.xbase_camera);
			return cell;
		}
		String path = getItem(position);
		image.setImageBitmap(ImageGridAdapter.decode(path, cellSize));
		if (checked != null && checked.contains(path)) {
			ImageView check = new ImageView(context);
			check.setImageResource(R.drawable.xbase_check);
			cell.addView(check, new FrameLayout.LayoutParams(cellSize / 4, cellSize / 4, Gravity.TOP | Gravity.RIGHT));
		}
		return cell;
	}
}
