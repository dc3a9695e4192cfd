/*
 * Handles replies on the phone registration screen, using the codes that PhoneExistsThread (1) and
 * ImageCodeCheckThread (2) post. A number that already exists shows a warning, and a free number
 * opens the confirm dialog. A passed code check saves the input, hides that dialog, and opens
 * RegisterPhoneCode.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.common.ObjectUtil;
import online.calsanex.yyhl.service.MainService;

class RegisterPhoneHandler extends Handler {
    final RegisterPhone activity;

    RegisterPhoneHandler(RegisterPhone registerPhone) {
        this.activity = registerPhone;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleMessage(Message msg) {
        try {
            Map<String, String> synSet = (Map<String, String>) msg.obj;
            Map result = JSON.parseObject(synSet.get("result").toString());
            // A rejected result ends processing here, so neither the warning nor the next screen
            // appears.
            if (!MainService.instance.checkResult(this.activity.context, result, false)) {
                return;
            }
            if (msg.what == 1) {
                // Only a json value equal to "true" counts as an existing number; any other value
                // opens the confirm dialog.
                if (ObjectUtil.isEqual(result.get("json"), "true")) {
                    AppUtil.showWarning(this.activity.context, "手机号码已存在,请更换");
                } else {
                    // 显示的提示框
                    this.activity.showConfirmDialog();
                }
            } else if (msg.what == 2) {
                this.activity.saveInput();
                this.activity.confirmBoxDialog.hide();
                AppUtil.startActivity(this.activity, RegisterPhoneCode.class);
            }
        } catch (Exception e) {
            ErrorLogger.logError(this.activity.context, e);
        }
    }
}
