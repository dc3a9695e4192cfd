/*
 * Validates the typed image code on the RegisterPhoneCode screen, stores it and starts the
 * countdown.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;
import app.common.ObjectUtil;
import app.common.NumberUtils;
import online.calsanex.yyhl.util.AppConfig;

class ImageCodeClickListener implements View.OnClickListener {

    final RegisterPhoneCode page;

    ImageCodeClickListener(RegisterPhoneCode p) {
        page = p;
    }

    @Override
    public void onClick(View v) {
        String val = page.imgCodeInput.getText().toString();
        if (ObjectUtil.isEmpty(val)) {
            AppUtil.showToast(page.context, "图像验证码不能为空");
            return;
        }
        // The code must be exactly 4 characters; both bounds passed to checkLength are 4.
        if (!NumberUtils.checkLength(val, 4, 4, false)) {
            AppUtil.showToast(page.context, "请输入正确的图像验证码");
            return;
        }
        // PhoneCodeRequestThread later reads this value from AppConfig.userInfo as the "code"
        // parameter.
        AppConfig.userInfo.put("imgCode", val);
        page.startCountdown();
    }
}
