/*
 * Login screen. The login button is enabled only while the phone passes NumberUtils.isMobile and
 * the password has at least six characters, checked again after every edit of either field.
 * Pressing it saves both values to PreferenceStore and calls MainService.autoLogin, which reports
 * back through the static loginListener this activity registers. Success opens Index, clears the
 * listener and finishes; failure only closes the progress dialog. Back moves the task to the
 * background instead of closing it.
 */
package online.calsanex.yyhl.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.AppUtil;
import app.device.PreferenceStore;
import app.common.NumberUtils;

import me.xingchao.android.xbase.activity.MyActivity;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.service.MainService;

public class Login extends MyActivity implements View.OnClickListener, TextWatcher, MainService.LoginListener{
	private Button loginButton;
	private TextView registerLink;
	private TextView forgetPwdLink;
	private EditText phoneInput;
	private EditText passwordInput;
	private RelativeLayout rootLayout;
	public ProgressDialog progressDialog;
	/**
	 * Set in onCreate to the most recently created Login and never cleared in this class.
	 */
	public static Login instance;
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setStatusBarColor(this, R.color.activity_bg);
		setContentView(R.layout.login);
		instance = this;
		context = this;
		bindViews();
		bindListeners();
		AppUtil.fixLayout(rootLayout);
	}
	private void bindViews(){
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		loginButton = (Button) findViewById(R.id.btnLogin);
		registerLink = (TextView) findViewById(R.id.register);
		forgetPwdLink = (TextView) findViewById(R.id.forgetPwd);
		phoneInput = (EditText) findViewById(R.id.phone);
		passwordInput = (EditText) findViewById(R.id.password);
	}
	private void bindListeners(){
		registerLink.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPwdLink.setOnClickListener(this);
		phoneInput.addTextChangedListener(this);
		passwordInput.addTextChangedListener(this);
		// Registering here routes autoLogin's results to this screen; onLoginSucceeded clears it
		// again before finishing.
		MainService.loginListener = this;
	}
	private void updateLoginButton(){
		if(NumberUtils.isMobile(phoneInput.getText().toString())
				&& passwordInput.getText().toString().length() >= 6){
			loginButton.setEnabled(true);
		}else{
			loginButton.setEnabled(false);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		updateLoginButton();
	}
	@Override
	public void onLoginFailed() {
		AppUtil.dismissProgress(progressDialog);
	}
	@Override
	public void onLoginSucceeded() {
		AppUtil.dismissProgress(progressDialog);
		AppUtil.startActivity(this, Index.class);
		MainService.loginListener = null;
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register:
				AppUtil.startActivity(this, RegisterNickname.class);
				break;
			case R.id.btnLogin:
				AppUtil.hideKeyboard(this);
				progressDialog = AppUtil.showProgress(context, progressDialog, "登陆中...");
				// autoLogin receives only the context, so the credentials go through
				// PreferenceStore and must be written before the call.
				PreferenceStore.putString("phone", phoneInput.getText().toString());
				PreferenceStore.putString("password", passwordInput.getText().toString());
				MainService.instance.autoLogin(context);
				break;
			case R.id.forgetPwd:
				AppUtil.startActivity(this, ForgetPwd.class);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event counts; held-key repeats and all other keys fall through
		// and return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			moveTaskToBack(true);
			return true;
		}
		return false;
	}
}
