/*
 * Lets the user replace the profile head photo. onCreate shows a demo image chosen by userKind,
 * shows the stored icon over it when userInfo has one, and starts LoadHeadListThread. A picture
 * then comes from SelectImage (request 1) or the camera (request 2) and is loaded into the square
 * clip view. The confirm button clips it, saves it and uploads it through ImageInfoThread while a
 * progress dialog shows. onUploadSuccess disables confirm and shows the review notice; the handler
 * is an EditHeadHandler bound to this activity.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.ClipImageLayout;
import me.xingchao.android.xbase.widget.ClipImageZoomView;
import me.xingchao.android.xbase.widget.MsgDialog;

import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.device.PhotoPicker;
import app.device.StoragePaths;
import app.device.TextSpans;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

/**
 *
 * EditHead.java
 *用于管理用户当前的头像,以及提供上传,修改头像的功能
 * 上传的头像审核成功后才会自动更新
 */
public class EditHead extends MyActivity implements View.OnClickListener, DialogInterface.OnKeyListener{
    /**
     * Points at the cached copy of headPath in the image dir, named by its cache key;
     * cropAndUpload sets it just before uploadHead.
     */
    File tempFile;
	Context context;
	JSONObject json=new JSONObject();
	ProgressDialog progressDialog;
	//选择图片,确认上传,拍摄图片
	private Button selectButton,confirmButton,cameraButton;
	private ImageView backIconView;
	private ClipImageLayout clipLayout;
	private ClipImageZoomView zoomView;
	private TextView titleText, headDescr;
	
