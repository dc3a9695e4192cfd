/*
 * Handles the degree attestation replies on the UI thread. msg.obj is a JSON string that must pass
 * MainService.checkResult before any code is acted on. Codes 1 and 2 store the returned image map
 * and its albumId on the owner and submit the degree info; code 1 fetches the info instead when
 * the map is empty. Code 3 sets degreeState to 1 and shows a message whose button closes the
 * activity. Any exception is logged and the progress dialog is dismissed.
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

class AttestDegreeHandler extends Handler {
	final AttestDegree owner;
	AttestDegreeHandler(AttestDegree owner) {
		this.owner = owner;
	}
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		try {
			Map map = JSON.parseObject((String) msg.obj);
			// A failed check ends the flow here, so the progress dialog must be closed now; in
			// this handler codes 1 and 2 leave it open, and only code 3 closes it.
			if (!MainService.instance.checkResult(owner.context, map)) {
				AppUtil.dismissProgress(owner.progressDialog);
				return;
			}
			if (msg.what == 1) {
				Map resultMap = (Map) map.get("json");
				if(resultMap != null && resultMap.size() > 0){
					owner.imageMap = resultMap;
					owner.pendingPath = resultMap.get("albumId").toString();
					owner.submitDegreeInfo();
				}else{
					owner.fetchDegreeInfo();
				}
			}else if (msg.what == 2) {
				// Unlike code 1, there is no empty check: a missing "json" throws and is handled
				// by the catch below.
				Map resultMap = (Map) map.get("json");
				owner.imageMap = resultMap;
				owner.pendingPath = resultMap.get("albumId").toString();
				owner.submitDegreeInfo();
			}else if (msg.what == 3) {
				AppUtil.dismissProgress(owner.progressDialog);
				AppConfig.userInfo.put("degreeState", 1);
				owner.showMessage("提交成功,客服正在加紧审核中!!");
				owner.msgDialog.setOnKeyListener(owner);
				owner.msgDialog.setButtonListener(new CloseClickListener(this));
			}
		} catch (Exception e) {
			ErrorLogger.logError(owner.context, e);
			AppUtil.dismissProgress(owner.progressDialog);
		}
	}
}
