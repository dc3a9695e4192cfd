/*
 * Receives server replies for the identity upload flow as JSON strings in msg.obj and moves the
 * upload forward or ends it. After checkResult accepts a reply, message 1 and message 2 store the
 * current result in uploadResults at uploadIndex and keep its albumId in tempPath before the next
 * upload or the submit. If message 1 carries no result, the audit status is requested instead.
 * Message 3 ends the flow with a success notice. A rejected reply, or an exception at any step,
 * resets uploadIndex to 0 and dismisses the progress dialog, so the next attempt starts again from
 * the first image.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

class AttestIdentityHandler extends Handler {
    final AttestIdentity identity;

    AttestIdentityHandler(AttestIdentity identity) { this.identity = identity; }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map<String, Object> map = (Map) com.alibaba.fastjson.JSON
                    .parseObject((String) msg.obj);
            // Rejected replies stop here, before msg.what is examined, so no stored upload result
            // changes.
            if (!MainService.instance.checkResult(this.identity.context, map)) {
                this.identity.uploadIndex = 0;
                AppUtil.dismissProgress(this.identity.progressDialog);
                return;
            }
            switch (msg.what) {
                case 1:
                    Map<String, Object> idResult = (Map<String, Object>) map.get("json");
                    // An empty or absent json map means there is no upload result, so the flow
                    // asks for the audit status instead of continuing the upload.
                    if (idResult != null && idResult.size() > 0) {
                        this.identity.uploadResults[this.identity.uploadIndex] = idResult;
                        this.identity.tempPath = idResult.get("albumId").toString();
                        this.identity.uploadNextOrSubmit();
                        break;
                    }
                    this.identity.requestAuditStatus();
                    break;
                case 2:
                    Map<String, Object> uploadResult = (Map<String, Object>) map.get("json");
                    // A missing json map here makes the albumId lookup throw, and the catch then
                    // resets the flow.
                    this.identity.uploadResults[this.identity.uploadIndex] = uploadResult;
                    this.identity.tempPath = uploadResult.get("albumId").toString();
                    this.identity.uploadNextOrSubmit();
                    break;
                case 3:
                    this.identity.uploadIndex = 0;
                    AppUtil.dismissProgress(this.identity.progressDialog);
                    // Records the submitted identity state locally as 1 before showing the notice;
                    // the message reads "Submitted, support is reviewing".
                    AppConfig.userInfo.put("identityState", 1);
                    this.identity.showMessage("提交成功,客服正在加紧审核中!");
                    this.identity.msgDialog.setOnKeyListener(this.identity);
                    this.identity.msgDialog.setButtonListener(new FinishActivityClick(this));
                    break;
            }
        } catch (Exception error) {
            ErrorLogger.logError(this.identity.context, error);
            this.identity.uploadIndex = 0;
            AppUtil.dismissProgress(this.identity.progressDialog);
        }
    }
}