	private MsgDialog msgDialog;
	private String headPath;
	private Bitmap headBitmap;
	/**
	 * Static target that closeEditor opens on exit; it is cleared after one use, so it has to be
	 * set again before each visit that should return somewhere.
	 */
	public static Class activityClass;
	@SuppressLint("HandlerLeak")
	Handler handler = new EditHeadHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		this.setContentView(R.layout.edit_head);
		context = this;
		findViews();
		bindClickListeners();
		// showCurrentHead also sets headPath, which openCamera and cropAndUpload write to, so it
		// has to run before any button can be clicked.
		showCurrentHead();//显示当前的头像
		loadCurrentHead();
	}
	//最新头像的加载
	private void loadCurrentHead() {
		new LoadHeadListThread(this).start();
	}
	//打开图片选择界面
	private void openImageSelector() {
		Intent intent = new Intent(context, SelectImage.class);
		startActivityForResult(intent,1);
	}
	//打开照相机,创建照片
	private void openCamera() {
		PhotoPicker.takePhoto(this, headPath, 2);
	}
	private void bindClickListeners() {
		selectButton.setOnClickListener(this);
		cameraButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		backIconView.setOnClickListener(this);
	}
	
	private void findViews() {
		clipLayout = (ClipImageLayout)findViewById(R.id.clipImageLayout);
		backIconView = (ImageView)findViewById(R.id.backIcon);
		selectButton = (Button)findViewById(R.id.select);
		confirmButton = (Button)findViewById(R.id.confirm);
		cameraButton = (Button)findViewById(R.id.camera);
		titleText = (TextView)findViewById(R.id.titleText);
		headDescr = (TextView)findViewById(R.id.headDescr);
	}
	
	private void showCurrentHead(){
		headPath = StoragePaths.imageDir()+"head.jpg";
		int screenWidth = AppUtil.screenWidth;
		// The clip area is made square at full screen width, e.g. 1080 by 1080 px on a screen 1080
		// px wide.
		LinearLayout.LayoutParams clipLayoutParams = new LinearLayout.LayoutParams(screenWidth,screenWidth);
		clipLayout.setLayoutParams(clipLayoutParams);
		zoomView = clipLayout.getZoomImageView();
		zoomView.setImageResource(AppConfig.userKind==1?R.drawable.head_male_demo:R.drawable.head_female_demo);
		if(!ObjectUtil.isEmpty(AppConfig.userInfo.get("icon"))){
			ImageLoader.display(zoomView, AppConfig.userInfo.get("icon").toString());
		}
		// Indices 7 to 10 of this title cover "+10", the part drawn in red.
		titleText.setText(TextSpans.colorText("上传真实头像 +10 信用分",7,10,Color.RED));
		headDescr.setText("让缘份从这张"+(AppConfig.userKind==1?"帅帅":"美美")+"的头像开始~");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path,cacheName;
		File file;
		switch(requestCode) {
			case 1:
                if(data==null)break;
				if(ObjectUtil.isEmpty((Object)data.getStringExtra("json")))break;
				path = data.getStringExtra("json");
				// When the camera is chosen inside the selector, it returns the camera button's id
				// as text, so the camera opens instead of a path being loaded.
				if(path.equals(R.id.camera+"")) {
					openCamera();
					return;
				}
				cacheName = ImageLoader.buildCacheKey(path,2);
				// A picture already cached under its key is shown from disk at once; otherwise it
				// is loaded asynchronously, and HeadImageCallback receives the cache name.
				if(!(new File(StoragePaths.imageDir(),cacheName)).exists())ImageLoader.loadAsync(path,new HeadImageCallback(this,cacheName),2);
				else showLocalHead(StoragePaths.imageDir()+ cacheName);
				break;
			case 2:
				path = headPath;
				file = new File(path);
				// A cancelled capture or no file at the camera path means nothing was taken, so the
				// current image is kept.
				if(resultCode!=RESULT_OK||!file.exists())return;
				zoomView.setImageBitmap(null);
				cacheName = ImageLoader.buildCacheKey(path,2);
				// Every capture reuses headPath, so the old cache entry and the cached file are
				// removed first; otherwise the load below could return the previous photo.
				ImageLoader.evict(cacheName);
				file = new File(StoragePaths.imageDir(),cacheName);
				if(file.exists())file.delete();
				ImageLoader.loadAsync(path, new HeadLoadCallback(this,cacheName),2);
				break;
		}
	}
	//读取本地图片,按旋转角度校正后显示
	void showLocalHead(String path){
		// The image is decoded at full size and then turned by its EXIF angle so a sideways photo
		// shows upright; an angle of 0 leaves it as is. Passing true enables confirm for the new
		// image.
		Bitmap bitmap = ImageLoader.decodeUnsampled(path);
		int degree = ImageLoader.readExifRotation(path);
		if(degree!=0)bitmap = ImageLoader.rotate(degree, bitmap);
		setHeadBitmap(bitmap,true);
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before super.onDestroy so no dialog window outlives the activity.
		if(msgDialog!=null)msgDialog.dismiss();
		if(progressDialog!=null)progressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.select :
				openImageSelector();
				break;
			case R.id.camera :
				openCamera();break;
			case R.id.confirm :
				cropAndUpload();
				break;
			case R.id.backIcon :
				closeEditor();
				break;
		}
	}
	@Override
	public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
    	// Every key on the message dialog is consumed; only a first back press (repeat count 0)
    	// closes the editor.
    	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)closeEditor();return true;
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
    	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0)closeEditor();return super.onKeyDown(keyCode,event);
	}
	/**
	 * Opens activityClass if one was set, then clears it, and always finishes this activity.
	 */
	private void closeEditor(){
        if(activityClass!=null) {
            AppUtil.startActivity(this,activityClass);
            activityClass = null;
        }
		this.finish();
	}
	//显示进度并上传头像
	private void uploadHead(){
		// The current dialog is passed in and the result kept, so onUploadSuccess can dismiss it.
		progressDialog = AppUtil.showProgress(context, progressDialog, "正在上传...");
		new ImageInfoThread(this).start();
	}
	final void disableButtons() {
		confirmButton.setEnabled(false);
		selectButton.setEnabled(false);
		cameraButton.setEnabled(false);
	}
	//替换裁剪视图中的图片,并设置确认按钮是否可用
	void setHeadBitmap(Bitmap bitmap,boolean notUplaod) {
		// A new ClipImageZoomView replaces the old one each time. The flag sets confirm: true
		// after a new local image, false from onUploadSuccess, so confirm stays off until another
		// image loads.
		ClipImageZoomView zoomView = new ClipImageZoomView(context);
		clipLayout.setZoomImageView(zoomView);
		this.zoomView = clipLayout.getZoomImageView();
		this.zoomView.setImageBitmap(bitmap);
		confirmButton.setEnabled(notUplaod);
	}

	void showMessage(String msg){
		// The dialog is built once, with this activity as key listener and a FinishClickListener;
		// later calls only change its text.
		if(msgDialog==null) {
			msgDialog = new MsgDialog(context);
			msgDialog.setOnKeyListener(this);
			msgDialog.setButtonListener(new FinishClickListener(this));
		}
		msgDialog.setMessage(msg);
		msgDialog.show();
	}

    final void onUploadSuccess() {//上传成功后
			setHeadBitmap(headBitmap, false);
			AppUtil.dismissProgress(progressDialog);
			showMessage("上传的头像审核成功后自动更新\n未审核通过之前展示原头像!");
    }
	void refreshHeadFromNet(boolean notUpload){
		new IconUploadThread(this,notUpload).start();
	}
	//裁剪当前图片并上传
	private void cropAndUpload() {
		try{
		    // The clipped bitmap is processed and saved to headPath, and tempFile names its cached
		    // copy. An exception at any step is logged and no upload starts, because uploadHead is
		    // inside the try.
		    headBitmap = zoomView.clip();
			headBitmap = ImageLoader.processAndSave(headBitmap, headPath, false, 2, false);
            tempFile = new File(StoragePaths.imageDir(), ImageLoader.buildCacheKey(headPath, 2));
			uploadHead();
		}catch (Exception e) {
			ErrorLogger.logError(context, e);
		}
	}
}
