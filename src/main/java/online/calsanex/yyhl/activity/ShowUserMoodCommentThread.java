/*
 * Posts a comment on the selected mood from a background thread. The JSON body holds the current
 * user id, the mood id and the text, plus the replied-to comment's id as parentId when
 * pendingComment is set. The response and the item are sent together as message 3, which
 * MoodHandler uses to append the comment to that item.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ShowUserMoodCommentThread extends Thread {
	final ShowUserMood mood;
	final String content;
	ShowUserMoodCommentThread(ShowUserMood mood, String content) {
		super();
		this.mood = mood;
		this.content = content;
	}

	@Override
	public void run() {
		JSONObject jsonParams = new JSONObject();
		// The item is captured before the network call, and this same reference is returned with
		// the response, so the comment goes to the mood selected at send time.
		Object itm = mood.selectedItem;
		if (mood.pendingComment != null) {
			jsonParams.put("parentId", mood.pendingComment.get("id").toString());
		}
		String currentUserId = AppConfig.userInfo.get("id").toString();
		jsonParams.put("createBy", currentUserId);
		jsonParams.put("moodId", mood.selectedItem.data.get("id"));
		jsonParams.put("comment", content);
		String data = SecureHttpUtil.requestEncrypted(
			mood.context,
			AppConfig.apiBaseUrl + "/moodCommentService/add",
			jsonParams.toString()
		);
		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("itm", itm);
		dataMap.put("result", data);
		Message msg = mood.handler.obtainMessage(3, dataMap);
		mood.handler.sendMessage(msg);
	}
}
