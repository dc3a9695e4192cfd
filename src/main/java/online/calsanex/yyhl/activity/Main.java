/*
 * Launch activity. It checks the app signature and registers itself as the login listener. On the
 * first window focus it measures the screen and checks write-storage permission. With the
 * permission it routes by stored state: a first launch opens Hello, saved credentials trigger
 * autoLogin (whose callbacks open Index or Login), and otherwise it goes to Login and clears the
 * credentials. Without the permission it shows an explanation window whose button requests it. A
 * denial offers the app settings screen, and the check is repeated on the next resume.
 */
package online.calsanex.yyhl.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;

import app.device.AppUtil;
import app.device.PhotoPicker;
import app.device.PreferenceStore;
import app.device.Signatures;
import app.common.ObjectUtil;

import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.ContentDialog;
import me.xingchao.android.xbase.widget.MsgDialog;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.service.MainService;

public class Main extends MyActivity implements MainService.LoginListener, View.OnClickListener {
	private ContentDialog permissionWindow;
	private MsgDialog msgDialog;
	/**
	 * onWindowFocusChanged fires on every focus change, so this flag keeps measurement and the
	 * permission check to the first gain only.
	 */
	private boolean focusHandled;
	private boolean firstLaunch;
	/**
	 * Set when the user is sent to app settings, so the next onResume repeats the permission check
	 * once.
	 */
	private boolean checkPermission;
	private static Main instance;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.empty);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		instance = this;
		context = this;
		MainService.loginListener = this;
		if(!Signatures.verifySignature(this, "20f24a7175dd86c93694b5179b3b64c3")){
			finish();
		}
	}
	private void showMainWindow() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
		RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.main_win, null);
		Button openBtn = (Button) root.findViewById(R.id.open);
		openBtn.setOnClickListener(this);
		// The window takes 80% of the measured screen width, so 1080 px gives 864 px; screenWidth
		// is filled by measureScreen, which runs in onWindowFocusChanged before this.
		double w = 0.80 * AppUtil.screenWidth;
		permissionWindow = new ContentDialog(this, root, (int) w, LayoutParams.WRAP_CONTENT) ;
		permissionWindow.show();
	}
	public void checkStoragePermission() {
		if (PhotoPicker.checkPermission(this, "android:write_external_storage", Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			routeByLoginState();
		} else {
			showMainWindow();
		}
	}
	public void routeByLoginState() {
		// guided defaults to "1", so a missing key counts as first launch; writing "2" below makes
		// later launches skip Hello.
		String guided = PreferenceStore.getString("guided", "1");
		String phone = PreferenceStore.getString("phone", null);
		String password = PreferenceStore.getString("password", null);
		firstLaunch = guided.equals("1");
		if (firstLaunch) {
			PreferenceStore.putString("guided", "2");
			MainService.instance.addUserRecord(context);
			navigateTo(Hello.class);
		} else if (!ObjectUtil.isEmpty((Object)phone) && !ObjectUtil.isEmpty((Object)password)) {
			MainService.instance.autoLogin(context);
		} else {
			onLoginFailed();
		}
	}
	public void showPermissionDenied() {
		if(msgDialog == null){
			msgDialog = new MsgDialog(this);
			msgDialog.setMessage("手机储存权限被禁用\n请到应用信息->>权限管理中开启");
			msgDialog.setButtonText("开启权限");
			msgDialog.setButtonListener(this);
		}
		msgDialog.show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(permissionWindow != null){
			permissionWindow.dismiss();
		}
		if(msgDialog != null){
			msgDialog.dismiss();
		}
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!this.focusHandled) {
			this.focusHandled = true;
			AppUtil.measureScreen(instance);
			checkStoragePermission();
		}
	}
	public void navigateTo(Class cls) {
		// Clearing the static listener drops MainService's reference to this activity before it
		// finishes.
		MainService.loginListener = null;
		AppUtil.startActivity(this, cls);
		finish();
	}
	@Override
	public void onLoginFailed() {
		navigateTo(Login.class);
		// Removing the stored credentials means the next launch goes to Login without trying
		// autoLogin.
		PreferenceStore.remove("phone");
		PreferenceStore.remove("password");
	}
	@Override
	public void onLoginSucceeded() {
		navigateTo(Index.class);
	}
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 matches the requestPermission call in onClick.
		if (requestCode == 1) {
			// An empty result, as when the request is cancelled, counts as denied.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				routeByLoginState();
			} else {
				showPermissionDenied();
			}
		}
	}
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		if(checkPermission){
			checkPermission = false;
			checkStoragePermission();
		}
	}
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.open:
				permissionWindow.dismiss();
				PhotoPicker.requestPermission(this, "android:write_external_storage", Manifest.permission.WRITE_EXTERNAL_STORAGE, 1);
				break;
			case R.id.confirm:
				msgDialog.hide();
				checkPermission = true;
				// On return from settings, onResume sees checkPermission and calls
				// checkStoragePermission again.
				PhotoPicker.openAppSettings(this, this.getPackageName());
				break;
		}
	}
}
