/*
 * Hides the exit dialog, then finishes EditUser; nothing is sent or saved on this path.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * 残忍离开:不保存直接关闭编辑页
 */
class EditUserCancelListener implements View.OnClickListener {
	final EditUser user;

	EditUserCancelListener(EditUser user) {
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		user.exitDialog.hide();
		user.finish();
	}
}
