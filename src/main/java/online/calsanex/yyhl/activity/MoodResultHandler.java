/*
 * Applies the replies of the mood screen's background requests on the handler's thread. Each
 * message object is a map: "result" holds the service's JSON text, "itm" the affected list item,
 * and "commentId" the comment to delete. msg.what picks the action: load a page, praise, comment,
 * delete a comment, delete an entry, or report. A reply rejected by MainService.checkResult stops
 * the refresh header and changes nothing, and any exception is logged.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.common.ListUtil;
import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.adapter.CommentAdapter;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

class MoodResultHandler extends Handler {

    final Mood mood;

    MoodResultHandler(Mood mood) {
        this.mood = mood;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        try {
            Map wrap = (Map) msg.obj;
            Map ret = JSON.parseObject(wrap.get("result").toString());
            if (!MainService.instance.checkResult(mood.context, ret)) {
                mood.swipeList.setHeaderRefreshing(false);
                return;
            }
            CommentAdapter.CommentItem itemData = null;
            // itemData stays null when "itm" is empty. Case 1 is the only case that does not read
            // it.
            if (!ObjectUtil.isEmpty(wrap.get("itm"))) {
                itemData = (CommentAdapter.CommentItem) wrap.get("itm");
            }
            List list;
            Map data;
            switch (msg.what) {
                case 1: // 加载动态列表
                    list = (List) ret.get("json");
                    // On page 1 the existing entries are cleared before the new page is added;
                    // later pages are appended.
                    if (mood.swipeList.page == 1) {
                        mood.moodList.clear();
                    }
                    mood.swipeList.addData(list);
                    break;
                case 2: // 点赞
                    list = (List) itemData.data.get("praise");
                    data = (Map) ret.get("json");
                    // The returned praise record gets the current user's icon, sex and nickname
                    // before it is shown.
                    data.put("icon", AreaData.getIcon(AppConfig.userInfo));
                    data.put("sex", AppConfig.userInfo.get("sex").toString());
                    data.put("nickname", AppConfig.userInfo.get("nickname").toString());
                    // New praises go to the front of the list, while new comments are appended to
                    // the end.
                    list.add(0, data);
                    mood.adapter.updatePraises(list, itemData);
                    AppConfig.increment(4);
                    break;
                case 3: // 评论
                    list = (List) itemData.data.get("comment");
                    data = (Map) ret.get("json");
                    data.put("icon", AreaData.getIcon(AppConfig.userInfo));
                    data.put("sex", AppConfig.userInfo.get("sex").toString());
                    data.put("nickname", AppConfig.userInfo.get("nickname").toString());
                    list.add(data);
                    mood.adapter.updateComments(list, itemData);
                    AppConfig.increment(3);
                    // A ListHeightScroller is posted 200 ms later, on a new Handler bound to this
                    // thread's looper.
                    new Handler().postDelayed(new ListHeightScroller(this), 200);
                    break;
                case 4: // 删除评论
                    list = (List) itemData.data.get("comment");
                    // The comment is matched by its "id". An index below 0 (not found) leaves the
                    // list untouched, but the adapter is still refreshed.
                    int index = ListUtil.indexOf(list, "id", wrap.get("commentId").toString());
                    if (index >= 0) {
                        list.remove(index);
                    }
                    mood.adapter.updateComments(list, itemData);
                    break;
                case 5: // 删除
                    mood.swipeList.removeItem("id", itemData.data.get("id").toString());
                    break;
                case 6: // 举报
                    data = (Map) ret.get("json");
                    int reportTimes = ObjectUtil.toInt(data.get("reportTimes"));
                    // Example: a reportTimes of 3 or more removes the entry from the list at once,
                    // while 2 keeps it. The toast shows either way.
                    if (reportTimes >= 3) {
                        mood.swipeList.removeItem("id", itemData.data.get("id").toString());
                    }
                    AppUtil.showToast(mood.context, "你的举报已提交,客服正在加急处理");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logError(mood.context, e);
        }
    }
}
