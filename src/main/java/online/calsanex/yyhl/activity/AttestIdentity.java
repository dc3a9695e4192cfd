/*
 * Collects three identity photos in slots 0 (front), 1 (back) and 2 (hand-held), plus a real name
 * and an ID number, and sends them for review. A tap records the slot in currentSide and opens the
 * picker. onActivityResult loads either a gallery image or a camera shot for that slot, and
 * showPreview shows it and stores its path in uploadPaths. Uploads walk uploadPaths by
 * uploadIndex: uploadCurrent sets currentFile and starts a worker thread, and uploadNextOrSubmit
 * advances the index until submitIdentity can build submitParams from uploadResults. Dialogs are
 * built on first use and reused.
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
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.PhotoPicker;
import app.device.StoragePaths;
import app.device.TextSpans;
import app.common.NumberUtils;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

public class AttestIdentity extends MyActivity implements View.OnClickListener,
		DialogInterface.OnKeyListener {
	public static Class targetClass;
	Context context;
	// 全局组件
	private TextView titleText;
	private ImageView backIcon;
	MsgDialog msgDialog;
	// 操作组件
	private ImageView frontImage;
	private ImageView backImage;
	private ImageView handImage;
	private EditText realNameInput;
	private EditText identityNoInput;
	private Button confirmButton;
	// 其他组件
	ProgressDialog progressDialog;
	/**
	 * 退出提示对话框
	 */
	ConfirmMsgDialog exitConfirmDialog;
	/**
	 * 提交提示对话框
	 */
	ConfirmMsgDialog submitConfirmDialog;
	// 临时变量
	JSONObject tempParams = new JSONObject();
	/**
	 * File for the slot being uploaded, set by uploadCurrent from uploadPaths[uploadIndex] just
	 * before its worker thread starts.
	 */
	File currentFile;
	String tempPath;
	/**
	 * Request body filled by submitIdentity; as a field, it keeps its keys between submits, and
	 * each submit overwrites them.
	 */
	JSONObject submitParams = new JSONObject();
	@SuppressLint("HandlerLeak")
	Handler handler = new AttestIdentityHandler(this);
	
	/**
	 * Fixed camera output file per slot, filled in showUploadTip; the index matches currentSide.
	 */
	private String[] imagePaths = new String[3];
	/**
	 * Path of the previewed image per slot, written only by showPreview; validateInput rejects the
	 * form while any entry is empty.
	 */
	private String[] uploadPaths = new String[3];
	/**
	 * Set when a slot is tapped and read later by onActivityResult and showPreview, so it must not
	 * change between opening the picker and getting the result.
	 */
	private int currentSide = 0;
	/**
	 * Slot to upload next; uploadCurrent reads it and uploadNextOrSubmit increments it.
	 */
	int uploadIndex = 0;
	/**
	 * One result map per slot; submitIdentity reads imageAlbumId and httpPath2 from all three, so
	 * each must be non-null before it runs.
	 */
	Map[] uploadResults = new Map[3];
	private static final int SIDE_FRONT = 0;
	private static final int SIDE_BACK = 1;
	/**
	 * Camera request code; the gallery picker uses the literal 1, so the two values must differ.
	 */
	private static final int REQUEST_PHOTO = 2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(R.layout.attest_identity);
		context = this;
		bindViews();
		bindClickListeners();
		// Also fills imagePaths, which takePhoto needs, so it must run before any slot can be
		// tapped.
		showUploadTip();
	}

	/**
	 * Dismisses each dialog that was created, so none stays attached to the finished window.
	 */
	protected void onDestroy() {
		// 对话框
		if (msgDialog != null) {
			msgDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (exitConfirmDialog != null) {
			exitConfirmDialog.dismiss();
		}
		if (submitConfirmDialog != null) {
			submitConfirmDialog.dismiss();
		}
		super.onDestroy();
	}

	private void bindViews() {
		// 全局组件
		backIcon = (ImageView) this.findViewById(R.id.backIcon);
		titleText = (TextView) this.findViewById(R.id.titleText);
		// 操作组件
		confirmButton = (Button) this.findViewById(R.id.confirm);
		frontImage = (ImageView) this.findViewById(R.id.identity_front);
		backImage = (ImageView) this.findViewById(R.id.identity_back);
		handImage = (ImageView) this.findViewById(R.id.identity_hand);
		realNameInput = (EditText) this.findViewById(R.id.realname);
		identityNoInput = (EditText) this.findViewById(R.id.identityNo);
	}

	private void bindClickListeners() {
		backIcon.setOnClickListener(this);
		frontImage.setOnClickListener(this);
		backImage.setOnClickListener(this);
		handImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backIcon:
			confirmExit();
			break;
		case R.id.confirm:
			confirmSubmit();
			break;
		case R.id.identity_front:
			currentSide = SIDE_FRONT ;
			openImagePicker();
			break;
		case R.id.identity_back:
			currentSide = SIDE_BACK;
			openImagePicker();
			break;
		case R.id.identity_hand:
			// The hand-held slot uses index 2, matching case 2 in onActivityResult and
			// showPreview.
			currentSide = 2;
			openImagePicker();
			break;
		}
	}

	/**
	 * 验证提交录入是否合法
	 */
	private boolean validateInput() {
		// 图片校验
		for (int i = 0; i < uploadPaths.length; i++) {
			// Slots are checked in order, and the first empty one stops validation with one shared
			// message.
			if (ObjectUtil.isEmpty(uploadPaths[i])) {
				showMessage("证件资料不能为空");
				return false;
			}
		}
		String realName = realNameInput.getText().toString();
		String identityNo = identityNoInput.getText().toString();
		// 真实姓名校验
		if (ObjectUtil.isEmpty(realName)) {
			showMessage("请输入姓名");
			return false;
		} else if (!NumberUtils.checkLength(realName, 2, 15, false)) {
			showMessage("请输入2-15个字符以内,非空格的姓名");
			return false;
		}
		// 身份证号码校验
		if (ObjectUtil.isEmpty(identityNo)) {
			showMessage("请输入身份证号码");
			return false;
		} else if (!NumberUtils.isIdCard(identityNo)) {
			showMessage("请输入正确的身份证号码");
			return false;
		}
		return true;

	}

	/**
	 * 上传当前的证件资料
	 */
	void uploadCurrent() {
		// Only the first upload of a chain opens the progress dialog; uploads 1 and 2 run under
		// the one already showing.
		if (uploadIndex == 0) {
			progressDialog = AppUtil.showProgress(context, progressDialog, "正在上传...");
		}
		// The thread receives only this activity, so the file for this slot is passed through
		// currentFile.
		currentFile = new File(uploadPaths[uploadIndex]);
		new AttestIdentityImageCheckThread(this).start();
	}

	/**
	 * 上传下一个资料或者提交资料
	 */
	void uploadNextOrSubmit() {
		// Example: after slot 0 uploadIndex becomes 1 and slot 1 uploads; after slot 2 it becomes
		// 3, equal to the array length, so submitIdentity runs instead.
		uploadIndex++;
		if (uploadIndex < uploadPaths.length) {
			uploadCurrent();
		} else {
			// 全部照片上传成功则提交身份证资料
			submitIdentity();
		}
	}

	/**
	 * 提交身份认证资料
	 */
	private void submitIdentity() {
		// 提交验证
		if (!validateInput()) {
			return;
		}
		// Checks run again first, and on failure no request thread starts. Results 0, 1 and 2 map
		// to the front, back and hand keys, each sending both its album id and its httpPath2
		// value, with state set to 1.
		submitParams.put("id", AppConfig.userId);
		submitParams.put("realname", realNameInput.getText().toString());
		submitParams.put("identityNo", identityNoInput.getText().toString());
		submitParams.put("front", uploadResults[0].get("imageAlbumId"));
		submitParams.put("back", uploadResults[1].get("imageAlbumId"));
		submitParams.put("hand", uploadResults[2].get("imageAlbumId"));
		submitParams.put("frontPath", uploadResults[0].get("httpPath2"));
		submitParams.put("backPath", uploadResults[1].get("httpPath2"));
		submitParams.put("handPath", uploadResults[2].get("httpPath2"));
		submitParams.put("state", 1);
		// Started only after every key of submitParams is in place.
		new EditIdentityThread(this).start();
	}

	/**
	 * 请求审核状态
	 */
	void requestAuditStatus() {
		// Starts UploadIdentityImageThread with this activity and does not wait for it.
		new UploadIdentityImageThread(this).start();
	}

	/**
	 * 显示提示
	 */
	@SuppressLint("ResourceAsColor")
	private void showUploadTip() {
		// Start index 11 is where "+20" begins in the message, so that score is what gets drawn in
		// red.
		SpannableString ss = TextSpans.colorText("上传真实资料审核通过 +20 信用分", 11, 14,
				Color.RED);
		titleText.setText(ss);
		// Each slot has one fixed file, so retaking a photo for a slot overwrites its earlier
		// capture.
		imagePaths[0] = StoragePaths.imageDir() + "/img1.jpg";
		imagePaths[1] = StoragePaths.imageDir() + "/img2.jpg";
		imagePaths[2] = StoragePaths.imageDir() + "/img3.jpg";
	}

	private void confirmExit() {
		// Built once; later calls only show the same dialog again.
		if (exitConfirmDialog == null) {
			exitConfirmDialog = new ConfirmMsgDialog(context);
			exitConfirmDialog.setMessage("认证资料还未提交\n" + "是否确认退出编辑?");
			exitConfirmDialog.setConfirmListener(
					new IdentityDismissListener(this));
		}
		exitConfirmDialog.show();
	}

	private void confirmSubmit() {
		// 提交验证
		if (!validateInput()) {
			return;
		}
		if (submitConfirmDialog == null) {
			submitConfirmDialog = new ConfirmMsgDialog(context);
			submitConfirmDialog
					.setMessage("请确认是否按图列添加以下资料?\n" + "1.身份证正面\n" + "2.身份证反面\n" + "3.手持身份证正面\n"
							+ "未按图列上传无法审核通过");
			submitConfirmDialog.setConfirmText("确认提交");
			submitConfirmDialog.setCancelText("取消修改");
			submitConfirmDialog.setContentGravity(Gravity.LEFT);
			submitConfirmDialog.setConfirmListener(
					new IdentityNextListener(this));
		}
		submitConfirmDialog.show();
	}

	/**
	 * 打开图片选择器
	 */
	private void openImagePicker() {
		// Request code 1 is handled by the gallery case of onActivityResult.
		AppUtil.startActivityForResult(this, SelectImage.class, 1);
	}

	/**
	 * 启动系统相机拍摄照片
	 */
	private void takePhoto() {
		// The camera writes to the current slot's fixed file, and REQUEST_PHOTO routes the result
		// to the camera case.
		PhotoPicker.takePhoto(this, imagePaths[currentSide], REQUEST_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:// 选取系统相册照片
			{
				// With no intent or an empty extra, for example when the picker is closed, the
				// slot is left unchanged.
				if (data == null || ObjectUtil.isEmpty(data.getStringExtra("json"))) {
					break;
				}
				String path = data.getStringExtra("json");
				// A fixed marker value in the extra sends control to the camera instead of being
				// treated as a path.
				if (path.equals("2131165843")) {// 打开摄像头
					takePhoto();
					break;
				}
				// 以下均是获取图片的处理
				// 读取来自文件夹的图片
				String fileName = ImageLoader.buildCacheKey(path, 2);
				File file = new File(StoragePaths.imageDir(), fileName);
				if (!file.exists()) {
					//执行加载
					ImageLoader.loadAsync(path,
							new AttestIdentityPhotoCallback(this, fileName),
							2);
				} else {
					showPreview(StoragePaths.imageDir()
							+ "/" + fileName);
				}
				break;
			}
			case REQUEST_PHOTO:// 相机拍摄照片
			{
				// A cancelled capture or no file means the camera returned nothing, and the slot keeps
				// its earlier image.
				if (resultCode != RESULT_OK || !new File(imagePaths[currentSide]).exists()) {
					return;
				}
				// A capture reuses the slot's fixed path, so its cache key is the same as the last
				// capture's. The preview, the cached entry and the cached file are cleared before
				// reloading so the old image is not shown.
				String fileName = ImageLoader.buildCacheKey(imagePaths[currentSide],
						2);
				switch (currentSide) {
					case SIDE_FRONT:
						frontImage.setImageBitmap(null);
						break;
					case SIDE_BACK:
						backImage.setImageBitmap(null);
						break;
					case 2:
						handImage.setImageBitmap(null);
						break;
				}
				ImageLoader.evict(fileName);
				File file = new File(StoragePaths.imageDir(),
						fileName);
				if (file.exists()) {
					file.delete();
				}
				ImageLoader.loadAsync(imagePaths[currentSide],
						new AttestIdentityPhotoSaveCallback(this, fileName),
						2);
				break;
			}
		}
	}


	// 返回按键逻辑
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下的如果是BACK,同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Only the first back event opens the exit confirmation and is consumed; repeat events
			// fall through to the default handling.
			confirmExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// When registered on a dialog, back finishes the activity, and returning true consumes
		// every key sent to that dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return true;
	}

	/**
	 * 将选取的相册照片显示
	 */
	void showPreview(String path) {
		// Decodes at full size, then rotates by the EXIF angle when it is non-zero so the photo
		// displays upright.
		Bitmap bmp = ImageLoader.decodeUnsampled(path);
		int orientation = ImageLoader.readExifRotation(path);
		if (orientation != 0) {
			bmp = ImageLoader.rotate(orientation, bmp);
		}
		//  显示并保存路径
		switch (currentSide) {
			case SIDE_FRONT:
				frontImage.setImageBitmap(bmp);
				break;
			case SIDE_BACK:
				backImage.setImageBitmap(bmp);
				break;
			case 2:
				handImage.setImageBitmap(bmp);
				break;
		}
		// This stored path is what validateInput checks and uploadCurrent uploads; when called
		// from onActivityResult it is the cached copy under the image directory.
		uploadPaths[currentSide] = path;
	}

	void showMessage(String error) {
		// One MsgDialog is reused, and each message replaces the previous text.
		if (msgDialog == null) {
			msgDialog = new MsgDialog(context);
		}
		msgDialog.setMessage(error);
		msgDialog.show();
	}

}
