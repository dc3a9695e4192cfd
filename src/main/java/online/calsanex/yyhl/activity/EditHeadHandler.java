/*
 * Handles results posted to EditHead's handler. Each message carries a map whose "result" string
 * is parsed as JSON and checked by MainService before the message code chooses the action. Code 3
 * loads the first returned image and disables the buttons. Code 2 reports a finished upload. Code
 * 1 copies the image fields into head.json and refreshes the head picture. Any exception is logged
 * with the head's context.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.common.ObjectUtil;
import online.calsanex.yyhl.service.MainService;

class EditHeadHandler extends Handler {

    final EditHead head;

    EditHeadHandler(EditHead editHead) {
        head = editHead;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map textObject = (Map) msg.obj;
            String result = textObject.get("result").toString();
            JSONObject resultJson = JSON.parseObject(result);

            // 校验请求结果
            if (!MainService.instance.checkResult(head.context, resultJson)) {
                AppUtil.dismissProgress(head.progressDialog);
                return;
            }

            switch (msg.what) {
                case 3:
                    List uris = (List) resultJson.get("json");

                    // An empty list does nothing; only the first entry's httpPath is loaded, and
                    // the result goes to a callback that holds this handler.
                    if (uris.size() > 0) {
                        EditHeadBitmapCallback imageLoader = new EditHeadBitmapCallback(this);
                        ImageLoader.loadAsync(((Map) uris.get(0)).get("httpPath").toString(), imageLoader, 2);
                        head.showMessage("头像正在审核中...");

                        head.disableButtons();
                    }

                    break;

                case 2:
                    head.onUploadSuccess();
                    head.disableButtons();
                    break;

                case 1:
                    Map image = (Map) resultJson.get("json");

                    // A missing or empty image makes refreshHeadFromNet receive true instead of
                    // false.
                    if (image != null && image.size() > 0) {
                        head.json.put("id", image.get("id").toString());

                        // parentId is copied only when it is present; the other fields are read
                        // with toString, so an absent one throws and ends in the catch below.
                        if (!ObjectUtil.isEmpty(image.get("parentId")))
                            head.json.put("parentId", image.get("parentId").toString());

                        head.json.put("localPath", image.get("localPath").toString());
                        head.json.put("state", image.get("state").toString());
                        head.json.put("albumId", image.get("albumId").toString());

                        head.refreshHeadFromNet(false);
                    } else {
                        head.refreshHeadFromNet(true);
                    }

                    break;
            }
        } catch (Exception e) {
            ErrorLogger.logError(head.context, e);
        }
    }

}
