/*
 * Handles server replies for the mood-posting flow on the main thread. For each message it parses
 * the "result" string as JSON and checks it through MainService before anything else happens.
 * message.what picks the step: 1 stores the "json" payload as owner.extras and starts uploading
 * images if any are queued, otherwise it finishes. Steps 2 and 3 take an album id into
 * owner.pendingName and continue the upload chain, and step 2 restarts the whole upload when its
 * payload is empty. A failed check or any exception closes the progress dialog, which ends the
 * flow.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;
import app.device.AppUtil;
import app.device.ErrorLogger;

class AddMoodHandler extends Handler {
    AddMoodHandler(AddMood addMood) {
        this.owner = addMood;
    }

    public void handleMessage(Message message) {
        try {
            // obj must be a map with a "result" string; anything else throws, is logged and ends the flow.
            Map map = (Map) message.obj;
            Map parseObject = JSON.parseObject(map.get("result").toString());
            // checkResult decides whether the reply counts as a success; when it does not, only
            // the dialog is dismissed and no owner state changes.
            if (MainService.instance.checkResult(this.owner.context, parseObject)) {
                switch (message.what) {
                    case 1:
                        this.owner.extras = (Map) parseObject.get("json");
                        // The counter is bumped before the image check, so it runs whether or not
                        // images follow.
                        AppConfig.increment(1);
                        if (this.owner.imagePaths.size() > 0) {
                            this.owner.uploadCurrentImage();
                            return;
                        } else {
                            this.owner.finishWithResult();
                            return;
                        }
                    case 2:
                        Map map2 = (Map) parseObject.get("json");
                        // An absent or empty "json" map in step 2 sends the flow back to
                        // startUploadAll instead of reading an album id.
                        if (map2 == null || map2.size() <= 0) {
                            this.owner.startUploadAll();
                            return;
                        } else {
                            this.owner.pendingName = map2.get("albumId").toString();
                            this.owner.uploadNextOrFinish();
                            return;
                        }
                    case 3:
                        // Step 3 has no empty check: a missing "json" or "albumId" throws and
                        // lands in the catch below.
                        this.owner.pendingName = ((Map) parseObject.get("json")).get("albumId").toString();
                        this.owner.uploadNextOrFinish();
                        return;
                    default:
                        return;
                }
            } else {
                AppUtil.dismissProgress(this.owner.progressDialog);
            }
        } catch (Exception e) {
            // The progress dialog is also dismissed here so a failed step does not leave it open.
            ErrorLogger.logError(this.owner.context, e);
            AppUtil.dismissProgress(this.owner.progressDialog);
        }
    }

    final AddMood owner;
}
