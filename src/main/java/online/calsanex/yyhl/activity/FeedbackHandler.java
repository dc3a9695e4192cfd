/*
 * Main-thread handler for the feedback submission flow. It parses each message's "result" string
 * as JSON and passes it to MainService.checkResult before message.what picks the step. Step 1
 * keeps the "json" payload as owner.extras and either starts compressing and uploading the
 * selected images or finishes the submit. Step 2 moves to the next image when its payload is
 * non-empty and otherwise restarts the upload thread, and step 3 simply moves to the next image. A
 * failed check or any exception closes the progress dialog.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import online.calsanex.yyhl.service.MainService;
import app.device.AppUtil;
import app.device.ErrorLogger;

class FeedbackHandler
        extends Handler {
    FeedbackHandler(Feedback feedback) {
        this.owner = feedback;
    }

    public void handleMessage(Message message) {
        try {
            // obj must be a map with a "result" string, or the exception is logged and the
            // progress dialog closed.
            Map map = (Map) message.obj;
            Map parseObject = JSON.parseObject(map.get("result").toString());
            if (MainService.instance.checkResult(this.owner.context, parseObject)) {
                switch (message.what) {
                    case 1:
                        this.owner.extras = (Map) parseObject.get("json");
                        if (this.owner.selectedImages.size() > 0) {
                            this.owner.compressAndUpload();
                            return;
                        } else {
                            this.owner.finishSubmit();
                            return;
                        }
                    case 2:
                        Map map2 = (Map) parseObject.get("json");
                        // Only whether the payload is empty matters here; none of its values are
                        // stored.
                        if (map2 != null && map2.size() > 0) {
                            this.owner.uploadNextImage();
                            return;
                        } else {
                            this.owner.startUploadThread();
                            return;
                        }
                    case 3:
                        // Step 3 ignores the payload and goes straight to the next image.
                        this.owner.uploadNextImage();
                        return;
                    default:
                        return;
                }
            } else {
                AppUtil.dismissProgress(this.owner.progressDialog);
            }
        } catch (Exception e) {
            ErrorLogger.logError(this.owner.context, e);
            AppUtil.dismissProgress(this.owner.progressDialog);
        }
    }

    final Feedback owner;
}
