/*
 * Every message carries a map whose "result" string is the server reply. Case 4 also reads
 * "groupId" and case 6 reads "length" from that map. Each reply is parsed and passed to
 * MainService.checkResult before the switch on what, and any rejection stops processing with the
 * progress dialog dismissed. Cases 3 and 5 change the message list and redraw it, while cases 1, 2
 * and 6 continue sending through Msg.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

/**
 * Handles the chat screen's server replies: 1 image sha check, 2 image upload, 3 one message
 * deleted, 4 partner moved to another group, 5 all messages cleared, 6 voice uploaded.
 */
class MsgHandler extends Handler {
    final Msg msg;

    MsgHandler(Msg msg) {
        this.msg = msg;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            Map wrap = (Map) message.obj;
            Map ret = JSON.parseObject(wrap.get("result").toString());
            if (!MainService.instance.checkResult(msg.context, ret)) {
                AppUtil.dismissProgress(msg.progressDialog);
                return;
            }
            Map json;
            switch (message.what) {
                case 1: // 检测已上传图片SHA值
                    json = (Map) ret.get("json");
                    // A stored image is sent at once; otherwise the file is uploaded first.
                    if (json != null && json.size() > 0) {
                        msg.sendAlbumImage(json);
                    } else {
                        msg.sendVoiceWhenReady(true);
                    }
                    break;
                case 2: // 上传图片
                    msg.sendAlbumImage((Map) ret.get("json"));
                    break;
                case 3: // 删除消息
                    // This removes the data of selectedItem, so the selection must still be the
                    // deleted row when the reply arrives.
                    msg.messages.remove(msg.selectedItem.data);
                    msg.refreshList();
                    break;
                case 4: // 拉黑或移出黑名单
                    // The contact list is updated only when that screen has an instance. The
                    // partner's id comes from Msg.intentData.
                    if (Contact.instance != null) {
                        Contact.instance.setContactGroup(Msg.intentData.get("id").toString(), wrap.get("groupId").toString());
                    }
                    break;
                case 5: // 清空消息
                    msg.messages.clear();
                    msg.refreshList();
                    break;
                case 6: // 上传语音
                    json = (Map) ret.get("json");
                    // The voice is sent as type "3" with the uploaded id and httpPath. A missing
                    // "length" becomes an empty string.
                    msg.sendMessage("[语音]", "3", json.get("id").toString(), json.get("httpPath").toString(), ObjectUtil.toStr(wrap.get("length"), ""));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception, from parsing or from a missing key, is logged and the progress dialog
            // is closed.
            ErrorLogger.logError(msg.context, e);
            AppUtil.dismissProgress(msg.progressDialog);
        }
    }
}
