/*
 * Copies the WeChat number shown on the profile screen to the clipboard and shows a confirmation
 * toast.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class CopyWechatListener implements View.OnClickListener {
	final ShowUser activity;
	CopyWechatListener(ShowUser activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.copyWithToast(activity.weixinText.getText().toString(), "微信号码已复制到剪切板");
	}
}
