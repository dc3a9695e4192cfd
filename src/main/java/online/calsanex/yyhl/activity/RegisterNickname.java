/*
 * Collects the nickname and sex for the first registration step. Text changes and radio checks
 * both call updateNextButton, so the next button's enabled state is recomputed after every edit.
 * Pressing next writes the trimmed nickname and the checked button's tag into the shared
 * AppConfig.userInfo map, then opens RegisterDetail. For that reason onCreate creates userInfo
 * when it is null before any click can write to it. onCreate also stores the activity in the
 * static instance so other screens can call closeScreen.
 */
package online.calsanex.yyhl.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

/**
 * 注册第一步：填写昵称和性别，存入AppConfig.userInfo，由注册请求一并提交
 */
public class RegisterNickname extends MyActivity implements View.OnClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener {

    /**
     * Set in onCreate so other screens can reach this activity, for example to call closeScreen
     * when registration completes.
     */
    public static RegisterNickname instance;

    private ImageView backIcon;
    private EditText nicknameInput;
    private RadioGroup sexGroup;
    private Button nextButton;
    private TextView protocolText;

    private void bindViews() {
        backIcon = findViewById(R.id.backIcon);
        nicknameInput = findViewById(R.id.nickname);
        sexGroup = findViewById(R.id.sex);
        nextButton = findViewById(R.id.next);
        protocolText = findViewById(R.id.protocol);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        nicknameInput.addTextChangedListener(this);
        sexGroup.setOnCheckedChangeListener(this);
    }

    /**
     * 昵称不为空且已选择性别时才可下一步
     */
    private void updateNextButton() {
        boolean filled = nicknameInput.getText().toString().trim().length() > 0;
        // getCheckedRadioButtonId returns -1 while no sex is checked. A nickname of "   " trims to
        // length 0, so the button stays disabled whatever the sex choice.
        nextButton.setEnabled(filled && sexGroup.getCheckedRadioButtonId() != -1);
    }

    // 关闭界面(注册完成时调用)
    public void closeScreen() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.protocol:
                AppUtil.startActivity(this, RegisterProtocol.class);
                break;
            case R.id.next:
                // Next can only be clicked while a sex is checked, so the id passed to
                // findViewById here is not -1.
                RadioButton sexButton = findViewById(sexGroup.getCheckedRadioButtonId());
                // 性别取单选按钮的tag: 1男 2女
                AppConfig.userInfo.put("nickname", nicknameInput.getText().toString().trim());
                AppConfig.userInfo.put("sex", sexButton.getTag().toString());
                AppUtil.startActivity(this, RegisterDetail.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        updateNextButton();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateNextButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.register_nickname);
        instance = this;
        // 未登录且未添加设备用户时userInfo为空，注册资料从这里开始收集
        if (AppConfig.userInfo == null) {
            AppConfig.userInfo = new HashMap();
        }
        bindViews();
        bindListeners();
        // Runs once after the views and listeners are bound, so an empty form starts with next
        // disabled.
        updateNextButton();
    }
}
