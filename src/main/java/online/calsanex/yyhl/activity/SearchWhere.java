/*
 * Lets the user edit a set of search filters, held as a string-keyed map restored from the
 * "searchWhere" preference, and returns them as a JSON "json" result. onCreate loads the map,
 * finds the views, writes each filter's label, colours the labels and binds listeners in that
 * order. Picker listeners such as SearchDegreeConfirmListener reach the package-private dialogs,
 * texts and conditions map. They write a choice back into conditions, set the row text and call
 * updateTextColors. Pressing select copies the four text inputs into the map and finishes. A
 * vipLevel of 1 or less limits the screen to keyword, age, address and height filters plus an
 * upgrade prompt.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.PreferenceStore;
import app.device.TextSpans;
import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.EditTextWithClear;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

public class SearchWhere extends MyActivity implements View.OnClickListener {
    int sourceType;
    List selectedList;
    List pendingList;
    ConfirmBottomBoxDialog ageDialog;
    ConfirmBottomBoxDialog addressDialog;
    ConfirmBottomBoxDialog heightDialog;
    ConfirmBottomBoxDialog weightDialog;
    ConfirmBottomBoxDialog degreeDialog;
    ConfirmBottomBoxDialog salaryDialog;
    ConfirmBottomBoxDialog houseDialog;
    ConfirmBottomBoxDialog carDialog;
    ConfirmBottomBoxDialog jobDialog;
    ConfirmBottomBoxDialog smokeDialog;
    ConfirmBottomBoxDialog wineDialog;
    ConfirmBottomBoxDialog birthdayDialog;
    /**
     * Hidden by SearchDegreeConfirmListener once a wheel choice is confirmed; it is never created
     * in this class, so it stays null until a listener assigns it.
     */
    ConfirmBottomBoxDialog cstDialog;
    ConfirmBottomBoxDialog identityDialog;
    ConfirmBottomBoxDialog marriageDialog;
    /**
     * Created lazily by checkVip on the first non-VIP check and reused on every later check.
     */
    ConfirmMsgDialog vipDialog;
    /**
     * Set to this activity in initState; checkVip builds vipDialog from it, so initState has to
     * run before bindListeners.
     */
    Context context;
    private EditTextWithClear keywordInput;
    private EditTextWithClear realNameInput;
    private EditTextWithClear nicknameInput;
    private EditTextWithClear phoneInput;
    private ImageView backIcon;
    private TextView selectButton;
    /**
     * Label texts are package-private so picker listeners can set them after a choice.
     */
    TextView ageText;
    TextView addressText;
    TextView heightText;
    TextView weightText;
    TextView degreeText;
    private RelativeLayout ageLayout;
    private RelativeLayout addressLayout;
    private RelativeLayout heightLayout;
    private RelativeLayout weightLayout;
    private RelativeLayout degreeLayout;
    private RelativeLayout salaryLayout;
    private RelativeLayout houseLayout;
    private RelativeLayout carLayout;
    private RelativeLayout jobLayout;
    private RelativeLayout smokeLayout;
    private RelativeLayout wineLayout;
    private RelativeLayout birthdayLayout;
    private RelativeLayout cstLayout;
    private RelativeLayout identityLayout;
    private RelativeLayout marriageLayout;
    private LinearLayout vipBox;
    TextView salaryText;
    TextView houseText;
    TextView carText;
    TextView jobText;
    TextView smokeText;
    TextView wineText;
    TextView birthdayText;
    TextView cstText;
    TextView identityText;
    TextView marriageText;
    /**
     * Replaced in initState by the parsed preference JSON, so this empty HashMap only matters
     * before onCreate runs.
     */
    Map conditions = new HashMap();

    /** click event */
    @Override
    public void onClick(View p1) {
        // Dispatches by view id; backIcon, select and vipBox are the only views bound to this
        // handler.
        switch (p1.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.select:
                // Each input is either stored or its key removed, so clearing a field drops a
                // filter that was restored from the preference instead of resending its old value.
                if (!ObjectUtil.isEmpty(keywordInput.getText()))
                    conditions.put("id", keywordInput.getText().toString());
                else conditions.remove("id");
                if (!ObjectUtil.isEmpty(realNameInput.getText()))
                    conditions.put("realname", realNameInput.getText().toString());
                else conditions.remove("realname");
                if (!ObjectUtil.isEmpty(nicknameInput.getText()))
                    conditions.put("nickname", nicknameInput.getText().toString());
                else conditions.remove("nickname");
                if (!ObjectUtil.isEmpty(phoneInput.getText()))
                    conditions.put("phone", phoneInput.getText().toString());
                else conditions.remove("phone");
                // Return the search conditions as the result
                AppUtil.setResultData(this, "json", JSON.toJSONString(conditions), RESULT_OK);
                finish();
                break;
            // Tapping the VIP box only prompts non-VIP users; checkVip builds vipDialog before
            // returning false, so show() is never reached with a null dialog.
            case R.id.vipBox:
                if (!checkVip()) vipDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        AppUtil.initActivity(this);
        setContentView(R.layout.search_where);
        // initState must come first, since it sets context and conditions. findViews must come
        // before fillFields writes the labels. updateTextColors must follow fillFields, because
        // height, weight, address and birthday are coloured from their displayed text.
        initState();
        findViews();
        fillFields();
        updateTextColors();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        // AreaData.defaultLabel is static and shared, so the "不限" set in initState is put back to
        // "未填写" for other screens once this one closes.
        AreaData.defaultLabel = "未填写";
        // Dialogs are dismissed before super.onDestroy so none outlives the activity that owns it.
        dismissDialogs();
        super.onDestroy();
    }

    /** bind component's event */
    private void bindListeners() {
        /** set click event */
        backIcon.setOnClickListener(this);
        // Back and select route through onClick.
        selectButton.setOnClickListener(this);
        /** set click Listener */
        vipBox.setOnClickListener(this);
        // Age, address and height pickers are bound for every user; the remaining rows are bound
        // only in the VIP branch below.
        ageLayout.setOnClickListener(new AgeRangeClickListener(this));
        addressLayout.setOnClickListener(new SearchWhereRegionClick(this));
        heightLayout.setOnClickListener(new SearchWhereHeightClick(this));
        /** when user is not VIP, disable the inputs */
        if (!checkVip()) {
            // For non-VIP users the keyword input stays usable, but these three are disabled and
            // the VIP-only rows get no listener, so tapping them does nothing. VIP status is read
            // only here, so a level change applies only when the screen is created again.
            realNameInput.setEnabled(false);
            nicknameInput.setEnabled(false);
            phoneInput.setEnabled(false);
        } else {
            birthdayLayout.setOnClickListener(new BirthPickClick(this));
            weightLayout.setOnClickListener(new SearchWeightClickListener(this));
            degreeLayout.setOnClickListener(new SearchDegreeClickListener(this));
            salaryLayout.setOnClickListener(new SearchWhereSalaryClick(this));
            houseLayout.setOnClickListener(new SearchWhereHouseClick(this));
            carLayout.setOnClickListener(new CarPickerClick(this));
            jobLayout.setOnClickListener(new SearchWhereJobClickListener(this));
            smokeLayout.setOnClickListener(new SearchSmokeClickListener(this));
            wineLayout.setOnClickListener(new SearchWineDialogClickListener(this));
            cstLayout.setOnClickListener(new DegreeClickListener(this));
            identityLayout.setOnClickListener(new IdentityClickListener(this));
            marriageLayout.setOnClickListener(new MarriagePickerListener(this));
        }
    }

    /**
     * Check if the current user is a VIP, and if not, prepare the upgrade prompt
     * @return Whether the current user is a VIP
     */
    private boolean checkVip() {
        // Levels 0 and 1 both count as non-VIP; a level of 2 or more unlocks everything.
        if (AppConfig.vipLevel > 1) return true;
        /** if user isn't vip, build confirm dialog */
        if (vipDialog == null) {
            // Built only on the first failing check; later calls from bindListeners and onClick
            // reuse the same dialog.
            vipDialog = new ConfirmMsgDialog(context);
            /** set msg */
            vipDialog.setMessage(TextSpans.colorText("VIP可使用高级搜索功能\n开通VIP后可使用该功能", 0, 25, Color.RED));
            vipDialog.setConfirmText("去开通");
            vipDialog.setCancelText("残忍离开");
            vipDialog.setConfirmListener(new VipExplainClickListener(this));
        }
        return false;
    }

    /** dismiss dialog */
    private void dismissDialogs() {
        // Each dialog is checked for null because none is guaranteed to have been created while
        // the screen was open.
        if (ageDialog != null) ageDialog.dismiss();
        if (addressDialog != null) addressDialog.dismiss();
        if (heightDialog != null) heightDialog.dismiss();
        if (weightDialog != null) weightDialog.dismiss();
        if (degreeDialog != null) degreeDialog.dismiss();
        if (salaryDialog != null) salaryDialog.dismiss();
        if (houseDialog != null) houseDialog.dismiss();
        if (carDialog != null) carDialog.dismiss();
        if (jobDialog != null) jobDialog.dismiss();
        if (smokeDialog != null) smokeDialog.dismiss();
        if (wineDialog != null) wineDialog.dismiss();
        if (birthdayDialog != null) birthdayDialog.dismiss();
        if (cstDialog != null) cstDialog.dismiss();
        if (identityDialog != null) identityDialog.dismiss();
        if (marriageDialog != null) marriageDialog.dismiss();
        if (vipDialog != null) vipDialog.dismiss();
    }

    /** init page's property */
    private void initState() {
        context = this;
        AreaData.defaultLabel = "不限";
        // sourceType just copies the screen width. The next line parses the saved "searchWhere"
        // JSON with a default of "{}", so on a first visit the map is empty and every label falls
        // back to its default.
        sourceType = AppUtil.screenWidth;
        /** get search condition */
        conditions = JSON.parseObject(PreferenceStore.getString("searchWhere","{}"));
    }

    /** get component by id */
    private void findViews() {
        /** get components */
        backIcon = (ImageView) findViewById(R.id.backIcon);
        selectButton = (TextView) findViewById(R.id.select);
        keywordInput = (EditTextWithClear) findViewById(R.id.keyword);
        realNameInput = (EditTextWithClear) findViewById(R.id.realname);
        nicknameInput = (EditTextWithClear) findViewById(R.id.nickname);
        phoneInput = (EditTextWithClear) findViewById(R.id.phone);
        ageText = (TextView) findViewById(R.id.age);
        addressText = (TextView) findViewById(R.id.address);
        heightText = (TextView) findViewById(R.id.height);
        weightText = (TextView) findViewById(R.id.weight);
        degreeText = (TextView) findViewById(R.id.degree);
        salaryText = (TextView) findViewById(R.id.salary);
        houseText = (TextView) findViewById(R.id.house);
        carText = (TextView) findViewById(R.id.car);
        jobText = (TextView) findViewById(R.id.job);
        smokeText = (TextView) findViewById(R.id.smoke);
        wineText = (TextView) findViewById(R.id.wine);
        birthdayText = (TextView) findViewById(R.id.birthday);
        cstText = (TextView) findViewById(R.id.cst);
        identityText = (TextView) findViewById(R.id.identity);
        marriageText = (TextView) findViewById(R.id.marriage);
        ageLayout = (RelativeLayout) findViewById(R.id.ageLayout);
        addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
        heightLayout = (RelativeLayout) findViewById(R.id.heightLayout);
        weightLayout = (RelativeLayout) findViewById(R.id.weightLayout);
        degreeLayout = (RelativeLayout) findViewById(R.id.degreeLayout);
        salaryLayout = (RelativeLayout) findViewById(R.id.salaryLayout);
        houseLayout = (RelativeLayout) findViewById(R.id.houseLayout);
        carLayout = (RelativeLayout) findViewById(R.id.carLayout);
        jobLayout = (RelativeLayout) findViewById(R.id.jobLayout);
        smokeLayout = (RelativeLayout) findViewById(R.id.smokeLayout);
        wineLayout = (RelativeLayout) findViewById(R.id.wineLayout);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
        cstLayout = (RelativeLayout) findViewById(R.id.cstLayout);
        identityLayout = (RelativeLayout) findViewById(R.id.identityLayout);
        marriageLayout = (RelativeLayout) findViewById(R.id.marriageLayout);
        vipBox = (LinearLayout) findViewById(R.id.vipBox);
    }

    /**
     * Greys a label when its filter is unset and uses AppConfig.nameColor otherwise. Picker
     * listeners call it after each change. It reads the current label text, so it must run after
     * the text has been set.
     */
    final void updateTextColors() {
        /** set color */
        degreeText.setTextColor(ObjectUtil.isEmpty(conditions.get("degree")) ? Color.GRAY : AppConfig.nameColor);
        salaryText.setTextColor(ObjectUtil.isEmpty(conditions.get("salary")) ? Color.GRAY : AppConfig.nameColor);
        houseText.setTextColor(ObjectUtil.isEmpty(conditions.get("house")) ? Color.GRAY : AppConfig.nameColor);
        carText.setTextColor(ObjectUtil.isEmpty(conditions.get("car")) ? Color.GRAY : AppConfig.nameColor);
        jobText.setTextColor(ObjectUtil.isEmpty(conditions.get("job")) ? Color.GRAY : AppConfig.nameColor);
        smokeText.setTextColor(ObjectUtil.isEmpty(conditions.get("smoke")) ? Color.GRAY : AppConfig.nameColor);
        wineText.setTextColor(ObjectUtil.isEmpty(conditions.get("wine")) ? Color.GRAY : AppConfig.nameColor);
        marriageText.setTextColor(ObjectUtil.isEmpty(conditions.get("marriage")) ? Color.GRAY : AppConfig.nameColor);
        // The age label is never greyed, even when it reads "不限 - 不限 岁".
        ageText.setTextColor(AppConfig.nameColor);
        // Height, weight, address and birthday are judged by their displayed text rather than by a
        // single key. The prefixes must match that text exactly. For example, "不限 - 不限 cm" greys
        // height, while address expects "不限-不限" with no spaces, or plain "不限".
        heightText.setTextColor(heightText.getText().toString().startsWith("不限 - 不限") ? Color.GRAY : AppConfig.nameColor);
        weightText.setTextColor(weightText.getText().toString().startsWith("不限 - 不限") ? Color.GRAY : AppConfig.nameColor);
        addressText.setTextColor(addressText.getText().toString().equals("不限") || addressText.getText().toString().startsWith("不限-不限") ? Color.GRAY : AppConfig.nameColor);
        birthdayText.setTextColor(birthdayText.getText().toString().startsWith("不限") ? Color.GRAY : AppConfig.nameColor);
        // cstText is keyed on "degree", the same key as degreeText, so both labels change colour
        // together.
        cstText.setTextColor(ObjectUtil.isEmpty(conditions.get("degree")) ? Color.GRAY : AppConfig.nameColor);
        identityText.setTextColor(ObjectUtil.isEmpty(conditions.get("identityState")) ? Color.GRAY : AppConfig.nameColor);
    }

    /** fill search subject */
    private void fillFields() {
        /** fill search text */
        /** search id */
        keywordInput.setText(ObjectUtil.toStr(conditions.get("id"), ""));
        /** real name */
        realNameInput.setText(ObjectUtil.toStr(conditions.get("realname"),""));
        /** nick name */
        nicknameInput.setText(ObjectUtil.toStr(conditions.get("nickname"),""));
        /** phone */
        phoneInput.setText(ObjectUtil.toStr(conditions.get("phone"),""));
        // Address and birthday show a stored display string ("addressName", "birthName") rather
        // than looking up a code, and fall back to "不限", which updateTextColors then greys.
        addressText.setText(ObjectUtil.toStr(conditions.get("addressName"),"不限"));
        birthdayText.setText(ObjectUtil.toStr(conditions.get("birthName"),"不限"));
        // These labels are converted from stored codes by AreaData helpers; the text they return
        // for a missing key comes from AreaData.
        degreeText.setText(AreaData.degreeName(conditions.get("degree")));
        salaryText.setText(AreaData.salaryName(conditions.get("salary")));
        houseText.setText(AreaData.houseName(conditions.get("house")));
        carText.setText(AreaData.carName(conditions.get("car")));
        jobText.setText(AreaData.jobName(conditions.get("job")));
        smokeText.setText(AreaData.smokeName(conditions.get("smoke")));
        wineText.setText(AreaData.wineName(conditions.get("wine")));
        marriageText.setText(AreaData.marriageName(conditions.get("marriage")));
        /** age */
        if (!ObjectUtil.isEmpty(conditions.get("minAge2"))) ageText.setText(conditions.get("minAge2").toString() + " - ");
        else ageText.setText("不限 - ");
        // The label is built in two steps, a min part and then the max part appended. For example,
        // minAge2 = 20 with no maxAge2 gives "20 - " and then "20 - 不限 岁".
        if (!ObjectUtil.isEmpty(conditions.get("maxAge2"))) ageText.setText(ageText.getText().toString() + conditions.get("maxAge2").toString() + " 岁");
        else ageText.setText(ageText.getText().toString() + "不限 岁");
        /** height range */
        if (!ObjectUtil.isEmpty(conditions.get("minHeight"))) heightText.setText(conditions.get("minHeight").toString() + " - ");
        else heightText.setText("不限 - ");
        // With neither bound set, the height label reads "不限 - 不限 cm", which matches the prefix
        // updateTextColors uses to grey it; minHeight = 160 gives "160 - 不限 cm" in the name
        // colour.
        if (!ObjectUtil.isEmpty(conditions.get("maxHeight"))) heightText.setText(heightText.getText().toString() + conditions.get("maxHeight").toString() + " cm");
        else heightText.setText(heightText.getText().toString() + "不限 cm");
        /** weight range */
        if (!ObjectUtil.isEmpty(conditions.get("minWeight"))) weightText.setText(conditions.get("minWeight").toString() + " - ");
        else weightText.setText("不限 - ");
        // Weight follows the same pattern with " kg", e.g. maxWeight = 60 alone gives "不限 - 60
        // kg".
        if (!ObjectUtil.isEmpty(conditions.get("maxWeight"))) weightText.setText(weightText.getText().toString() + conditions.get("maxWeight").toString() + " kg");
        else weightText.setText(weightText.getText().toString() + "不限 kg");
        /** Constellation */
        if (!ObjectUtil.isEmpty(conditions.get("degree"))) {
            // Looks up the entry in AreaData.degreeTypes whose "value" equals the stored "degree"
            // code, compared as a string, and shows that entry's "name".
            Map item = (Map) ListUtil.find(AreaData.degreeTypes, "value", conditions.get("degree").toString());
            cstText.setText(item.get("name").toString());
        } else cstText.setText("不限");
        /** Identity **/
        if (!ObjectUtil.isEmpty(conditions.get("identityState"))) {
            // Identity works the same way, matching the stored "identityState" against the "value"
            // of entries in AreaData.identityList.
            Map item = (Map) ListUtil.find(AreaData.identityList, "value", conditions.get("identityState").toString());
            identityText.setText(item.get("name").toString());
        } else identityText.setText("不限");
    }

}
