/*
 * Confirm-button listener for PermissionUtil dialogs. It dismisses the dialog and, when a target
 * class was given, starts that activity.
 */
package online.calsanex.yyhl.util;

import android.content.Intent;
import android.view.View;

import me.xingchao.android.xbase.widget.ConfirmMsgDialog;

final class StartActivityClickListener implements View.OnClickListener {
	final ConfirmMsgDialog dialog;
	final Class activityClass;

	StartActivityClickListener(ConfirmMsgDialog dialog, Class activityClass) {
		this.dialog = dialog;
		this.activityClass = activityClass;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (activityClass != null) {
			// The intent uses the activity stored by the last PermissionUtil.checkPermission call,
			// not the view's own context.
			Intent intent = new Intent(PermissionUtil.activity, activityClass);
			PermissionUtil.activity.startActivity(intent);
		}
	}
}
