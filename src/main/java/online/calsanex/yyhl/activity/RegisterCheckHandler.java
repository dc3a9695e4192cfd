/*
 * Handler for RegisterDetail's existence checks. It parses the result map sent by
 * WeixinExistsThread (message 1) or QqExistsThread (message 2) and stops if MainService rejects
 * the result. Otherwise it either shows a toast that the account is taken or moves registration
 * on.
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

class RegisterCheckHandler extends Handler {
    final RegisterDetail registerDetail;

    RegisterCheckHandler(RegisterDetail detail) {
        this.registerDetail = detail;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // A null response makes toString throw; the catch only logs it, so no toast appears
            // and registration does not advance.
            Map result = JSON.parseObject(((Map) msg.obj).get("result").toString());
            if (!MainService.instance.checkResult(this.registerDetail.context, result, false)) {
                return;
            }
            // The account counts as taken only when the "json" field compares equal to the string
            // "true".
            boolean registered = ObjectUtil.isEqual(result.get("json"), "true");
            switch(msg.what) {
                case 1:
                    if (registered) {
                        AppUtil.showToast(this.registerDetail.context, "微信已存在,请更换");
                    } else {
                        this.registerDetail.startBackgroundTask();
                    }
                    break;
                case 2:
                    if (registered) {
                        AppUtil.showToast(this.registerDetail.context, "QQ已存在,请更换");
                    } else {
                        AppUtil.startActivity(this.registerDetail, RegisterPhone.class);
                    }
            }
        } catch (Exception e) {
            ErrorLogger.logError(this.registerDetail.context, e);
        }
    }
}
