/*
 * Shows the user's album photos in a three-column grid and a full-screen pager viewer, and uploads
 * newly picked photos. Both adapters are built on the same images list, so the grid and the viewer
 * always index the same entries. Tapping a thumbnail opens the viewer at that photo with a zoom
 * animation. A long press in the viewer offers save or delete. Picked files are uploaded one at a
 * time: uploadCurrent sends pendingPaths[uploadIndex], and onUploadFinished advances the cursor
 * until the batch ends, then reloads the list. The work runs in AlbumHandler and the task and
 * thread classes started with this activity.
 */
package online.calsanex.yyhl.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.ObjectUtil;
import app.common.ListUtil;
import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.StoragePaths;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImages;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.ItemMenuPopup;
import me.xingchao.android.xbase.widget.SwipeGridView;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.AlbumPhotoAdapter;
import online.calsanex.yyhl.adapter.ShowImagesAdapter;
import online.calsanex.yyhl.util.AppConfig;

public class Album extends MyActivity implements AlbumPhotoAdapter.OnPhotoClickListener,
		ShowImagesAdapter.ImageCallback, SwipeGridView.GridRefreshListener, View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private TextView numText;
	SwipeGridView swipeGrid;
	LinearLayout banner;
	/**
	 * Raw list of maps. The grid adapter and the pager adapter are both constructed with this
	 * instance, and positions from the pager are read back from it.
	 */
	List images = new ArrayList();
	JSONObject jsonParams = new JSONObject();
	private ImageView backIcon, addIcon, selectedImage;
	private FloatingActionButton addBtn;
	ShowImagesAdapter imagesAdapter;
	private me.xingchao.android.xbase.widget.ViewPager pager;
	File currentFile;
	ProgressDialog progressDialog;
	private ItemMenuPopup menuWindow;
	Context context;
	List<String> uploadedPaths = new ArrayList<String>();
	/**
	 * Cursor into pendingPaths for the upload in progress. It is reset to 0 when a batch
	 * completes, so the next batch starts at its first path.
	 */
	int uploadIndex = 0;
	private ImageView addBar;
	private List<String> pendingPaths = new ArrayList<String>();
	@SuppressLint("HandlerLeak")
	Handler handler = new AlbumHandler(this);

	private void pickImages() {

		// Caps the album at 20 photos: with 15 already shown, the picker may return at most 5. At
		// 20 or more only a toast is shown. Request code 1 is matched in onActivityResult.
		if (images.size() < 20) {

			SelectImages.maxCount = 20 - images.size();
			startActivityForResult(new Intent(context, SelectImages.class), 1);
		} else {
			AppUtil.showToast(context,  "最多可上传20张");
		}
	}

	// 事件
	private void setListeners() {
		backIcon.setOnClickListener(this);
		banner.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		addBar.setOnClickListener(this);
		addIcon.setOnClickListener(this);
		swipeGrid.setOnRefreshListener(this);
	}

	// 上传完一张后继续上传下一张，全部完成后刷新图片
	final void onUploadFinished() {
		int len = pendingPaths.size();
		
		// The cursor is advanced before the comparison. With 3 pending paths, finishes at indexes
		// 0 and 1 lead to uploads 1 and 2. The third finish makes the index 3, which ends the
		// batch.
		uploadIndex++;
		if (uploadIndex < len) {
			uploadCurrent();
		} else {
			uploadIndex = 0;
			AppUtil.dismissProgress(progressDialog);
			refreshImageList();
			loadImages();
		}
	}

	final void deleteImage() {
		// The photo is the one the viewer is showing, taken from the pager adapter's current
		// position. Its id is sent as a string with enabled 2 and type 2.
		Map image = (Map) images.get(imagesAdapter.getPosition());
		JSONObject params = new JSONObject();
		params.put("enabled", 2);
		params.put("type", 2);
		params.put("id", image.get("id").toString());
		new AlbumEditTask(this, params).start();
	}

	final void requestAlbumSync() {
		new AlbumUploadThread(this).start();
	}

	// 适配器
	private void setupAdapters() {
		AlbumPhotoAdapter p = new AlbumPhotoAdapter(this, images);
		swipeGrid.getGridView().setNumColumns(3);
		swipeGrid.setFooterEnabled(false);
		swipeGrid.setAdp(p);

		// The pager adapter reads each entry's image under the "httpPath2" key, while the grid
		// adapter gets the same list.
		imagesAdapter = new ShowImagesAdapter(context, pager, images,
				"httpPath2", this);
		pager.addOnPageChangeListener(this);
		imagesAdapter.setBackgroundColor(Color.BLACK);
		pager.setAdapter(imagesAdapter);
	}

	private void bindViews() {
		numText = (TextView) findViewById(R.id.num);
		backIcon = (ImageView) findViewById(R.id.backIcon);
		banner = (LinearLayout) findViewById(R.id.banner);
		addBtn = (FloatingActionButton) findViewById(R.id.addBtn);
		addBar = (ImageView) findViewById(R.id.addBar);
		addIcon = (ImageView) findViewById(R.id.addIcon);
		pager = (me.xingchao.android.xbase.widget.ViewPager) findViewById(R.id.viewPager);
		swipeGrid = (SwipeGridView) findViewById(R.id.swipe);
	}

	// 加载图片
	final void loadImages() {
		
		// Resets paging to page 1 with size 20, matching offset 0 and limit 20 below, so every
		// call (first load, refresh, after upload) reloads from the top.
		swipeGrid.hasMore = true;
		swipeGrid.pageSize = 20;
		swipeGrid.page = 1;
		
		JSONObject params = new JSONObject();
		params.put("offset", 0);
		params.put("limit", 20);
		params.put("type", 2);
		params.put("enabled", 1);
		params.put("fromTable", 3);
		params.put("orderByIdDesc", "true");
		params.put("userId", AppConfig.userId);
		new AlbumShowListTask(this, params).start();
	}

	// 保存选中的图片
	private void saveImage() {
		String imgUrl = selectedImage.getTag().toString();
		// Keeps the text after the last slash of the image tag, so ".../photos/a.jpg" gives
		// "a.jpg" as the saved file name.
		String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		ImageLoader.loadAsync(imgUrl, new SaveImageListener(this,fileName),2);
	}

	ConfirmMsgDialog deleteDialog;

	private void showDeleteConfirm() {
		// Built once on first use and reused. Confirming runs AlbumRefreshClick.
		if (deleteDialog == null) {
			deleteDialog = new ConfirmMsgDialog(context);
			deleteDialog.setMessage(  "是否确认删除?");
			deleteDialog.setConfirmListener(new AlbumRefreshClick(this));
		}
		deleteDialog.show();
	}

	// 显示长按弹出菜单
	private void showItemMenu() {
		if (menuWindow == null) {

			LinearLayout window = (LinearLayout) ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.album_win, null);
			LinearLayout saveView = (LinearLayout) window
					.findViewById(R.id.save);
			LinearLayout delView = (LinearLayout) window.findViewById(R.id.del);
			LinearLayout cancelView = (LinearLayout) window
					.findViewById(R.id.cancel);
			saveView.setOnClickListener(this);
			delView.setOnClickListener(this);
			cancelView.setOnClickListener(this);
			// Popup is half the screen wide. Its save, delete and cancel rows are routed to
			// onClick.
			menuWindow = new ItemMenuPopup(this, window,
					AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		}
		menuWindow.showAtLocation(backIcon.getRootView(), Gravity.CENTER, 0, 0);
	}

	private void refreshImageList() {
		new AlbumFinishThread(this).start();

	}

	private void uploadCurrent() {
		String fullPath = pendingPaths.get(uploadIndex);
		String imgUrl = fullPath;
		// The file name is ImageLoader's cache key for the path in mode 2, placed under
		// StoragePaths.imageDir(). If that file already exists it is uploaded directly. Otherwise
		// the image is loaded asynchronously and AlbumBitmapSaveCallback receives the same name.
		String fileName = ImageLoader.buildCacheKey(imgUrl, 2);
		currentFile = new File(StoragePaths.imageDir(), fileName);

		if (currentFile.exists()) {
			uploadFile(currentFile);
		} else {
			ImageLoader.loadAsync(imgUrl, new AlbumBitmapSaveCallback(this,
					fileName),2);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker result (code 1) carrying a non-empty "json" extra is handled. The extra
		// is parsed as an array of path strings. An empty array starts nothing.
		if (requestCode == 1 && data != null
				&& !ObjectUtil.isEmpty(data.getStringExtra("json"))) {

			List<String> pathList = JSON.parseArray(data.getStringExtra("json"),
					String.class);
			if (pathList.size() > 0) {
				// Replaces any earlier batch, so pendingPaths holds only the paths just picked
				// before the first upload at index 0.
				pendingPaths.clear();
				pendingPaths.addAll(pathList);
				progressDialog = AppUtil.showProgress(context, progressDialog,  "上传中,请稍等...");
				uploadCurrent();
			}
		}
	}

	// 事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIcon:
			finish();
			break;
		case R.id.save:
			menuWindow.hide();
			saveImage();
			break;
		case R.id.del:
			menuWindow.hide();
			showDeleteConfirm();
			break;
		case R.id.cancel:
			menuWindow.hide();
			break;
		// All four add controls open the picker. The last case falls into default, which only
		// breaks.
		case R.id.addBtn:
		case R.id.addIcon:
		case R.id.banner:
		case R.id.addBar:
			pickImages();
		default:
			break;
		}
	}

	// 关闭窗口时释放资源
	@Override
	protected void onDestroy() {

		if (menuWindow != null)
			menuWindow.dismiss();
		if (deleteDialog != null)
			deleteDialog.dismiss();

		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();

	}

	// 回退
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// A first back press closes the viewer if it is open, and otherwise finishes. Repeated key
		// events go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (pager.getVisibility() == View.VISIBLE) {
				setControlsVisibility(View.GONE);
				return true;
			} else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	// 显示图片
	@Override
	public void onPageSelected(int index) {
		imagesAdapter.setPosition(index);
		updatePageIndicator(index);
	}

	final void setControlsVisibility(int v) {
		pager.setVisibility(v);
		numText.setVisibility(v);
	}

	private void updatePageIndicator(int position) {
		// Converts the 0-based page to a clamped 1-based counter. Position 4 with 3 images shows
		// "3/3". With an empty list, position 0 gives "0/0".
		int currentIndex = position + 1;
		int size = images.size();
		if (currentIndex > size) {
			currentIndex = size;
		}
		numText.setText(currentIndex + "/" + size);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	// 长按弹出图片菜单
	@Override
	public void onImageLongPress(ImageView imageView) {
		selectedImage = imageView;
		showItemMenu();

	}

	// 刷新图片列表
	@Override
	public void onRefresh() {

		loadImages();

	}

	// 上传图片
	void uploadFile(File file) {

		new AlbumImageCheckTask(this, file).start();

	}

	// 设置启动效果
	@Override
	public void onPhotoClick(AlbumPhotoAdapter.AlbumViewHolder holder) {		
		// The viewer index is found by matching the tapped item's id against the "id" of each
		// entry in images.
		animateOpenViewer(holder.image, ListUtil.indexOf(images, "id",holder.item.get("id").toString()));
	}

	void animateOpenViewer(ImageView image,
			int index) {
		// The page is set without smooth scrolling before the pager becomes visible. With a null
		// image the viewer opens without animation.
		updatePageIndicator(index);
		imagesAdapter.setPosition(index);
		pager.setCurrentItem(index,false);
		setControlsVisibility(View.VISIBLE);
		if (image == null) {
			return;
		}

		Rect bounds = new Rect();
		image.getGlobalVisibleRect(bounds);

		// The zoom grows from the centre of the tapped thumbnail. A thumbnail with global left 100
		// and width 200 gives pivot X 200. Pivot Y is the centre, offset by
		// AppUtil.windowRect.top.
		pager.setPivotX(bounds.left + image.getWidth()
				/ 2);
		pager.setPivotY(bounds.top  -AppUtil.windowRect.top+ image.getHeight()
				/ 2);

		// Both scale axes animate together from 0 to 1 over 300 ms, slowing down as they finish.
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(pager, "scaleX", 0, 1);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(pager, "scaleY", 0, 1);
		set.play(anim1).with(anim2);
		set.setDuration(300);
		set.setInterpolator(new DecelerateInterpolator());
		set.start();
		
	}

	// 初始化
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(R.layout.album);

		// context must be set before setupAdapters, which passes it to the pager adapter. Views
		// are bound before listeners and adapters use them, and loading starts last.
		context = this;
		bindViews();
		setListeners();
		setupAdapters();
		loadImages();
	}

	@Override
	public void onImageTap(ImageView imageView) {
		setControlsVisibility(View.GONE);
	}

}
