/*
 * Shows a credit score with a level label and five attestation rows whose states come from
 * AppConfig.userInfo. onCreate looks up the views, makes this activity the click listener and
 * draws the score once. onResume redraws the five states; because it runs after onCreate, this
 * also covers the first display. Clicking a row opens its attestation screen unless that key is
 * already verified, in which case only a toast appears.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ObjectUtil;
import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

/**
 * 信用分说明界面。信用分来自"credit"参数,没有时用自己的信用分;每行认证打开对应的认证界面。
 */
public class CreditExplain extends MyActivity implements View.OnClickListener {
    private ImageView backIcon;
    private TextView scoreText;
    private TextView levelText;
    private RelativeLayout identityLayout, degreeLayout, jobLayout, houseLayout, carLayout;
    private TextView identityState, degreeState, jobState, houseState, carState;
    /**
     * Holds this activity and is used for toasts.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.credit_explain);
        context = this;
        // The views are looked up first, because bindListeners and showScore dereference these
        // fields.
        findViews();
        bindListeners();
        showScore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从认证界面返回时刷新认证状态
        showAuthStates();
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.backIcon);
        scoreText = (TextView) findViewById(R.id.score);
        levelText = (TextView) findViewById(R.id.level);
        identityLayout = (RelativeLayout) findViewById(R.id.identityLayout);
        degreeLayout = (RelativeLayout) findViewById(R.id.degreeLayout);
        jobLayout = (RelativeLayout) findViewById(R.id.jobLayout);
        houseLayout = (RelativeLayout) findViewById(R.id.houseLayout);
        carLayout = (RelativeLayout) findViewById(R.id.carLayout);
        identityState = (TextView) findViewById(R.id.identityState);
        degreeState = (TextView) findViewById(R.id.degreeState);
        jobState = (TextView) findViewById(R.id.jobState);
        houseState = (TextView) findViewById(R.id.houseState);
        carState = (TextView) findViewById(R.id.carState);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        degreeLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        houseLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
    }

    private void showScore() {
        // A missing or empty "credit" extra falls back to AppConfig.credit turned into a string.
        String credit = getIntent().getStringExtra("credit");
        // Me opens this screen without the extra: the own score is shown then.
        if (ObjectUtil.isEmpty(credit)) credit = AppConfig.credit + "";
        scoreText.setText(credit);
        // 580 is the line below which contacts can't be viewed and messages can't be sent.
        levelText.setText(ObjectUtil.toInt(credit) < 580 ? "信用分较低" : "信用良好");
    }

    private void showAuthStates() {
        // Each state view is paired with the userInfo key of the same name.
        showState(identityState, "identityState");
        showState(degreeState, "degreeState");
        showState(jobState, "jobState");
        showState(houseState, "houseState");
        showState(carState, "carState");
    }

    // A missing state counts as 1; only 2 is verified.
    private boolean isVerified(String key) {
        // For example, a stored 2 gives true, while 0, 1, 3 or an absent key give false.
        return ObjectUtil.toInt(AppConfig.userInfo.get(key), 1) == 2;
    }

    private void showState(TextView stateText, String key) {
        // A verified key shows 已认证 in black; any other value shows a gray 去认证 > prompt.
        if (isVerified(key)) {
            stateText.setText("已认证");
            stateText.setTextColor(Color.BLACK);
        } else {
            stateText.setText("去认证 >");
            stateText.setTextColor(Color.GRAY);
        }
    }

    private void openAttest(String key, Class attestClass) {
        // For a verified key the toast replaces navigation, so its attestation screen is not
        // opened again from here.
        if (isVerified(key)) {
            AppUtil.showToast(context, "已认证");
            return;
        }
        AppUtil.startActivity(this, attestClass);
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen. Each row passes its userInfo key and the attestation class to
        // open, and other ids do nothing.
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.identityLayout:
                openAttest("identityState", AttestIdentity.class);
                break;
            case R.id.degreeLayout:
                openAttest("degreeState", AttestDegree.class);
                break;
            case R.id.jobLayout:
                openAttest("jobState", AttestJob.class);
                break;
            case R.id.houseLayout:
                openAttest("houseState", AttestHouse.class);
                break;
            case R.id.carLayout:
                openAttest("carState", AttestCar.class);
                break;
        }
    }
}
