/*
 * Shows a read-only profile of the user held in ShowUser.userInfo, with a back button and a share
 * button. onCreate finds the views, binds the two click handlers, then fills every text field from
 * the map. Coded fields are turned into labels by AreaData. Optional fields are skipped when
 * empty, so their views keep the layout's default text. Any exception while filling is logged, and
 * the fields after the failing one stay unfilled. Sharing uses ShowUser.shareParams, and
 * onActivityResult forwards results to the share SDK so its flows can finish.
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

import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ShareHelper;

import me.xingchao.android.xbase.activity.MyActivity;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AreaData;

public class ShowUserDetail extends MyActivity implements View.OnClickListener {
    private Context context;
    /**
     * Read once, when the activity object is created, so later changes to ShowUser.userInfo are
     * not seen by this screen.
     */
    private Map userInfo=ShowUser.userInfo;
    private ImageView backIcon, shareIcon;
    private TextView idText, sexText, birthdayText, addressText, nicknameText, realnameText, heightText, weightText, degreeText, salaryText, marriageText, houseText, carText, jobText, nationalText, religionText, childText, bloodText, smokeText, wineText, stateText, hometownText, loveTimesText, marriageTimeText, familyTopText, parentStateText, datingTypeText;
    private void bindListeners(){
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
    }
    /**
     * The id, sex, age, address, nickname and state fields are set without an emptiness check. A
     * null id or nickname makes toString throw, which ends filling at that point.
     */
    private void fillUserInfo(){
        try {
            // Each value is read from the map with its key and shown as text.
            idText.setText(this.userInfo.get("id").toString());
            sexText.setText(AreaData.getSex(this.userInfo.get("sex")));
            // Age is computed from the birthday and shown with an age suffix.
            birthdayText.setText(AreaData.formatAge(this.userInfo.get("birthday")) + "岁");
            addressText.setText(AreaData.addressName(this.userInfo));
            nicknameText.setText(this.userInfo.get("nickname").toString());
            // Each optional field is written only when its value is not empty, so missing data
            // leaves the view as laid out.
            if (!ObjectUtil.isEmpty(this.userInfo.get("realname"))) {
                this.realnameText.setText(this.userInfo.get("realname").toString());
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("height"))) {
                // Height and weight are shown raw with unit suffixes, e.g. 170 becomes "170cm".
                this.heightText.setText(this.userInfo.get("height").toString() + "cm");
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("weight"))) {
                this.weightText.setText(this.userInfo.get("weight").toString() + "kg");
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("degree"))) {
                this.degreeText.setText(AreaData.degreeName(this.userInfo.get("degree")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("salary"))) {
                this.salaryText.setText(AreaData.salaryName(this.userInfo.get("salary")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("marriage"))) {
                this.marriageText.setText(AreaData.marriageName(this.userInfo.get("marriage")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("house"))) {
                this.houseText.setText(AreaData.houseName(this.userInfo.get("house")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("car"))) {
                this.carText.setText(AreaData.carName(this.userInfo.get("car")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("job"))) {
                this.jobText.setText(AreaData.jobName(this.userInfo.get("job")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("national"))) {
                this.nationalText.setText(AreaData.nationalName(this.userInfo.get("national")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("god"))) {
                this.religionText.setText(AreaData.godName(this.userInfo.get("god")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("child"))) {
                this.childText.setText(AreaData.childName(this.userInfo.get("child")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("blood"))) {
                this.bloodText.setText(AreaData.bloodName(this.userInfo.get("blood")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("smoke"))) {
                this.smokeText.setText(AreaData.smokeName(this.userInfo.get("smoke")));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("wine"))) {
                this.wineText.setText(AreaData.wineName(this.userInfo.get("wine")));
            }
            // State has no emptiness check, so AreaData.stateName receives whatever the map holds,
            // including null.
            this.stateText.setText(AreaData.stateName(this.userInfo.get("state")));
            if (!ObjectUtil.isEmpty(this.userInfo.get("loveTimes"))) {
                // These five lookups take the value as a string, while the earlier lookups pass
                // the raw object.
                this.loveTimesText.setText(AreaData.loveTimesName(this.userInfo.get("loveTimes").toString()));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("marriageTime"))) {
                this.marriageTimeText.setText(AreaData.marriageTimeName(this.userInfo.get("marriageTime").toString()));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("familyTop"))) {
                this.familyTopText.setText(AreaData.familyTopName(this.userInfo.get("familyTop").toString()));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("parentState"))) {
                this.parentStateText.setText(AreaData.parentStateName(this.userInfo.get("parentState").toString()));
            }
            if (!ObjectUtil.isEmpty(this.userInfo.get("datingType"))) {
                this.datingTypeText.setText(AreaData.datingTypeName(this.userInfo.get("datingType").toString()));
            }
            // The check uses the province name, but getHometown receives the whole map to build
            // the text.
            if (!ObjectUtil.isEmpty(this.userInfo.get("hometownProvinceName"))) {
                this.hometownText.setText(AreaData.getHometown(this.userInfo));
            }
        } catch (Exception e) {
            // Logs with this activity as context; nothing is shown to the user.
            ErrorLogger.logError(this.context, e);
        }
    }
    private void findViews(){
        backIcon=(ImageView)findViewById(R.id.backIcon);
        shareIcon=(ImageView)findViewById(R.id.shareIcon);
	    idText=(TextView)findViewById(R.id.id);
        nicknameText=(TextView)findViewById(R.id.nickname);
        realnameText =(TextView)findViewById(R.id.realname);
        sexText =(TextView)findViewById(R.id.sex);
        birthdayText =(TextView)findViewById(R.id.birthday);
        addressText =(TextView)findViewById(R.id.address);
        heightText =(TextView)findViewById(R.id.height);
        weightText =(TextView)findViewById(R.id.weight);
        degreeText =(TextView)findViewById(R.id.degree);
        salaryText =(TextView)findViewById(R.id.salary);
        marriageText =(TextView)findViewById(R.id.marriage);
        houseText =(TextView)findViewById(R.id.house);
        carText =(TextView)findViewById(R.id.car);
        jobText =(TextView)findViewById(R.id.job);
        nationalText =(TextView)findViewById(R.id.national);
        religionText =(TextView) findViewById(R.id.god);
        childText =(TextView)findViewById(R.id.child);
        bloodText =(TextView)findViewById(R.id.blood);
        smokeText =(TextView)findViewById(R.id.smoke);
        wineText =(TextView)findViewById(R.id.wine);
        stateText =(TextView)findViewById(R.id.state);
        hometownText =(TextView)findViewById(R.id.hometown);
        loveTimesText =(TextView)findViewById(R.id.loveTimes);
        marriageTimeText =(TextView)findViewById(R.id.marriageTime);
        familyTopText =(TextView)findViewById(R.id.familyTop);
        parentStateText =(TextView)findViewById(R.id.parentState);
        datingTypeText =(TextView)findViewById(R.id.datingType);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so share flows started from this screen receive their
        // outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.shareIcon:
                // Shares with the parameters prepared by ShowUser, not from this screen's map.
                ShareHelper.openShareBoard(this, ShowUser.shareParams);
                break;
        }
    }
    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.show_user_detail);
        this.context=this;
        // Views are looked up first because both the listener binding and the filling use them.
        findViews();
        bindListeners();
        fillUserInfo();
    }
}
