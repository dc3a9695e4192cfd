/*
 * Handles replies for the job attestation screen on the handler's thread. Each message's obj is
 * parsed as a JSON string, checked by MainService, and then routed by code. Codes 1 and 2 store
 * the returned map and its albumId before calling submitJob. Code 3 marks the job state as 1 and
 * shows a message whose button finishes the screen.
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

class AttestHandler extends Handler {
    final AttestJob activity;

    AttestHandler(AttestJob attestJob) {
        this.activity = attestJob;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            String result = (String) msg.obj;
            Map resultMap = (Map) JSON.parseObject(result);
            // A result that the shared check rejects stops processing here, and the progress
            // dialog is dismissed so it does not stay on screen.
            if (!MainService.instance.checkResult(this.activity.context, resultMap)) {
                AppUtil.dismissProgress(this.activity.progressDialog);
                return;
            }
            if (msg.what == 1) {
                Map json = (Map) resultMap.get("json");
                // With a missing or empty json map, requestAuditStatus is called instead of
                // submitJob.
                if (json != null && json.size() > 0) {
                    this.activity.uploadResult = json;
                    this.activity.tempPath = json.get("albumId").toString();
                    this.activity.submitJob();
                } else {
                    this.activity.requestAuditStatus();
                }
            } else if (msg.what == 2) {
                // Unlike code 1, there is no empty check here. A missing json or albumId throws,
                // and the catch below logs it and dismisses the progress dialog.
                Map json = (Map) resultMap.get("json");
                this.activity.uploadResult = json;
                this.activity.tempPath = json.get("albumId").toString();
                this.activity.submitJob();
            } else if (msg.what == 3) {
                AppUtil.dismissProgress(this.activity.progressDialog);
                // 用户职位修改
                AppConfig.userInfo.put("jobState", 1);
                this.activity.showMessage("提交成功,客服正在加紧审核中!!");
                this.activity.msgDialog.setOnKeyListener(this.activity);
                this.activity.msgDialog.setButtonListener(new FinishOnClick(this));
            }
        } catch (Exception e) {
            ErrorLogger.logError(this.activity.context, e);
            AppUtil.dismissProgress(this.activity.progressDialog);
        }
    }
}
