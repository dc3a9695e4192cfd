/*
 * Hides the exit dialog only; EditUser keeps running with its unsaved input in place.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * 返回保存/完善资料:关闭提示,留在编辑页
 */
class EditUserCloseListener implements View.OnClickListener {
	final EditUser user;

	EditUserCloseListener(EditUser user) {
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		user.exitDialog.hide();
	}
}
