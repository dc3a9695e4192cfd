/*
 * First registration step: collects a phone number, a password and an optional inviter code,
 * restoring earlier entries from the shared AppConfig.userInfo map and writing them back with
 * saveInput. Text watchers on the phone and password fields drive updateNextButton, so Next can
 * only be clicked once both fields are valid, and a click on Next starts a PhoneExistsThread. The
 * confirm dialog shows the formatted phone and a server image code that is reloaded when tapped,
 * and RefreshOnClick handles its confirm button.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import app.device.AppUtil;
import app.device.ImageLoader;
import app.common.NumberUtils;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.ConfirmBoxDialog;
import me.xingchao.android.xbase.widget.EditTextWithClear;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

public class RegisterPhone extends MyActivity implements View.OnClickListener {

    /**
     * Set to the newest activity in onCreate, giving other classes a static reference to it;
     * onDestroy here does not clear it.
     */
    public static RegisterPhone instance;
    Context context;

    private ImageView backIcon;
    EditText phoneInput;
    EditText passwordInput;
    private EditText inviterCodeInput;
    private Button nextButton;

    ConfirmBoxDialog confirmBoxDialog;
    private LinearLayout phoneCodeLayout;
    private TextView phoneLabel;
    EditTextWithClear imgCodeInput;
    private ImageView validateCodeImage;

    @SuppressLint("HandlerLeak")
    Handler handler = new RegisterPhoneHandler(this);

    /**
     * Refills the fields from AppConfig.userInfo so that leaving and reopening this screen keeps
     * what was typed; a saved password is restored only when its length is 6 to 15, the same range
     * updateNextButton requires.
     */
    private void restoreSavedInput() {
        if (!ObjectUtil.isEmpty(AppConfig.userInfo.get("phone"))) {
            phoneInput.setText(AppConfig.userInfo.get("phone").toString());
        }
        if (!ObjectUtil.isEmpty(AppConfig.userInfo.get("password")) && NumberUtils
                .checkLength(AppConfig.userInfo.get("password").toString(), 6, 15, false)) {
            passwordInput.setText(AppConfig.userInfo.get("password").toString());
        }
        if (!ObjectUtil.isEmpty(AppConfig.userInfo.get("inviterCode"))) {
            inviterCodeInput.setText(AppConfig.userInfo.get("inviterCode").toString());
        }
        // Sets the button state even when nothing was restored: on a first visit both fields are
        // empty, so Next starts disabled.
        this.updateNextButton();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
        passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
    }

    /**
     * Enables Next only when the phone passes NumberUtils.isMobile and the password length is 6 to
     * 15; a 5-character password, for example, keeps it disabled whatever the phone is.
     */
    final void updateNextButton() {
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (NumberUtils.isMobile(phone) && NumberUtils.checkLength(password, 6, 15, false)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private void requestSmsCode() {
        PhoneExistsThread smsThread = new PhoneExistsThread(this);
        smsThread.start();
    }

    final void checkPhoneRegistered() {
        ImageCodeCheckThread checkThread = new ImageCodeCheckThread(this);
        checkThread.start();
    }

    /**
     * 初始化验证码视图
     */
    private View buildPhoneCodeView() {
        // The layout is inflated once and reused whenever the dialog opens again; only the phone
        // label and the code image change on each call.
        if (phoneCodeLayout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            phoneCodeLayout = (LinearLayout) inflater.inflate(R.layout.phone_code, null);
            phoneLabel = phoneCodeLayout.findViewById(R.id.phone);
            imgCodeInput = phoneCodeLayout.findViewById(R.id.code);
            validateCodeImage = phoneCodeLayout.findViewById(R.id.img);
            validateCodeImage.setOnClickListener(this);
        }
        phoneLabel.setText(ObjectUtil.formatPhone(phoneInput.getText().toString()));
        refreshValidateCode();
        return phoneCodeLayout;
    }

    private void refreshValidateCode() {
        // The current time in milliseconds is appended as the t parameter, so each call requests a
        // different URL.
        String cacheKey = "" + new Date().getTime();
        ImageLoader.display(validateCodeImage, AppConfig.apiBaseUrl + "/imageService/getValidateCode?t=" + cacheKey);
    }

    private void bindViews() {
        backIcon = findViewById(R.id.backIcon);
        phoneInput = findViewById(R.id.phone);
        passwordInput = findViewById(R.id.password);
        inviterCodeInput = findViewById(R.id.inviterCode);
        nextButton = findViewById(R.id.next);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Writes the inputs back to the shared map that restoreSavedInput reads; the image code is
     * stored only once the dialog layout exists, because imgCodeInput stays null until
     * buildPhoneCodeView first runs.
     */
    final void saveInput() {
        AppConfig.userInfo.put("phone", phoneInput.getText().toString());
        AppConfig.userInfo.put("password", passwordInput.getText().toString());
        AppConfig.userInfo.put("inviterCode", inviterCodeInput.getText().toString());
        if (imgCodeInput != null) {
            AppConfig.userInfo.put("imgCode", imgCodeInput.getText().toString());
        }
    }

    final void showConfirmDialog() {
        // The dialog and its confirm listener are created only on the first call, while the body
        // view is set on every call so that the label and code image are current.
        if (confirmBoxDialog == null) {
            confirmBoxDialog = new ConfirmBoxDialog(context);
            confirmBoxDialog.setTitle("验证码会发送到手机");
            confirmBoxDialog.setOnConfirmClickListener(new RefreshOnClick(this));
        }
        confirmBoxDialog.setBodyView(buildPhoneCodeView());
        confirmBoxDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                // Saving before finishing lets the next visit restore the typed values.
                saveInput();
                finish();
                break;
            case R.id.img:
                refreshValidateCode();
                break;
            case R.id.next:
                requestSmsCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setStatusBarColor(this, R.color.activity_bg);
        setContentView(R.layout.register_phone);
        instance = this;
        context = this;
        bindViews();
        bindListeners();
        restoreSavedInput();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps its window from outliving the activity.
        if (confirmBoxDialog != null) {
            confirmBoxDialog.dismiss();
        }
        super.onDestroy();
    }
}
