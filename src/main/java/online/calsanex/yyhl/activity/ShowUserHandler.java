/*
 * Dispatches the profile screen's background replies on the UI thread. Each msg.obj is a map whose
 * "result" string is parsed as JSON and must pass MainService.checkResult. msg.what then picks the
 * action: refresh the static profile, show the mood list, fill the photos, mark the follow, toast
 * an upload reminder or open the contact dialog. Any exception, including a missing "result", is
 * logged.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;

import online.calsanex.yyhl.service.MainService;

class ShowUserHandler extends Handler {
	final ShowUser activity;
	ShowUserHandler(ShowUser activity) {
		this.activity = activity;
	}
	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		try {
			// The sending thread must wrap the raw response under "result"; a null value throws on
			// toString and is logged below.
			Map map = JSON.parseObject(((Map) msg.obj).get("result").toString());
			if (!MainService.instance.checkResult(activity.context, map)) {
				return;
			}
			if (msg.what == 1) {
				ShowUser.userInfo = (Map) map.get("json");
				activity.refreshAll();
			}else if (msg.what == 2) {
				List li = (List) map.get("json");
				activity.showMood(li);
			}else if (msg.what == 3) {
				activity.photoList = (List) map.get("json");
				activity.fillPhotos(activity.photoList);
			}else if (msg.what == 4) {
				Map attentionMap = (Map) map.get("json");
				activity.attentionText.setText("已加关注");
				AppUtil.showSuccessToast(activity.context, "操作成功,已加关注");
			}else if (msg.what == 5) {
				// no action for this result
			}else if (msg.what == 6) {
				// The json field is compared as text, so a boolean true and the string "true" both
				// count as success.
				if(map.get("json").toString().equals("true")){
					AppUtil.showSuccessToast(activity.context, "已提醒TA上传照片");
				}else{
					AppUtil.showWarning(activity.context, "你已邀请");
				}
			}else if (msg.what == 7) {
				Map m = (Map)map.get("json");
				activity.showContactDialog(m);
			}
		}catch (Exception e) {
			ErrorLogger.logError(activity.context, e);
		}
	}
}
