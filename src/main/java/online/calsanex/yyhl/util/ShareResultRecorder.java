/*
 * ShareHelper calls this after a share: it shows a success toast and, only when hasNew is false,
 * stores 1 in PreferenceStore under the platform's name.
 */
package online.calsanex.yyhl.util;

import com.umeng.socialize.bean.SHARE_MEDIA;

import app.device.AppUtil;
import app.device.PreferenceStore;
import app.device.ShareHelper;

/**
 * 分享成功:记下该平台已分享(ShareHelper.hasShared读取)
 */
class ShareResultRecorder implements ShareHelper.ShareResultListener {

	@Override
	public void onShared(SHARE_MEDIA shareMedia, boolean hasNew) {
		if (!hasNew) {
			PreferenceStore.putInt(ShareHelper.mediaToName(shareMedia), 1);
		}

		AppUtil.showToast(ShareHelper.activity, "分享成功");
	}
}
