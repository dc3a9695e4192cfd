/*
 * Applies mood-feed server results on the handler's thread. Each message carries a map with the
 * response string under "result" and optionally the affected list item under "itm". The response
 * is parsed and checked through MainService, and a failure only stops the header refresh. msg.what
 * then chooses: 1 loads a page, 7 zeroes the user's own praise and comment counters, 2 and 3 add a
 * praise or comment by the current user, 6 handles a report, 4 removes a hidden comment and 5
 * removes a mood.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.common.ListUtil;
import app.common.ObjectUtil;
import online.calsanex.yyhl.adapter.CommentAdapter;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

class MoodHandler extends Handler {
	final ShowUserMood mood;
	MoodHandler(ShowUserMood mood) {
		this.mood = mood;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Map<String, Object> itemDataMap = (Map<String, Object>)msg.obj;
			String resultStr = itemDataMap.get("result").toString();
			Map<String, Object> resultMap = JSON.parseObject(resultStr);
			boolean success = MainService.instance.checkResult(mood.context, resultMap);
			if(!success) {
				mood.swipeList.setHeaderRefreshing(false);
				return;
			}

			Map<String, Object> dataMap;
			CommentAdapter.CommentItem position = null;
			// position stays null when "itm" is empty. Cases 2 to 5, and case 6 when it removes
			// the mood, read position, so messages with those codes need the item.
			if(!ObjectUtil.isEmpty(itemDataMap.get("itm"))) {
				position = (CommentAdapter.CommentItem)itemDataMap.get("itm");
			}

			switch (msg.what) {
				case 1:
				{// mood sync
					List<Map<String, Object>> moods = (List<Map<String, Object>>)resultMap.get("json");
					// Page 1 is a fresh load, so old moods are cleared before the new ones are
					// appended; later pages only append.
					if(mood.swipeList.page == 1) {// first load
						mood.moods.clear();
					}
					mood.swipeList.addData(moods);
					break;
				}
				case 7:
				{// clear mood praise and comment counts when viewing own moods
					if(AppConfig.userId.equals(mood.userId)) {
						AppConfig.extraParams.put("moodPraiseNum", 0);
						AppConfig.extraParams.put("moodCommentNum", 0);
						Index.activeInstance.updateCounters();
					}
					break;
				}
				case 2:
				{// call praise
					List<Map<String, Object>> praise = (List<Map<String, Object>>)position.data.get("praise");
					dataMap = (Map<String, Object>)resultMap.get("json");
					// The returned praise record gets the current user's icon, sex and nickname,
					// then goes in at index 0 so the newest praise is listed first.
					dataMap.put("icon", AreaData.getIcon(AppConfig.userInfo));
					dataMap.put("sex", AppConfig.userInfo.get("sex").toString());
					dataMap.put("nickname", AppConfig.userInfo.get("nickname").toString());
					praise.add(0, dataMap);

					mood.adapter.updatePraises(praise, position);

					AppConfig.increment(4);
					break;
				}
				case 3:
				{// release mood comment
					List<Map<String, Object>> comment = (List<Map<String, Object>>)position.data.get("comment");//get current mood data

					dataMap = (Map<String, Object>)resultMap.get("json");
					dataMap.put("icon", AreaData.getIcon(AppConfig.userInfo));
					dataMap.put("sex", AppConfig.userInfo.get("sex").toString());
					dataMap.put("nickname", AppConfig.userInfo.get("nickname").toString());
					comment.add(dataMap);

					mood.adapter.updateComments(comment, position);

					AppConfig.increment(3);
					// After 200 ms, MoodScrollRunnable scrolls the list by how much the selected
					// item's comment view height changed.
					new Handler().postDelayed(new MoodScrollRunnable(this), 200L);
					break;
				}

				case 6:
				{// report
					dataMap = (Map<String, Object>)resultMap.get("json");
					int times = ObjectUtil.toInt(dataMap.get("reportTimes"));
					// The mood is removed locally once reportTimes reaches 3. For example, 2 keeps
					// it and 3 removes it; the toast shows either way.
					if(times >= 3) {
						mood.swipeList.removeItem("id", position.data.get("id").toString());
					}
					AppUtil.showToastLong(mood.context, "你的举报已提交,客服正在加急处理");
					break;
				}

				case 4:
				{// hide comment
					String commentId = itemDataMap.get("commentId").toString();

					List<Map<String, Object>> comment = (List<Map<String, Object>>)position.data.get("comment");
					// When no comment has that id, the index is negative and nothing is removed,
					// but the adapter is still refreshed.
					int removeIndex = ListUtil.indexOf(comment, "id", commentId);
					if(removeIndex >= 0) {
						comment.remove(removeIndex);
					}

					mood.adapter.updateComments(comment, position);
					break;
				}

				case 5:
				{// remove mood from list
					String moodId = position.data.get("id").toString();
					mood.swipeList.removeItem("id", moodId);
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			ErrorLogger.logError(mood.context, e);
		}
	}
}
