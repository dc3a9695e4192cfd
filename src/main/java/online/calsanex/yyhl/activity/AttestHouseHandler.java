/*
 * Handles server replies for a house-attestation flow on the main thread, parsing message.obj as a
 * JSON string and letting MainService reject failed results. Codes 1 and 2 store the returned
 * "json" map and its "albumId", then call submit. Code 1 instead starts area loading when the map
 * is empty or missing. Code 3 marks the user's house state and shows a success dialog whose button
 * closes the activity. A thrown exception is logged and the progress dialog dismissed.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

class AttestHouseHandler extends Handler {
    final AttestHouse house;

    AttestHouseHandler(AttestHouse attestHouse) {
        this.house = attestHouse;
    }

    @Override
    public void handleMessage(Message message){
        try {
            // Here obj is expected to be the raw reply string itself, not a map; any other type
            // makes the cast throw into the catch.
            Map parseObject = JSON.parseObject((String) message.obj);
            if (!MainService.instance.checkResult(this.house.context,parseObject)) {
                AppUtil.dismissProgress(house.progressDialog);
                return;
            }
            if (message.what == 1) {
                Map map = (Map) parseObject.get("json");
                // On this path the progress dialog is not dismissed here; startLoadAreas is called
                // instead.
                if (map == null || map.size() <= 0) {
                    house.startLoadAreas();
                    return;
                }
                house.uploadResult = map;
                // albumId must be present, or toString throws and the catch logs it and closes the progress dialog.
                house.resultText = map.get("albumId").toString();
                house.submit();
            } else if (message.what == 2) {
                // Code 2 has no empty check, so a missing json map throws a NullPointerException
                // into the catch.
                Map map2 = (Map) parseObject.get("json");
                house.uploadResult = map2;
                house.resultText = map2.get("albumId").toString();
                house.submit();
            } else if (message.what == 3) {
                AppUtil.dismissProgress(house.progressDialog);
                // The shared AppConfig.userInfo map gets houseState 1 before the message is shown.
                AppConfig.userInfo.put("houseState", 1);
                house.showMessage("提交成功,客服正在加紧审核中!!");
                // The dialog's key listener is the activity itself, and its button finishes the
                // activity through ExitClickListener.
                house.msgDialog.setOnKeyListener(house);
                house.msgDialog.setButtonListener(new ExitClickListener(this));
            }
        } catch (Exception e) {
            ErrorLogger.logError(this.house.context, e);
            AppUtil.dismissProgress(this.house.progressDialog);
        }
    }

}
