/*
 * A click listener that only dismisses the dialog it was built with. PermissionUtil uses it as the
 * cancel action of its prompts.
 */
package online.calsanex.yyhl.util;

import android.view.View;

import me.xingchao.android.xbase.widget.ConfirmMsgDialog;

final class DismissClickListener implements View.OnClickListener {
	final ConfirmMsgDialog dialog;

	DismissClickListener(ConfirmMsgDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
