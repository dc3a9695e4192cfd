/*
 * Sets up the shared ShareHelper, then shares the app link built from the server-provided
 * AppConfig.shareParams. initShareSdk has to run before any share so that ShareHelper has its app
 * id and a ShareResultRecorder as its listener.
 */
package online.calsanex.yyhl.util;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ShareHelper;

import online.calsanex.yyhl.wxapi.WXPayEntryActivity;

/**
 * 分享设置和分享应用
 */
public class ShareManager {

	/**
	 * 分享平台参数和分享结果监听
	 */
	public static void initShareSdk() {
		ShareHelper.weixinAppId = WXPayEntryActivity.APP_ID;
		ShareHelper.resultListener = new ShareResultRecorder();
	}

	/**
	 * 分享应用:链接、标题、描述、图标取自服务器参数,链接带上自己的id
	 */
	public static void shareFromActivity(Activity activity) {
		Map params = AppConfig.shareParams;

		// A missing map or an empty shareLink stops here with a toast, and nothing is shared.
		if (params == null || ObjectUtil.isEmpty(params.get("shareLink"))) {
			AppUtil.showToast(activity, "分享信息获取失败,请稍后再试");
			return;
		}

		Map shareParams = new HashMap();
		// The user's id is appended as a query, e.g. a shareLink ending in /s with userId 7
		// becomes .../s?uid=7.
		shareParams.put("shareLink", params.get("shareLink").toString() + "?uid=" + AppConfig.userId);
		shareParams.put("shareTitle", ObjectUtil.toStr(params.get("shareTitle"), ""));
		shareParams.put("shareDescr", ObjectUtil.toStr(params.get("shareDescr"), ""));
		// A missing title or description becomes an empty string, and a missing icon falls back to
		// heart.png under apiBaseUrl.
		shareParams.put("shareIcon", ObjectUtil.toStr(params.get("shareIcon"), AppConfig.apiBaseUrl + "/image/icon/heart.png"));
		ShareHelper.shareFriends(activity, shareParams);
	}
}
