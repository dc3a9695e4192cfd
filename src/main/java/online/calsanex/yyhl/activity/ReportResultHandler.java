/*
 * Runs the report screen's image steps from replies wrapped as maps under "result". Message 2, the
 * digest check, either calls startDraftLoad or records the returned album and continues with
 * onImageAdded. Message 3, after an upload, records the album the same way. Message 1 stores the
 * returned image record, then loads the next image or submits the report. A rejected reply or any
 * exception closes the progress dialog.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

class ReportResultHandler extends Handler {

    final ReportUser user;

    ReportResultHandler(ReportUser user) {
        this.user = user;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        try {
            Map wrap = (Map) msg.obj;
            // A null message object or null "result" throws here and lands in the catch, which
            // logs and closes the progress dialog. The worker threads' failure messages end this
            // way.
            Map ret = JSON.parseObject(wrap.get("result").toString());
            if (!MainService.instance.checkResult(user.context, ret)) {
                AppUtil.dismissProgress(user.progressDialog);
                return;
            }
            switch (msg.what) {
                case 1:
                    user.imageMap = (Map) ret.get("json");
                    // Images left in selectedImageList are handled one at a time, and the report
                    // is submitted only when the list is empty.
                    if (user.selectedImageList.size() > 0) {
                        user.loadNextImage();
                    } else {
                        user.onReportSubmitted();
                    }
                    break;
                case 2: // 检测已上传图片SHA值
                    Map data = (Map) ret.get("json");
                    // An empty or missing json leads to startDraftLoad. Otherwise the album from
                    // the reply is kept, so later images join it.
                    if (data == null || data.size() <= 0) {
                        user.startDraftLoad();
                    } else {
                        // 设置图片所属的相册
                        user.albumId = data.get("albumId").toString();
                        user.onImageAdded();
                    }
                    break;
                case 3:
                    Map map = (Map) ret.get("json");
                    user.albumId = map.get("albumId").toString();
                    user.onImageAdded();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logError(user.context, e);
            AppUtil.dismissProgress(user.progressDialog);
        }
    }
}
