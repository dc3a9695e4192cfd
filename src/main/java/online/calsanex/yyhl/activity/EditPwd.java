/*
 * Changes the login password. submitPasswordChange checks the three inputs in order and stops at
 * the first problem with a warning; when every check passes it sends the old and new password with
 * the user id on an EditPasswordThread. showChangedDialog marks the change and shows a re-login
 * notice. Leaving that notice finishes the activity and asks MainService to refresh its state. The
 * handler is an EditPwdHandler bound to this activity.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;

import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.MsgDialog;

import app.common.NumberUtils;
import app.common.ObjectUtil;
import app.device.AppUtil;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

/**
 * EditPwd.java
 *提供用户登录密码的修改功能
 */
public class EditPwd extends MyActivity implements View.OnClickListener, DialogInterface.OnKeyListener{
	
	Context context;
	private EditText oldPasswordInput,newPasswordInput,confirmPasswordInput;
	private MsgDialog successDialog;
	private Button confirmButton;
	/**
	 * Set only by showChangedDialog; it decides whether a back press on the dialog logs out or
	 * just hides the dialog.
	 */
	private boolean passwordChanged;
	private ImageView backIconView;
	@SuppressLint("HandlerLeak")
	Handler handler = new EditPwdHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		this.setContentView(R.layout.edit_pwd);
		context = this;
		findViews();
		bindClickListeners();
	}
    /**
     * Relies on successDialog existing, which holds once showChangedDialog has run.
     */
    final void logoutAndExit() {
		successDialog.dismiss();
		finish();
		MainService.instance.refreshState(context);
    }
	private void bindClickListeners() {
		confirmButton.setOnClickListener(this);
		backIconView.setOnClickListener(this);
	}
	private void findViews() {
		confirmButton = (Button)findViewById(R.id.confirm);
		backIconView = (ImageView)findViewById(R.id.backIcon);
		oldPasswordInput = (EditText)findViewById(R.id.oldPassword);
		newPasswordInput = (EditText)findViewById(R.id.password);
		confirmPasswordInput = (EditText)findViewById(R.id.password2);
	}
	final void showChangedDialog() {
		passwordChanged = true;
		if(successDialog==null) {
			successDialog = new MsgDialog(context);
			successDialog.setMessage("修改成功,请重新登陆");
			successDialog.setOnKeyListener(this);
			successDialog.setButtonListener(new ReloginClickListener(this));
		}
		successDialog.show();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.confirm:
			submitPasswordChange();
			break;
		case R.id.backIcon:
			finish();break;
		}
	}
	@Override
	public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event) {
    	// Every key on the dialog is consumed; a first back press after a change leaves through
    	// logoutAndExit.
    	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0) {
	    	if(passwordChanged)logoutAndExit();
			else successDialog.hide();
		}return true;
	}
	//提交密码修改的验证
	private void submitPasswordChange(){
		String oldPwd = oldPasswordInput.getText().toString();
		String newPwd = newPasswordInput.getText().toString();
		String confirmPwd = confirmPasswordInput.getText().toString();
		// Checks run in this order: the old password is present and 6 to 15 long per checkLength,
		// the new password likewise, the confirmation is present and equal to it, and the old
		// differs from the new. E.g. old and new both "abc123" pass the first three and fail the
		// last.
		if(ObjectUtil.isEmpty((Object)oldPwd)){
			AppUtil.showWarning(context, "原始密码不能为空");return;
		}else if(!NumberUtils.checkLength(oldPwd,6,15,false)){
			AppUtil.showWarning(context, "原始密码输入不正确");return;
		}
		if(ObjectUtil.isEmpty((Object)newPwd)){
			AppUtil.showWarning(context, "新密码不能为空");return;
		}else if(!NumberUtils.checkLength(newPwd, 6,15,false)){
			AppUtil.showWarning(context, "请输入非空格的6~15位英文密码");return;
		}
		if(ObjectUtil.isEmpty((Object)confirmPwd)){
			AppUtil.showWarning(context, "确认密码不能为空");return;
		}else if(!newPwd.equals(confirmPwd)){
			AppUtil.showWarning(context, "确认密码不正确");return;
		}
		if(ObjectUtil.isEqual((Object)oldPwd, (Object)newPwd)){
			AppUtil.showWarning(context, "原始密码与新密码相同");return;
		}
		JSONObject json = new JSONObject();
		json.put("username", oldPwd);
		json.put("password", newPwd);
		json.put("id", AppConfig.userId);
		new EditPasswordThread(this,json).start();
	}
}
