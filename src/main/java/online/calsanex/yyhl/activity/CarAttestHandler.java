/*
 * Handles the car-attestation replies on the handler's thread, each reply being a JSON string in
 * msg.obj. A reply that fails checkResult, or that throws, dismisses the progress dialog. Code 1
 * is the image check: a non-empty json means the image is already stored, so its albumId is reused
 * and submitCarInfo runs; otherwise fetchCarInfo is called. Code 2 (upload) also leads to
 * submitCarInfo. The dialog stays up between steps and is closed only at code 3, which records
 * carState 1 and shows the final message.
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

class CarAttestHandler extends Handler {
	final AttestCar car;

	CarAttestHandler(AttestCar car) {
		this.car = car;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Map resultMap = JSON.parseObject((String) msg.obj);
			if (!MainService.instance.checkResult(car.context, resultMap)) {
				AppUtil.dismissProgress(car.progressDialog);
				return;
			}
			if (msg.what == 1) {
				Map json = (Map) resultMap.get("json");
				// 图片已存在则直接提交,否则先上传图片
				if (json != null && json.size() > 0) {
					car.imageData = json;
					car.uploadPath = json.get("albumId").toString();
					car.submitCarInfo();
				} else {
					car.fetchCarInfo();
				}
			} else if (msg.what == 2) {
				Map json = (Map) resultMap.get("json");
				car.imageData = json;
				car.uploadPath = json.get("albumId").toString();
				car.submitCarInfo();
			} else if (msg.what == 3) {
				AppUtil.dismissProgress(car.progressDialog);
				AppConfig.userInfo.put("carState", 1);
				car.showMessage("提交成功,客服正在加紧审核中!!");
				car.msgDialog.setOnKeyListener(car);
				car.msgDialog.setButtonListener(new FinishActivityClickListener(this));
			}
		} catch (Exception e) {
			ErrorLogger.logError(car.context, e);
			AppUtil.dismissProgress(car.progressDialog);
		}
	}
}
