/*
 * Collects a graduate's school, degree level, proof type and one certificate photo, then submits
 * them for verification. The degree is chosen on a wheel in a bottom dialog. The photo comes from
 * the image picker or the camera and, once previewed, its path is stored in imagePath. Confirm
 * validates the form and passes imagePath to AttestUploadThread. submitDegreeInfo validates again
 * and adds the user id, the picked proof type and the uploaded image fields from imageMap before
 * EditDegreeThread runs. Back presses ask for confirmation before the screen closes.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.PhotoPicker;
import app.device.StoragePaths;
import app.device.TextSpans;
import app.common.ListUtil;
import app.common.NumberUtils;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

public class AttestDegree extends MyActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		DialogInterface.OnKeyListener {

	public static Class activityClass;
	private ImageView backIcon;
	private TextView titleText;
	/**
	 * Package-visible so code outside this class can fill it. validateForm requires its text to be
	 * non-empty.
	 */
	TextView degreeText;
	private Button confirmButton;
	private EditText schoolInput;
	private RelativeLayout degreeBox;
	private ImageView addImage;
	private ImageView demoImage;
	private TextView demoText;
	private RadioGroup typeGroup;
	MsgDialog msgDialog;
	ConfirmBottomBoxDialog bottomBoxDialog;
	ConfirmMsgDialog confirmDialog;
	ProgressDialog progressDialog;
	/**
	 * Fixed camera output path, set in showCreditHint, used by takePhoto and by the request-code-2
	 * result.
	 */
	private String uploadPath;
	/**
	 * Set only by showPreview. While it is null, validateForm refuses the form, and once set it is
	 * the file that startUpload sends.
	 */
	private String imagePath;
	String pendingPath;
	/**
	 * Read by submitDegreeInfo for "imageAlbumId" and "httpPath2", so it must be non-null by then.
	 */
	Map imageMap;
	File certFile;
	Context context;
	JSONObject degreeInfo = new JSONObject();
	/**
	 * Request fields. validateForm adds the school and submitDegreeInfo adds the rest, so repeated
	 * submits overwrite the same keys.
	 */
	JSONObject degreeParams = new JSONObject();
	@SuppressLint("HandlerLeak")
	Handler handler = new AttestDegreeHandler(this);

	private void bindListeners() {
		backIcon.setOnClickListener(this);
		addImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener(this);
		degreeBox.setOnClickListener(this);
	}

	/**
	 * Checks run in screen order and stop at the first failure with its message. The school is
	 * stored in degreeParams as soon as it passes, even if a later check fails.
	 */
	private boolean validateForm() {

		String school = schoolInput.getText().toString();
		String degree = degreeText.getText().toString();

		if (ObjectUtil.isEmpty(school)) {
			showMessage("请填写毕业学校");
			return false;
		}
		// School length must be 4 to 15. For example, a 3-character name is rejected here.
		if (!NumberUtils.checkLength(school, 4, 15, false)) {
			showMessage("请输入4-15个字符以内,非空格的学校全称");
			return false;
		} else {
			degreeParams.put("school", school);
		}

		// Only checks that some degree text is shown. The text is not parsed.
		if (ObjectUtil.isEmpty(degree)) {
			showMessage("请选择学历");
			return false;
		}

		if (imagePath == null) {
			showMessage("请上传证书资料");
			return false;
		}

		return true;
	}

	/**
	 * Reuses or shows the progress dialog. certFile must be set before the thread starts because
	 * the thread is given only the activity.
	 */
	private void startUpload() {
		progressDialog = AppUtil.showProgress(context, progressDialog,"正在上传...");
		certFile = new File(imagePath);
		new AttestUploadThread(this).start();
	}

	/**
	 * Validates again since the fields may have changed after the upload started. An invalid form
	 * ends the call before any request is built.
	 */
	final void submitDegreeInfo() {

		if (!validateForm()) {
			return;
		}

		// A button is always checked, because initViews checks rbCertificate and a radio group
		// does not clear on tap. Its tag becomes "degreeType".
		RadioButton carType = (RadioButton) findViewById(typeGroup.getCheckedRadioButtonId());

		degreeParams.put("id", AppConfig.userId);
		degreeParams.put("imageAlbumId", imageMap.get("imageAlbumId"));
		degreeParams.put("degreeType", carType.getTag().toString());
		degreeParams.put("degreeImg", imageMap.get("httpPath2"));
		degreeParams.put("degreeState", 1);

		new EditDegreeThread(this).start();

	}

	final void fetchDegreeInfo() {
		new ImageUploadThread(this).start();
	}

	/**
	 * The red span from 11 to 14 falls on "+20". The camera output path is also set here, so
	 * takePhoto relies on onCreate having called this.
	 */
	private void showCreditHint() {
		SpannableString spannableString = TextSpans.colorText("上传真实资料审核通过 +20 信用分", 11, 14, Color.RED);
		titleText.setText(spannableString);
		uploadPath = StoragePaths.imageDir() + "/degree.jpg";
	}

	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.backIcon);
		titleText = (TextView) findViewById(R.id.titleText);
		degreeText = (TextView) findViewById(R.id.degree);
		confirmButton = (Button) findViewById(R.id.confirm);
		addImage = (ImageView) findViewById(R.id.addImg);
		demoImage = (ImageView) findViewById(R.id.demoImg);
		demoText = (TextView) findViewById(R.id.demoText);
		schoolInput = (EditText) findViewById(R.id.school);
		degreeBox = (RelativeLayout) findViewById(R.id.degreeBox);
		typeGroup = (RadioGroup) findViewById(R.id.type);
		// Listeners are bound after this, so this default check does not trigger onCheckedChanged.
		// The first sample image comes from the layout.
		typeGroup.check(R.id.rbCertificate);
	}

	/**
	 * Built on first use and reused. AttestDegreeClickListener handles the confirm button.
	 */
	private void confirmExit() {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmMsgDialog(context);
			confirmDialog.setMessage("认证资料还未提交\n是否确认退出编辑?");
			confirmDialog.setConfirmListener(new AttestDegreeClickListener(this));
		}
		confirmDialog.show();
	}

	/**
	 * AreaData.initList runs on every call, but the dialog is built only once. Later calls reopen
	 * it unchanged, so the starting position is applied only the first time.
	 */
	private void showWheelPicker() {

		List degreeList = AreaData.degreeTypes;
		AreaData.initList(degreeList, false);

		if (bottomBoxDialog != null) {
			bottomBoxDialog.show();
			return;
		}
		LinearLayout wheelLayout = new LinearLayout(context);
		wheelLayout.setOrientation(LinearLayout.HORIZONTAL);

		// add wheel1
		final WheelView priWheel = new WheelView(context);
		// Nine rows are visible and the list does not wrap, and each row's label is the map entry
		// under "name".
		priWheel.setVisibleItems(9);
		priWheel.setCyclic(false);
		final ArrayWheelAdapter<Map> priAdapter = new ArrayWheelAdapter<Map>(degreeList);
		priAdapter.setTextKey("name");
		priWheel.setAdapter(priAdapter);
		// The wheel spans the full screen width, taken from AppUtil.screenWidth.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtil.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;
		wheelLayout.addView(priWheel, layoutParams);

		//设置已存在的数据
		if (ObjectUtil.isEmpty(AppConfig.userInfo.get("degree"))) {
			priWheel.setCurrentItem(0);
		}else{
			priWheel.setCurrentItem(ListUtil.indexOf(degreeList, "value", AppConfig.userInfo.get("degree").toString()));
		}
		
		bottomBoxDialog = new ConfirmBottomBoxDialog(context);
		// The confirm listener gets the adapter and wheel so it can read the chosen entry.
		bottomBoxDialog.setOnConfirmListener(new DegreeConfirmListener(this, priAdapter, priWheel));
		bottomBoxDialog.setContentLayout(wheelLayout);
		bottomBoxDialog.show();

	}

	private void pickImage() {
		// Request code 1 returns to onActivityResult with the chosen path in the "json" extra.
		startActivityForResult(new Intent(context, SelectImage.class), 1);
	}

	private void takePhoto() {
		PhotoPicker.takePhoto(this, uploadPath, 2);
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
				// The picker returns the camera id as text to ask for the camera.
				if (imageUrl.equals(R.id.camera + "")) {
					takePhoto();
				} else {
					//显示图片进行预览
					String cacheImageName = ImageLoader.buildCacheKey(imageUrl, 2);
					File imageFile = new File(StoragePaths.imageDir(), cacheImageName);
					if (!imageFile.exists()) {
						ImageLoader.loadAsync(imageUrl, new AttestImageCallback(this, cacheImageName), 2);
					} else {
						showPreview(StoragePaths.imageDir() + "/" + cacheImageName);
					}
				}

			}
			break;
		case 2:
			// A capture counts as done when the camera returns OK and the output file exists.
			if (resultCode != RESULT_OK || !new File(uploadPath).exists()) {
				return;
			}
			// Every capture goes to the same path and therefore the same cache key. Clearing the
			// preview, the memory entry and the cached file keeps an earlier capture from being
			// shown instead of the new one.
			String fileName = ImageLoader.buildCacheKey(uploadPath, 2);
			addImage.setImageBitmap(null);
			ImageLoader.evict(fileName);
			File file = new File(StoragePaths.imageDir(), fileName);
			if (file.exists()) {
				file.delete();
			}
			// The capture is reloaded from disk. AttestDegreeImageCallback receives the fresh
			// cache name.
			ImageLoader.loadAsync(uploadPath, new AttestDegreeImageCallback(this, fileName), 2);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// Only the sample image and caption change here. The chosen proof type is read from the
		// checked button's tag at submit time.
		switch (checkedId) {
		case R.id.rbCertificate:
			demoImage.setImageResource(R.drawable.zs_degree);
			demoText.setText("毕业证书样列");
			break;
		case R.id.rbAttest:
			demoImage.setImageResource(R.drawable.zm_degree);
			demoText.setText("毕业证明样列");
			break;
		}

	}

	/*--
	 * onClick
	 *   <view id> R.id.addImg
	 *             R.id.confirm
	 *             R.id.backIcon 
	 *             R.id.degreeBox
	 *             
	 -- */
	@Override
	public void onClick(View view) {
		// Confirm starts the upload only after validateForm passes. Tapping the degree row opens
		// the wheel.
		switch (view.getId()) {
		case R.id.backIcon:
			confirmExit();
			break;
		case R.id.confirm:
			if (validateForm()) {
				startUpload();
			}
			break;
		case R.id.addImg:
			pickImage();
			break;
		case R.id.degreeBox:
			showWheelPicker();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(R.layout.attest_degree);

		// Set before initViews and any dialog, since every dialog here is built from context.
		context = this;

		initViews();
		bindListeners();
		showCreditHint();

	}

	@Override
	protected void onDestroy() {

		// Each dialog is dismissed before the activity is destroyed so none stays attached to a
		// finished window.
		if (msgDialog != null) {
			msgDialog.dismiss();
		}
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (bottomBoxDialog != null) {
			bottomBoxDialog.dismiss();
		}
		super.onDestroy();
	}

	/*
	 * 对消息对话框的事件进行处理
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back on the dialog finishes the activity. Every key returns true, so the dialog itself
		// never handles keys.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press shows the dialog, not key repeats. That press is consumed here;
		// other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *  显示预览图片
	 * @param path
	 */
	void showPreview(String path) {

		// Decodes the full-size bitmap and rotates it by its EXIF angle so the preview is upright.
		// It then records the path as the certificate to upload.
		Bitmap bitmap = ImageLoader.decodeUnsampled(path);
		int angle = ImageLoader.readExifRotation(path);
		if (angle != 0) {
			bitmap = ImageLoader.rotate(angle, bitmap);
		}
		addImage.setImageBitmap(bitmap);
		imagePath = path;
	}

	/**
	 * One message dialog is made on first use and then reused, each call replacing its text.
	 */
	void showMessage(String message) {
		if (msgDialog == null) {
			msgDialog = new MsgDialog(context);
		}
		msgDialog.setMessage(message);
		msgDialog.show();
	}

}
