/*
 * Screen where the user picks a logout type from a radio group and, after agreeing in a
 * confirmation dialog, has a request built from the user id, a state of 2 and the checked button's
 * tag. The request is filled into the shared params object, a progress dialog is shown, and the
 * work is started on a LogoutThread. Both dialogs are dismissed when the activity is destroyed.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;

import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;

import app.device.AppUtil;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

public class Logout extends MyActivity implements View.OnClickListener {
	private ImageView backIcon;
	private RadioGroup typeGroup;
	private Button submitButton;
	Context context;
	ProgressDialog progressDialog;
	ConfirmMsgDialog confirmDialog;
	/**
	 * Kept for the activity's lifetime; each submit puts the same three keys again, overwriting
	 * earlier values.
	 */
	JSONObject params = new JSONObject();
	@SuppressLint("HandlerLeak")
	Handler handler = new LogoutHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(R.layout.logout);
		context = this;
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		backIcon = (ImageView) findViewById(R.id.backIcon);
		submitButton = (Button) findViewById(R.id.submit);
		typeGroup = (RadioGroup) findViewById(R.id.type);
		// Pre-checking a button means submitLogout always finds a checked id, so t is not null
		// when its tag is read.
		typeGroup.check(R.id.rbFindIn);
	}
	private void bindListeners() {
		backIcon.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	final void submitLogout(){
		RadioButton t = (RadioButton)findViewById(typeGroup.getCheckedRadioButtonId());
		// The returned dialog is stored so onDestroy can dismiss it.
		progressDialog = AppUtil.showProgress(context, progressDialog, "提交中...");
		params.put("id", AppConfig.userId);
		params.put("state", 2);
		params.put("logoutType", t.getTag().toString());
		new LogoutThread(this).start();
	}
	private void showConfirmDialog(){
		// Built once and reused on later submit clicks.
		if(confirmDialog == null){
			confirmDialog = new ConfirmMsgDialog(context);
			confirmDialog.setMessage("是否确认注销资料?");
			confirmDialog.setConfirmListener(new LogoutClick(this));
		}
		confirmDialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backIcon:
				this.finish();
				break;
			case R.id.submit:
				showConfirmDialog();
				break;
			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		// Dismissing open dialogs here keeps them from outliving the activity's window.
		if(confirmDialog != null){
			confirmDialog.dismiss();
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
