/*
 * Builds the grid cells of an album screen: each cell is a white, padded, square image built in
 * code on first use and reused through a holder kept in the view tag. Every bind points the holder
 * at the current photo map and shows a placeholder. It then starts loading the photo from the
 * map's "httpPath" value and attaches a fresh click handler. The album screen serves as the
 * context and as the photo click listener.
 */
package online.calsanex.yyhl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.activity.Album;

public class AlbumPhotoAdapter extends BaseListAdapter {

	private Album album;
	OnPhotoClickListener photoClickListener;
	private Context context;
	
	/**
	 * The album must implement OnPhotoClickListener, since it is stored as the listener and as the
	 * context; photos becomes the data list as given.
	 */
	public AlbumPhotoAdapter(Album context, List photos) {
		this.album = context;
		this.photoClickListener = context;
		this.context = this.album;
		dataList = photos;
	}
	
	/**
	 * 获取视图
	 */
	public View getView(int position, View view, ViewGroup viewGroup) {
		try{
			
			Map rowItem = (Map) this.dataList.get(position);
			
			// The cell side is a third of the screen width, so 1080 px gives 360, and the image is
			// requested at 360 + 15 = 375 px.
			int width = AppUtil.screenWidth / 3;
			int imgWidth = width + 15;
			
			AlbumViewHolder photoHolder = null;
			if(view == null) {
				photoHolder = new AlbumViewHolder();
				photoHolder.item = rowItem;
				photoHolder.layout = new RelativeLayout(context);
				photoHolder.layout.setId(AppUtil.generateId());
				
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, 
						AbsListView.LayoutParams.WRAP_CONTENT);
				photoHolder.layout.setLayoutParams(lp);
				photoHolder.layout.setBackgroundColor(Color.WHITE);
				photoHolder.layout.setPadding(2, 2, 2, 2);
				
				photoHolder.image = new ImageView(context);
				photoHolder.image.setId(AppUtil.generateId());
				LayoutParams rlp = new LayoutParams(width, width);
				photoHolder.image.setLayoutParams(rlp);
				photoHolder.image.setScaleType(ScaleType.CENTER_CROP);
				photoHolder.layout.addView(photoHolder.image);
				
				view = photoHolder.layout;
				view.setTag(photoHolder);
			}else {
				photoHolder = (AlbumViewHolder) view.getTag();
			}
			
			photoHolder.item = rowItem;
			
			// Resets the image to the placeholder so that a recycled cell doesn't keep showing the
			// previous photo while the new one loads.
			photoHolder.image.setImageResource(R.drawable.image_no);
			
			String durl = (String) rowItem.get("httpPath").toString();
			
			// 设置图片
			ImageLoader.display(photoHolder.image, durl, imgWidth, imgWidth, 1);
			
			photoHolder.image.setOnClickListener(new HolderClickListener(this, photoHolder));
		}catch(Exception ex){
			ErrorLogger.logError(context, ex);
		}
		return view;
	}
	
	public class AlbumViewHolder {
		public RelativeLayout layout;
		public ImageView image;
		public Map item;
	}
	
	public interface OnPhotoClickListener {
		public void onPhotoClick(AlbumViewHolder holder);
	}
}
