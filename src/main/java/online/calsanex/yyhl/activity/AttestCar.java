/*
 * Collects a vehicle's name, plate number, proof type and one proof photo, then submits them for
 * verification. A photo comes from the image picker or the camera and is shown through
 * showPreview, which records its path in certPath. Confirm runs validateForm and startUpload,
 * which passes the file to AttestCarUploadThread. submitCarInfo validates again and adds the
 * picked type, the user id and the uploaded image fields from imageData before starting
 * EditCarThread. Back presses, from the key or the icon, go through a confirm dialog before the
 * screen closes.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class AttestCar extends MyActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		DialogInterface.OnKeyListener {

	public static Class activityClass;
	private ImageView backIcon;
	private TextView titleText;
	private Button confirmButton;
	private ImageView addImage;
	private ImageView demoImage;
	private TextView demoText;
	private EditText carNameInput;
	private EditText carNoInput;
	private RadioGroup typeGroup;
	MsgDialog msgDialog;
	ConfirmMsgDialog confirmDialog;
	ProgressDialog progressDialog;
	/**
	 * Fixed camera output path, set in showCreditHint. Each capture overwrites the same file.
	 */
	private String imagePath;
	/**
	 * Set only by showPreview. It stays null until a photo has been previewed, and validateForm
	 * rejects the form while it is null.
	 */
	private String certPath;
	String uploadPath;
	/**
	 * Read by submitCarInfo for "imageAlbumId" and "httpPath2", so it must be filled before that
	 * call.
	 */
	Map imageData;
	File certFile;
	Context context;
	JSONObject carInfo = new JSONObject();
	/**
	 * Holds the request fields. validateForm writes name and number and submitCarInfo adds the
	 * rest, so repeated submits overwrite the same keys.
	 */
	JSONObject carParams = new JSONObject();
	@SuppressLint("HandlerLeak")
	Handler handler = new CarAttestHandler(this);

	private void bindListeners() {
		backIcon.setOnClickListener(this);
		addImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Checks run in screen order and stop at the first failure, showing its message. Name and
	 * number are stored in carParams as each passes, even if a later check fails.
	 */
	private boolean validateForm() {

		String carName = carNameInput.getText().toString();
		String carNo = carNoInput.getText().toString();

		if (ObjectUtil.isEmpty(carName)) {
			showMessage("请填写车辆名称");
			return false;
		}
		// Length must be between 4 and 15. For example, a 3-character name fails here after
		// passing the empty check.
		if (!NumberUtils.checkLength(carName, 4, 15, false)) {
			showMessage("请输入4-15个字符以内,非空格的车辆名称");
			return false;
		} else {
			carParams.put("carName", carName);
		}

		if (ObjectUtil.isEmpty(carNo)) {
			showMessage("请填写车牌号码");
			return false;
		}
		if (!NumberUtils.checkLength(carNo, 4, 15, false)) {
			showMessage("请输入4-15个字符以内,非空格的车牌号码");
			return false;
		} else {
			carParams.put("carNo", carNo);
		}

		// No photo chosen yet: showPreview never ran, so there is nothing to upload.
		if (certPath == null) {
			showMessage("请上传证书资料");
			return false;
		}

		return true;
	}

	/**
	 * The progress dialog is reused through AppUtil.showProgress. certFile must be set before the
	 * thread starts because the thread is given only the activity.
	 */
	private void startUpload() {
		progressDialog = AppUtil.showProgress(context, progressDialog,"正在上传...");
		certFile = new File(certPath);
		new AttestCarUploadThread(this).start();
	}

	/**
	 * Validates again because the form may have changed since the upload started. Execution stops
	 * if validation fails.
	 */
	final void submitCarInfo() {

		if (!validateForm()) {
			return;
		}

		// A button is always checked, because initViews checks rbCertificate and a radio group
		// does not uncheck on tap. Its tag supplies the CarType value.
		RadioButton carType = (RadioButton) findViewById(typeGroup.getCheckedRadioButtonId());

		carParams.put("id", AppConfig.userId);
		carParams.put("imageAlbumId", imageData.get("imageAlbumId"));
		carParams.put("CarType", carType.getTag().toString());
		carParams.put("carImg", imageData.get("httpPath2"));
		carParams.put("carState", 1);
		carParams.put("car", 2);

		new EditCarThread(this).start();

	}

	final void fetchCarInfo() {
		new ImageUploadTask(this).start();
	}

	/**
	 * The span from 11 to 14 falls on "+20". Besides setting the title, this fixes the camera
	 * output path that takePhoto needs, so it must run in onCreate.
	 */
	private void showCreditHint() {
		SpannableString spannableString = TextSpans.colorText("上传真实资料审核通过 +20 信用分", 11, 14, Color.RED);
		titleText.setText(spannableString);
		imagePath = StoragePaths.imageDir() + "/car.jpg";
	}

	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.backIcon);
		titleText = (TextView) findViewById(R.id.titleText);
		confirmButton = (Button) findViewById(R.id.confirm);
		addImage = (ImageView) findViewById(R.id.addImg);
		demoImage = (ImageView) findViewById(R.id.demoImg);
		demoText = (TextView) findViewById(R.id.demoText);
		carNameInput = (EditText) findViewById(R.id.carName);
		carNoInput = (EditText) findViewById(R.id.carNo);
		typeGroup = (RadioGroup) findViewById(R.id.type);
		// Listeners are bound after this call, so this default check does not fire
		// onCheckedChanged. The first sample image is whatever the layout shows.
		typeGroup.check(R.id.rbCertificate);
	}

	/**
	 * The dialog is built once and reused. Its confirm action is handled by
	 * AttestCarDialogListener.
	 */
	private void confirmExit() {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmMsgDialog(context);
			confirmDialog.setMessage("认证资料还未提交\n是否确认退出编辑?");
			confirmDialog.setConfirmListener(new AttestCarDialogListener(this));
		}
		confirmDialog.show();
	}

	private void pickImage() {
		// Request code 1 returns in onActivityResult with the picked path in the "json" extra.
		startActivityForResult(new Intent(context, SelectImage.class), 1);
	}

	private void takePhoto() {
		PhotoPicker.takePhoto(this, imagePath, 2);
	}

	/*--
	  onActivityResult
     <request code>
      1 - select photo for cert
      2 - take photo for cert
	 --*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

		case 1:
			// The picker's resultCode is not read. A cancelled pick is detected only by a missing or
			// empty "json" extra.
			if (data != null && !ObjectUtil.isEmpty(data.getStringExtra("json"))) {
				String imageUrl = data.getStringExtra("json");
				// The picker returns the camera id as text to ask for the camera instead of a
				// picked image.
				if (imageUrl.equals(R.id.camera + "")) {
					takePhoto();
				} else {
					//显示图片进行预览
					String cacheImageName = ImageLoader.buildCacheKey(imageUrl, 2);
					File imageFile = new File(StoragePaths.imageDir(), cacheImageName);
					if (!imageFile.exists()) {
						ImageLoader.loadAsync(imageUrl, new AttestCarPhotoCallback(this, cacheImageName), 2);
					} else {
						showPreview(StoragePaths.imageDir() + "/" + cacheImageName);
					}
				}

			}
			break;
		case 2:
			// A capture counts as done when the camera returns OK and the output file exists.
			if (resultCode != RESULT_OK || !new File(imagePath).exists()) {
				return;
			}
			// The camera path never changes, so its cache key is the same for every capture. The
			// old bitmap, memory entry and cached file are cleared so the new photo is not
			// replaced by the previous one.
			String fileName = ImageLoader.buildCacheKey(imagePath, 2);
			addImage.setImageBitmap(null);
			ImageLoader.evict(fileName);
			File file = new File(StoragePaths.imageDir(), fileName);
			if (file.exists()) {
				file.delete();
			}
			ImageLoader.loadAsync(imagePath, new AttestCarCameraCallback(this, fileName), 2);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.rbCertificate:
			demoImage.setImageResource(R.drawable.zs_car);
			demoText.setText("行驶证样例");
			break;
		case R.id.rbAttest:
			demoImage.setImageResource(R.drawable.zm_car);
			demoText.setText("购车证明样列");
			break;
		}

	}

	/*--
	 * onClick
	 *   <view id> R.id.addImg
	 *             R.id.confirm
	 *             R.id.backIcon 
	 *             
	 -- */
	@Override
	public void onClick(View view) {
		// Confirm uploads only when validateForm passes.
		int id = view.getId();
		if (id == R.id.addImg) {
			pickImage();
		} else if (id == R.id.backIcon) {
			confirmExit();
		} else if (id == R.id.confirm && validateForm()) {
			startUpload();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(R.layout.attest_car);

		// context must be set before any dialog is created, since every dialog here is built with
		// it.
		context = this;

		initViews();
		bindListeners();
		showCreditHint();

	}

	@Override
	protected void onDestroy() {
		if (msgDialog != null) {
			msgDialog.dismiss();
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	/*
	 * 对消息对话框的事件进行处理
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back on the dialog closes the whole activity. Every key returns true, so the dialog
		// never handles keys itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press shows the dialog, not key repeats. That press is consumed so the
		// activity stays open until the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Decodes the file at full size and rotates it by its EXIF angle so the preview appears
	 * upright. It then records the path as the proof to upload.
	 */
	void showPreview(String certPath) {

		Bitmap bitmap = ImageLoader.decodeUnsampled(certPath);
		int angle = ImageLoader.readExifRotation(certPath);
		if (angle != 0) {
			bitmap = ImageLoader.rotate(angle, bitmap);
		}
		addImage.setImageBitmap(bitmap);
		this.certPath = certPath;
	}

	/**
	 * A single message dialog is created on first use and reused, so repeated errors replace its
	 * text.
	 */
	void showMessage(String message) {
		if (msgDialog == null) {
			msgDialog = new MsgDialog(context);
		}
		msgDialog.setMessage(message);
		msgDialog.show();
	}

}
