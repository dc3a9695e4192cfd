/*
 * Worker thread that sends a friend edit request with the friend id and, when given, groupId and
 * chat, then posts the reply to contact.handler with message code 3.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditFriendThread extends Thread {
	final Contact contact;
	final String friendId;
	final String groupId;
	final String chat;

	EditFriendThread(Contact contact, String friendId, String groupId,
					 String chat) {
		super();
		this.contact = contact;
		this.friendId = friendId;
		this.groupId = groupId;
		this.chat = chat;
	}

	public void run() {
		JSONObject params = new JSONObject();
		params.put("id", friendId);
		// A null groupId or chat leaves that key out of the request, so only the values given are
		// sent.
		if (groupId != null) {
			params.put("groupId", groupId);
		}
		if (chat != null) {
			params.put("chat", chat);
		}
		String result = SecureHttpUtil.requestEncrypted(
				contact.context, AppConfig.apiBaseUrl
						+ "/userFriendService/edit", params.toJSONString());
		// 请求结果
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("result", result);
		Message resultMsg = this.contact.handler.obtainMessage(3,
				data);
		// 发送提交结果
		this.contact.handler.sendMessage(resultMsg);
	}
}
