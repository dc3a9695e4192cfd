/*
 * Passes the button click straight to EditPwd.logoutAndExit and keeps no state of its own.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * 密码修改成功后，点击按钮退出并重新登录
 */
class ReloginClickListener implements View.OnClickListener {
	final EditPwd editPwd;

	ReloginClickListener(EditPwd editPwd) {
		this.editPwd = editPwd;
	}

	@Override
	public void onClick(View v) {
		editPwd.logoutAndExit();
	}
}
