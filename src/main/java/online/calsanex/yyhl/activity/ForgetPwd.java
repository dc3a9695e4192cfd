/*
 * Resets a forgotten password from an image code, phone number, new password and, for the final
 * step, an SMS code. Both the get-code and the confirm buttons go through validateAndSubmit. That
 * method checks the fields in a fixed order, fills requestJson and starts ForgetPwdPhoneCheckTask.
 * codeType records which button was pressed, so the SMS code is required only for confirmation.
 * startCountdown disables the get-code button, starts ForgetPwdCodeTask and then the countdown
 * task, working with countdownSeconds and codeSent. showResetSuccess shows a dialog whose button
 * runs ForgetPwdCloseClick.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

import app.common.NumberUtils;
import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ImageLoader;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.MsgDialog;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

public class ForgetPwd extends MyActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText codeInput;
    private EditText imgCodeInput;
    private Button confirmButton;
    Button getCodeButton;
    private ImageView backButton;
    private ImageView imgCodeView;
    MsgDialog successDialog;
    TextView codeNoticeText;
    Context context;
    /**
     * Request body reused across attempts. Its keys are overwritten on each validation, not
     * cleared.
     */
    JSONObject requestJson = new JSONObject();
    // 1 = request SMS code, 2 = confirm reset
    int codeType;
    boolean codeSent = true;
    /**
     * Seconds left before resending; startCountdown sets it to 59.
     */
    int countdownSeconds = 0;
    @SuppressLint({"HandlerLeak"})
    Handler uiHandler = new ForgetPwdHandler(this);

    private void bindClicks() {
        this.imgCodeInput.setOnFocusChangeListener(this);
        this.imgCodeView.setOnClickListener(this);
        this.getCodeButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    private boolean validateAndSubmit() {
        String phone = this.phoneInput.getText().toString();
        String password = this.passwordInput.getText().toString();
        String code = this.codeInput.getText().toString();
        String imgCode = this.imgCodeInput.getText().toString();
        // Fields are checked image code first, then phone, then password. The user therefore sees
        // one warning at a time, and each failure returns false before anything is sent.
        if (ObjectUtil.isEmpty(imgCode)) {
            AppUtil.showWarning(this.context, "图像验证码不能为空");
            return false;
        } else if (!NumberUtils.checkLength(imgCode, 4, 4, false)) {
            AppUtil.showWarning(this.context, "请输入正确的图像验证码");
            return false;
        } else if (ObjectUtil.isEmpty(phone)) {
            AppUtil.showWarning(this.context, "注册手机号码不能为空");
            return false;
        } else if (!NumberUtils.isMobile(phone)) {
            AppUtil.showWarning(this.context, "请输入正确的手机号码");
            return false;
        } else if (ObjectUtil.isEmpty(password)) {
            AppUtil.showWarning(this.context, "新密码不能为空");
            return false;
        } else if (!NumberUtils.checkLength(password, 6, 15, false)) {
            AppUtil.showWarning(this.context, "请输入非空格的6~15位英文密码");
            return false;
        } else {
            // The SMS code must be exactly six characters, but only when confirming. For a code
            // request the possibly empty text still goes into phoneCode.
            if (this.codeType == 2) {
                if (ObjectUtil.isEmpty(code)) {
                    AppUtil.showWarning(this.context, "手机验证码不能为空");
                    return false;
                } else if (!NumberUtils.checkLength(code, 6, 6, false)) {
                    AppUtil.showWarning(this.context, "请输入正确的手机验证码");
                    return false;
                }
            }
            this.requestJson.put("code", imgCode);
            this.requestJson.put("phone", phone);
            this.requestJson.put("password", password);
            this.requestJson.put("phoneCode", code);
            resetPassword();
            // True means the task was started. onClick ignores the value.
            return true;
        }
    }

    private void resetPassword() {
        new ForgetPwdPhoneCheckTask(this).start();
    }

    private void checkImgCode()
    {
        String code = this.imgCodeInput.getText().toString();
        if (ObjectUtil.isEmpty((Object)code))
        {
            AppUtil.showWarning(this.context, "图像验证码不能为空");
            return;
        }
        // Uses the same four-character rule as validateAndSubmit before handing the code to
        // ForgetPwdImageCodeTask.
        if (!NumberUtils.checkLength(code, 4, 4, false))
        {
            AppUtil.showWarning(this.context, "请输入正确的图像验证码");
            return;
        }
        new ForgetPwdImageCodeTask(this, code).start();
    }

    final void requestSmsCode() {
        new ForgetPwdResetThread(this).start();
    }

    private void refreshImgCode() {
        // The timestamp query makes each URL distinct, so tapping the image asks the server for a
        // new code image.
        ImageLoader.display(this.imgCodeView, AppConfig.apiBaseUrl + "/imageService/getValidateCode?t=" + new Date().getTime());
    }

    private void sendSmsCode()
    {
        new ForgetPwdCodeTask(this).start();
    }

    private void bindViews() {
        this.phoneInput = findViewById(R.id.phone);
        this.passwordInput = findViewById(R.id.password);
        this.codeInput = findViewById(R.id.code);
        this.imgCodeInput = findViewById(R.id.imgCode);
        this.confirmButton = findViewById(R.id.confirm);
        this.getCodeButton = findViewById(R.id.getCode);
        this.backButton = findViewById(R.id.backIcon);
        this.imgCodeView = findViewById(R.id.getImgCode);
        this.codeNoticeText = findViewById(R.id.codeNotice);
    }

    final void showResetSuccess() {
        if (this.successDialog == null) {
            this.successDialog = new MsgDialog(this.context);
            this.successDialog.setButtonListener(new ForgetPwdCloseClick(this));
            this.successDialog.setMessage("密码修改成功,请重新登陆!");
        }
        this.successDialog.show();
    }

    final void startCountdown()
    {
        this.codeSent = true;
        this.getCodeButton.setText("60秒后可重发");
        this.getCodeButton.setEnabled(false);
        // The label already shows 60, so the counter starts one lower for the countdown task.
        this.countdownSeconds = 59;
        // The SMS request is started before the countdown thread.
        sendSmsCode();
        new ForgetPwdCountdownTask(this).start();
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.backIcon:
            finish();
            return;
        case R.id.confirm:
            // codeType has to be set before validation, because validateAndSubmit reads it.
            this.codeType = 2;
            validateAndSubmit();
            return;
        case R.id.getCode:
            this.codeType = 1;
            validateAndSubmit();
            return;
        case R.id.getImgCode:
            refreshImgCode();
            return;
        default:
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.forget_pwd);
        this.context = this;
        bindViews();
        bindClicks();
        refreshImgCode();
    }

    @Override
    protected void onDestroy()
    {
        // The success dialog is dismissed so it does not outlive the activity.
        if (this.successDialog != null) {
            this.successDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The image code is checked as soon as focus leaves its field, so a wrong code is reported
        // before the user fills in the rest.
        if (!hasFocus) {
            checkImgCode();
        }
    }
}
