/*
 * Second registration step: the user enters the 6-digit SMS code for the phone saved in
 * AppConfig.userInfo. Opening the screen starts a 60-second countdown and a
 * PhoneCodeRequestThread, and the resend link opens a dialog with a server image code whose
 * confirm button goes to ImageCodeClickListener. Next either starts the head upload at once, when
 * AppConfig.shareParams is set, or stores the code and calls MainService.instance.checkForUpdate;
 * MainService then answers through the LoginListener methods, where success leads to the head
 * upload and failure hides the progress dialog. The countdown state is held in static fields, so
 * every instance of this screen shares it.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Date;

import app.device.AppUtil;
import app.device.ImageLoader;
import app.common.NumberUtils;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.ConfirmBoxDialog;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.EditTextWithClear;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

public class RegisterPhoneCode extends MyActivity implements View.OnClickListener, MainService.LoginListener {

    public static RegisterPhoneCode instance;
    Context context;

    /**
     * Static, so it points to the link of the most recently created screen; bindViews reassigns it
     * in each onCreate.
     */
    static TextView sendCodeView;
    private ImageView backIcon;
    private TextView phoneText;
    EditText phoneCodeInput;
    private Button nextButton;

    private LinearLayout phoneCodeLayout;
    private TextView phoneLabel;
    EditTextWithClear imgCodeInput;
    private ImageView validateCodeImage;

    ConfirmMsgDialog msgDialog;
    ConfirmBoxDialog boxDialog;
    ProgressDialog progressDialog;

    /**
     * These two fields are static, so a countdown that is already running keeps its value when the
     * screen is created again; startCountdown treats 60 as the value at which no countdown is
     * running.
     */
    static boolean canSendCode = true;
    static int countdownSeconds = 60;

    File headFile;
    JSONObject registerJson;

    @SuppressLint("HandlerLeak")
    Handler handler = new PhoneCodeHandler(this);

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        phoneCodeInput.addTextChangedListener(new PhoneCodeTextWatcher(this));
    }

    /**
     * Next is enabled only for exactly 6 characters; 5 or 7 characters keep it disabled.
     */
    final void updateNextEnabled() {
        String phoneCode = phoneCodeInput.getText().toString();
        if (NumberUtils.checkLength(phoneCode, 6, 6, false)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * The label and the grey disabled state are applied on every call, but the request thread and
     * the countdown runnable start only when countdownSeconds is 60. For example, reopening the
     * screen while the count is at 42 shows "42秒后可重发验证码" without sending a second request or
     * starting a second countdown.
     */
    final void startCountdown() {
        sendCodeView.setText(countdownSeconds + "秒后可重发验证码");
        sendCodeView.setEnabled(false);
        sendCodeView.setTextColor(Color.GRAY);
        if (countdownSeconds != 60) {
            return;
        }
        startRegisterThread();
        CountdownRunnable runnable = new CountdownRunnable(this);
        // A zero delay queues the first tick on the handler's thread instead of running it inline.
        handler.postDelayed(runnable, 0);
    }

    /**
     * MainService calls this through loginListener; only the progress dialog is hidden, so the
     * entered code stays and Next can be pressed again.
     */
    @Override
    public void onLoginFailed() {
        this.hideProgress();
    }

    @Override
    public void onLoginSucceeded() {
        this.uploadHeadAndRegister();
    }

    /**
     * Reuses the progress dialog through AppUtil.showProgress and then starts the upload thread;
     * it runs after a successful login, or directly from Next when shareParams is set.
     */
    private void uploadHeadAndRegister() {
        progressDialog = AppUtil.showProgress(context, progressDialog, "正在上传头像...");
        PhoneCodeImageUploadThread headUploadThread = new PhoneCodeImageUploadThread(this);
        headUploadThread.start();
    }

    private void startRegisterThread() {
        PhoneCodeRequestThread registerThread = new PhoneCodeRequestThread(this);
        registerThread.start();
    }

    /**
     * Starts an IconUploadTask and passes on whether this is a retry.
     */
    void requestCode(boolean isRetry) {
        IconUploadTask codeThread = new IconUploadTask(this, isRetry);
        codeThread.start();
    }

    /**
     * Only hides the dialog, keeping it for reuse by AppUtil.showProgress; onDestroy dismisses it.
     */
    final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
    }

    private View buildPhoneCodeView() {
        if (phoneCodeLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            phoneCodeLayout = (LinearLayout) inflater.inflate(R.layout.phone_code, null);
            phoneLabel = phoneCodeLayout.findViewById(R.id.phone);
            imgCodeInput = phoneCodeLayout.findViewById(R.id.code);
            validateCodeImage = phoneCodeLayout.findViewById(R.id.img);
            validateCodeImage.setOnClickListener(this);
        }
        phoneLabel.setText(ObjectUtil.formatPhone(phoneText.getText().toString()));
        refreshValidateCode();
        return phoneCodeLayout;
    }

    private void refreshValidateCode() {
        String cacheKey = "" + new Date().getTime();
        ImageLoader.display(validateCodeImage, AppConfig.apiBaseUrl + "/imageService/getValidateCode?t=" + cacheKey);
    }

    /**
     * Both the back icon and the hardware back key open this prompt: confirm (等待) runs
     * PhoneCodeDismissClickListener and cancel (返回) runs DismissAndFinishClickListener.
     */
    private void showBackConfirm() {
        if (msgDialog == null) {
            msgDialog = new ConfirmMsgDialog(context);
            msgDialog.setMessage("验证码可能会有延迟，是否稍等片刻");
            msgDialog.setConfirmText("等待");
            msgDialog.setCancelText("返回");
            msgDialog.setConfirmListener(new PhoneCodeDismissClickListener(this));
            msgDialog.setCancelListener(new DismissAndFinishClickListener(this));
        }
        msgDialog.show();
    }

    private void loadPhoneInfo() {
        // Both "headPath" and "phone" must be in AppConfig.userInfo before this screen opens,
        // because each is converted with toString; headFile is the image that the upload thread
        // later sends.
        headFile = new File(AppConfig.userInfo.get("headPath").toString());
        phoneText.setText(ObjectUtil.formatPhone(AppConfig.userInfo.get("phone").toString()));
    }

    private void bindViews() {
        backIcon = findViewById(R.id.backIcon);
        phoneText = findViewById(R.id.phone);
        sendCodeView = findViewById(R.id.sendCode);
        phoneCodeInput = findViewById(R.id.phoneCode);
        nextButton = findViewById(R.id.next);
    }

    /**
     * Stores the entered code in AppConfig.userInfo and hands over to MainService, which reports
     * back through the LoginListener registered in onCreate.
     */
    private void registerAccount() {
        progressDialog = AppUtil.showProgress(context, progressDialog, "正在注册账号...");
        AppConfig.userInfo.put("phoneCode", phoneCodeInput.getText().toString());
        MainService.instance.checkForUpdate(context);
    }

    private void showSendCodeConfirm() {
        if (boxDialog == null) {
            boxDialog = new ConfirmBoxDialog(context);
            boxDialog.setTitle("验证码会发送到手机");
        }
        // The dialog is built once, but its confirm listener is replaced every time it opens.
        boxDialog.setOnConfirmClickListener(new ImageCodeClickListener(this));
        boxDialog.setBodyView(buildPhoneCodeView());
        boxDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                showBackConfirm();
                break;
            case R.id.img:
                refreshValidateCode();
                break;
            case R.id.next:
                // When shareParams is set, the registerAccount path is skipped and the head upload
                // starts at once.
                if (AppConfig.shareParams != null) {
                    uploadHeadAndRegister();
                } else {
                    registerAccount();
                }
                break;
            case R.id.sendCode:
                showSendCodeConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarColor(this, R.color.activity_bg);
        setContentView(R.layout.register_phone_code);
        instance = this;
        context = this;
        // This registration lets MainService reach onLoginSucceeded and onLoginFailed; onDestroy
        // clears it only if it still points to this screen, so a newer instance keeps its own
        // registration.
        MainService.loginListener = this;
        bindViews();
        bindListeners();
        loadPhoneInfo();
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        if (msgDialog != null) {
            msgDialog.dismiss();
        }
        if (boxDialog != null) {
            boxDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (MainService.loginListener == this) {
            MainService.loginListener = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is intercepted to show the prompt; repeats from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showBackConfirm();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
