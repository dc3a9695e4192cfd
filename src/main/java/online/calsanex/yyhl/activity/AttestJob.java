/*
 * Collects a job proof: company name, job title, an industry picked on a wheel dialog, a proof
 * type from a radio group, and one photo. The checked radio button swaps the sample image and
 * caption. A tap on the image opens the gallery picker, and either its result or a camera shot to
 * the fixed job.jpg ends in showPreview, which sets jobImagePath. Confirm validates the form, then
 * uploadImage sets currentFile and starts a worker thread; submitJob builds submitParams from
 * uploadResult and the checked button's tag and starts another thread. validateInput also writes
 * jobCompany and jobName into submitParams as it checks them.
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
import java.util.HashMap;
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

public class AttestJob extends MyActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		DialogInterface.OnKeyListener {
	public static Class targetClass;
	Context context;
	MsgDialog msgDialog = null;
	ProgressDialog progressDialog;
	/**
	 * Industry wheel dialog, built on first use in showJobTypeDialog and reused after that.
	 */
	ConfirmBottomBoxDialog jobTypeDialog;
	JSONObject tempParams = new JSONObject();
	JSONObject submitParams = new JSONObject();
	/**
	 * 退出提示对话框
	 */
	ConfirmMsgDialog exitConfirmDialog;
	/**
	 * Shows the chosen industry; validateInput treats empty text as no choice.
	 */
	TextView jobText;
	String tempPath;
	// 全局组件
	private TextView titleText;
	private ImageView backIcon;
	// 操作组件
	private ImageView addImage;
	private ImageView demoImage;
	private TextView demoText;
	private EditText jobCompanyInput;
	private EditText jobNameInput;
	private RelativeLayout jobBox;
	private RadioGroup typeGroup;
	private Button confirmButton;
	/**
	 * Upload reply; submitJob reads imageAlbumId and httpPath2 from it, so it must be set before
	 * submitJob runs.
	 */
	Map uploadResult;
	File currentFile;
	@SuppressLint("HandlerLeak")
	Handler handler = new AttestHandler(this);
	/**
	 * Fixed camera output file, set in showDemoTip.
	 */
	private String imagePath = null;
	/**
	 * Null until showPreview runs; validateInput rejects the form while it is null.
	 */
	private String jobImagePath = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(R.layout.attest_job);
		context = this;
		bindViews();
		bindClickListeners();
		showDemoTip();
	}

	protected void onDestroy() {
		// 对话框
		if (msgDialog != null) {
			msgDialog.dismiss();
		}
		if (exitConfirmDialog != null) {
			exitConfirmDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (jobTypeDialog != null) {
			jobTypeDialog.dismiss();
		}
		super.onDestroy();
	}

	private void bindViews() {
		// 全局组件
		backIcon = (ImageView) this.findViewById(R.id.backIcon);
		titleText = (TextView) this.findViewById(R.id.titleText);
		// 操作组件
		jobText = (TextView) this.findViewById(R.id.job);
		confirmButton = (Button) this.findViewById(R.id.confirm);
		addImage = (ImageView) this.findViewById(R.id.addImg);
		demoImage = (ImageView) this.findViewById(R.id.demoImg);
		demoText = (TextView) this.findViewById(R.id.demoText);
		jobCompanyInput = (EditText) this.findViewById(R.id.jobCompany);
		jobNameInput = (EditText) this.findViewById(R.id.jobName);
		jobBox = (RelativeLayout) this.findViewById(R.id.jobBox);
		typeGroup = (RadioGroup) this.findViewById(R.id.type);
		// The change listener is only attached in bindClickListeners, so onCheckedChanged does not
		// run for this first check, and the sample shown is whatever the layout declares.
		typeGroup.check(R.id.rbJobCard);
	}

	private void bindClickListeners() {
		backIcon.setOnClickListener(this);
		addImage.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener(this);
		jobBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backIcon:
				confirmExit();
				break;
			case R.id.confirm:
				// Validation runs before the upload, so no file is sent for an incomplete form.
				if (!validateInput()) {
					break;
				}
				uploadImage();
				break;
			case R.id.addImg:
				openImagePicker();
				break;
			case R.id.jobBox:
				showJobTypeDialog();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each option shows its own sample image and caption; an id not listed here leaves both
		// unchanged.
		switch (checkedId) {
			case R.id.rbJobCard:
				demoImage.setImageResource(R.drawable.zm_job_card);
				demoText.setText("工牌样列");
				break;
			case R.id.rbAttest:
				demoImage.setImageResource(R.drawable.zm_job_zm);
				demoText.setText("在职证明样列");
				break;
			case R.id.rbVisitingCard:
				demoImage.setImageResource(R.drawable.zm_job_visiting_card);
				demoText.setText("名片样列");
				break;
			case R.id.rbEmall:
				demoImage.setImageResource(R.drawable.zm_job_email);
				demoText.setText("企业邮箱样列");
				break;
		}
	}

	/**
	 * 验证提交录入是否合法
	 */
	private boolean validateInput() {
		// Fields are read up front. Company and job name are written to submitParams as each
		// passes, so a later failed check can leave those keys already set.
		String jobCompany = jobCompanyInput.getText().toString();
		String jobName = jobNameInput.getText().toString();
		String job = jobText.getText().toString();
		// 上传公司名校验
		if (ObjectUtil.isEmpty(jobCompany)) {
			showMessage("请填写所在公司");
			return false;
		} else if (!NumberUtils.checkLength(
				jobCompany, 3, 50, false)) {
			showMessage("请输入3-50个字符以内,非空格的公司全称");
			return false;
		} else {
			submitParams.put("jobCompany", jobCompany);
		}
		// 职业名称校验
		if (ObjectUtil.isEmpty(jobName)) {
			showMessage("请填写职业名称");
			return false;
		} else if (!NumberUtils.checkLength(jobName, 2, 15, false)) {
			showMessage("请输入2-15个字符以内,非空格的职业名称");
			return false;
		} else {
			submitParams.put("jobName", jobName);
		}
		if (ObjectUtil.isEmpty(job)) {
			showMessage("请选择行业");
			return false;
		}
		// jobImagePath is set only by showPreview, so a form without a previewed image stops here.
		if (jobImagePath == null) {
			showMessage("请上传证书资料");
			return false;
		}
		return true;
	}

	/**
	 * 上传工作证明图片
	 */
	private void uploadImage() {
		// Shows the progress dialog, then hands the file to the thread through currentFile.
		progressDialog = AppUtil.showProgress(context, progressDialog, "正在上传...");
		currentFile = new File(jobImagePath);
		new AttestPhotoThread(this).start();
	}

	/**
	 * 提交公司认证资料
	 */
	final void submitJob() {
		// 提交验证
		if (!validateInput()) {
			return;
		}
		// jobType comes from the checked button's tag, so every radio button needs a tag. The
		// group starts with rbJobCard checked, so a checked id is present unless the check is
		// cleared.
		RadioButton typeBtn = (RadioButton) findViewById(typeGroup.getCheckedRadioButtonId());
		submitParams.put("id", AppConfig.userId);
		submitParams.put("imageAlbumId", uploadResult.get("imageAlbumId"));
		submitParams.put("jobType", typeBtn.getTag().toString());
		submitParams.put("jobImg", uploadResult.get("httpPath2"));
		// jobState is sent as 1.
		submitParams.put("jobState", 1);
		new AttestJobThread(this).start();
	}

	/**
	 * 请求证明审核状态
	 */
	final void requestAuditStatus() {
		// Starts AttestJobUploadThread with this activity and does not wait for it.
		new AttestJobUploadThread(this).start();
	}

	/**
	 * 显示提示
	 */
	@SuppressLint("ResourceAsColor")
	private void showDemoTip() {
		SpannableString ss = TextSpans.colorText("上传真实资料审核通过 +20 信用分", 11, 14,
				Color.RED);
		titleText.setText(ss);
		// One fixed file, so each new capture overwrites the previous one.
		imagePath = StoragePaths.imageDir() + "/job.jpg";
	}


	/**
	 * 提示确认退出编辑
	 */
	private void confirmExit() {
		if (exitConfirmDialog == null) {
			exitConfirmDialog = new ConfirmMsgDialog(context);
			exitConfirmDialog.setMessage("认证资料还未提交\n" + "是否确认退出编辑?");
			exitConfirmDialog.setConfirmListener(
					new AttestExitClick(this));
		}
		exitConfirmDialog.show();
	}

	@SuppressLint("InflateParams")
	private void showJobTypeDialog() {
		WheelView wv;
		// The reset runs before the reuse check, so the list is reset on every opening, not only
		// the first.
		List<HashMap<String, String>> jobList = AreaData.jobTypes;
		// 所有选择重置为false
		AreaData.initList(jobList, false);
		// Later openings reuse the built dialog and wheel, so the starting position from user info
		// is applied only on the first opening.
		if (jobTypeDialog != null) {
			jobTypeDialog.show();
			return;
		}
		LinearLayout llWheelView = new LinearLayout(context);
		llWheelView.setOrientation(LinearLayout.HORIZONTAL);
		// 行业
		wv = new WheelView(context);
		// A single column as wide as the screen, 9 rows visible and not cyclic, with each row
		// labelled by its map's name key.
		wv.setVisibleItems(9);
		wv.setCyclic(false);
		ArrayWheelAdapter<HashMap<String, String>> adapter = new ArrayWheelAdapter<HashMap<String, String>>(
				jobList);
		adapter.setTextKey("name");
		wv.setAdapter(adapter);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				AppUtil.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.LEFT;
		llWheelView.addView(wv, params1);
		// 初始化行业值
		if (!ObjectUtil.isEmpty(AppConfig.userInfo.get("job"))) {
			int index = ListUtil.indexOf(
					jobList, "value", AppConfig.userInfo.get("job").toString());
			wv.setCurrentItem(index);
		} else {
			wv.setCurrentItem(0);
		}
		jobTypeDialog = new ConfirmBottomBoxDialog(context);
		// JobPickClickListener receives the adapter and the wheel that the dialog shows.
		jobTypeDialog.setOnConfirmListener(
				new JobPickClickListener(this, adapter, wv));
		jobTypeDialog.setContentLayout(llWheelView);
		jobTypeDialog.show();
	}

	private void openImagePicker() {
		// 打开图片选择器
		Intent intent = new Intent(context, SelectImage.class);
		// Request code 1 is handled by the gallery case of onActivityResult.
		startActivityForResult(intent, 1);
	}

	private static final int REQUEST_PHOTO = 2;

	private void takePhoto() {
		// The camera writes to the fixed imagePath, and REQUEST_PHOTO routes the result to the
		// camera case.
		PhotoPicker.takePhoto(this, imagePath, REQUEST_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1:// 选取系统相册照片
			{
				// With no intent or an empty extra, the current image stays.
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
				// 读取来自文件夹的图片
				String fileName = ImageLoader.buildCacheKey(path, 2);
				File file = new File(StoragePaths.imageDir(), fileName);
				if (!file.exists()) {
					//执行加载
					ImageLoader.loadAsync(path,
							new AttestJobPhotoUpload(this, fileName),
							2);
				} else {
					showPreview(StoragePaths.imageDir()
							+ "/" + fileName);
				}
				break;
			}
			case REQUEST_PHOTO:// 相机拍照
			{
				// A cancelled capture or a missing file leaves the current image in place.
				if (resultCode != RESULT_OK || !new File(imagePath).exists()) {
					break;
				}
				// Every capture uses the same path and so the same cache key; the preview, the
				// cached entry and the file are cleared before reloading so the earlier capture is
				// not shown.
				String fileName = ImageLoader.buildCacheKey(imagePath,
						2);
				addImage.setImageBitmap(null);
				ImageLoader.evict(fileName);
				File file = new File(StoragePaths.imageDir(),
						fileName);
				if (file.exists()) {
					file.delete();
				}	
				ImageLoader.loadAsync(imagePath,
						new AttestJobPhotoSaved(this, fileName),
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
		// Decodes at full size and rotates by the EXIF angle when it is non-zero.
		Bitmap bmp = ImageLoader.decodeUnsampled(path);
		int orientation = ImageLoader.readExifRotation(path);
		if (orientation != 0) {
			bmp = ImageLoader.rotate(orientation, bmp);
		}
		//  显示并保存路径
		addImage.setImageBitmap(bmp);
		// This stored path is the file that validateInput requires and uploadImage sends.
		jobImagePath = path;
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
