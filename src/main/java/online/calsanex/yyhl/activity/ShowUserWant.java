/*
 * Read-only screen listing a user's partner preferences: age, height, salary, degree, region and
 * seven single-choice criteria. The preference map is read from ShowUser's static profile when the
 * activity object is constructed, and onCreate finds the text views, wires the back and share
 * icons, then fills every field. Ranges are shown as min to max, "below max" or "above min"
 * depending on which ends are set, and any unset value reads 不限. Coded values become labels
 * through AreaData helpers. If an exception occurs while filling, it is logged and the remaining
 * fields keep their layout text.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ShareHelper;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AreaData;

/**
 * 查看用户择偶标准页面
 *
 */
public class ShowUserWant extends MyActivity implements View.OnClickListener {

    /**
     * Read during construction, before onCreate runs, so ShowUser.userInfo must already be set;
     * this screen only reads from it.
     */
    private Map want = ShowUser.userInfo;

    private TextView ageText;
    private TextView heightText;
    private TextView degreeText;
    private TextView salaryText;
    private TextView addrText;
    private TextView marriageText;
    private TextView childText;
    private TextView houseText;
    private TextView carText;
    private TextView smokeText;
    private TextView wineText;
    private TextView jobText;

    private Context context;
    private ImageView backButton;
    private ImageView shareButton;

    /**
     * Forwards results to the Umeng share SDK so that shares opened from the share icon can
     * complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Each range takes one of four forms depending on which ends are empty. With wantAgeMin empty
     * and wantAgeMax "35", age shows formatAge("35") followed by 岁以下. With height 160 and 175 it
     * shows "160cm - 175cm". Height is printed raw, while age, salary and degree go through
     * AreaData.
     */
    private void showWantDetails() {
        try {
            if (ObjectUtil.isEmpty(want.get("wantAgeMin")) && ObjectUtil.isEmpty(want.get("wantAgeMax"))) {
                ageText.setText("不限");
            } else if (ObjectUtil.isEmpty(want.get("wantAgeMin"))) {
                ageText.setText(AreaData.formatAge(want.get("wantAgeMax").toString()) + "岁以下");
            } else if (ObjectUtil.isEmpty(want.get("wantAgeMax"))) {
                ageText.setText(AreaData.formatAge(want.get("wantAgeMin").toString()) + "岁以上");
            } else {
                ageText.setText(AreaData.formatAge(want.get("wantAgeMin").toString()) + "岁 - " + AreaData.formatAge(want.get("wantAgeMax").toString()) + "岁");
            }
            // Height is the only range shown without an AreaData conversion; the raw value gets a
            // "cm" suffix.
            if (ObjectUtil.isEmpty(want.get("wantHeightMin")) && ObjectUtil.isEmpty(want.get("wantHeightMax"))) {
                heightText.setText("不限");
            } else if (ObjectUtil.isEmpty(want.get("wantHeightMin"))) {
                heightText.setText(want.get("wantHeightMax").toString() + "cm以下");
            } else if (ObjectUtil.isEmpty(want.get("wantHeightMax"))) {
                heightText.setText(want.get("wantHeightMin").toString() + "cm以上");
            } else {
                heightText.setText(want.get("wantHeightMin").toString() + "cm - " + want.get("wantHeightMax").toString() + "cm");
            }
            // Salary and degree use 及以下 and 及以上 for open ranges, where age and height use 以下 and
            // 以上.
            if (ObjectUtil.isEmpty(want.get("wantSalaryMin")) && ObjectUtil.isEmpty(want.get("wantSalaryMax"))) {
                salaryText.setText("不限");
            } else if (ObjectUtil.isEmpty(want.get("wantSalaryMin"))) {
                salaryText.setText(AreaData.salaryLabel(want.get("wantSalaryMax").toString()) + "及以下");
            } else if (ObjectUtil.isEmpty(want.get("wantSalaryMax"))) {
                salaryText.setText(AreaData.salaryLabel(want.get("wantSalaryMin").toString()) + "及以上");
            } else {
                salaryText.setText(AreaData.salaryLabel(want.get("wantSalaryMin").toString()) + " - " + AreaData.salaryLabel(want.get("wantSalaryMax").toString()));
            }
            if (ObjectUtil.isEmpty(want.get("wantDegreeMin")) && ObjectUtil.isEmpty(want.get("wantDegreeMax"))) {
                degreeText.setText("不限");
            } else if (ObjectUtil.isEmpty(want.get("wantDegreeMin"))) {
                degreeText.setText(AreaData.degreeName(want.get("wantDegreeMax").toString()) + "及以下");
            } else if (ObjectUtil.isEmpty(want.get("wantDegreeMax"))) {
                degreeText.setText(AreaData.degreeName(want.get("wantDegreeMin").toString()) + "及以上");
            } else {
                degreeText.setText(AreaData.degreeName(want.get("wantDegreeMin").toString()) + " - " + AreaData.degreeName(want.get("wantDegreeMax").toString()));
            }
            // The region narrows only as far as each level is set: a city is shown only with a
            // province, and a county only with both. A province and county with no city shows just
            // the province.
            String addr = "不限";
            if (!ObjectUtil.isEmpty(want.get("wantProvinceName"))) {
                addr = want.get("wantProvinceName").toString();
                if (!ObjectUtil.isEmpty(want.get("wantCityName"))) {
                    addr += " " + want.get("wantCityName").toString();
                    if (!ObjectUtil.isEmpty(want.get("wantCountyName"))) {
                        addr += " " + want.get("wantCountyName").toString();
                    }
                }
            }
            addrText.setText(addr);
            // Each single-choice field shows its AreaData label when set and 不限 otherwise.
            if (!ObjectUtil.isEmpty(want.get("wantMarriage"))) {
                marriageText.setText(AreaData.marriageName(want.get("wantMarriage").toString()));
            } else {
                marriageText.setText("不限");
            }
            if (!ObjectUtil.isEmpty(want.get("wantChild"))) {
                childText.setText(AreaData.childName(want.get("wantChild").toString()));
            } else {
                childText.setText("不限");
            }
            if (!ObjectUtil.isEmpty(want.get("wantHouse"))) {
                houseText.setText(AreaData.houseName(want.get("wantHouse").toString()));
            } else {
                houseText.setText("不限");
            }
            if (!ObjectUtil.isEmpty(want.get("wantCar"))) {
                carText.setText(AreaData.carName(want.get("wantCar").toString()));
            } else {
                carText.setText("不限");
            }
            if (!ObjectUtil.isEmpty(want.get("wantSmoke"))) {
                smokeText.setText(AreaData.smokeName(want.get("wantSmoke").toString()));
            } else {
                smokeText.setText("不限");
            }
            if (!ObjectUtil.isEmpty(want.get("wantWine"))) {
                wineText.setText(AreaData.wineName(want.get("wantWine").toString()));
            } else {
                wineText.setText("不限");
            }
            if (!ObjectUtil.isEmpty(want.get("wantJob"))) {
                jobText.setText(AreaData.jobName(want.get("wantJob").toString()));
            } else {
                jobText.setText("不限");
            }
        } catch (Exception ex) {
            ErrorLogger.logError(context, ex);
        }

    }

    /**
     * View ids match the preference keys, for example wantAge for the age range.
     */
    private void findViews() {
        backButton = (ImageView) findViewById(R.id.backIcon);
        shareButton = (ImageView) findViewById(R.id.shareIcon);
        ageText = (TextView) findViewById(R.id.wantAge);
        heightText = (TextView) findViewById(R.id.wantHeight);
        degreeText = (TextView) findViewById(R.id.wantDegree);
        salaryText = (TextView) findViewById(R.id.wantSalary);
        addrText = (TextView) findViewById(R.id.wantAddr);
        marriageText = (TextView) findViewById(R.id.wantMarriage);
        childText = (TextView) findViewById(R.id.wantChild);
        houseText = (TextView) findViewById(R.id.wantHouse);
        carText = (TextView) findViewById(R.id.wantCar);
        smokeText = (TextView) findViewById(R.id.wantSmoke);
        wineText = (TextView) findViewById(R.id.wantWine);
        jobText = (TextView) findViewById(R.id.wantJob);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.shareIcon:
                // Shares with ShowUser's static parameters, the same as the interest screen.
                ShareHelper.openShareBoard(this, ShowUser.shareParams);
                break;
        }
    }

    /**
     * context must be assigned before showWantDetails, because its error logging uses it. The
     * views must be found before they are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.show_user_want);
        context = this;
        findViews();
        bindClickListeners();
        showWantDetails();
    }
}
