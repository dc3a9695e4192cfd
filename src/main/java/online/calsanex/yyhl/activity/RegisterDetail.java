/*
 * Collects the second registration step: a head image, birthday, region and the weixin and QQ
 * inputs. Each input feeds static flags that updateNextButton combines to enable the next button.
 * Birthday and region use three-wheel bottom dialogs that are built on first open and reused
 * afterwards. The head image comes from SelectImage (request 1) or the camera (request 2) and ends
 * in showPhoto after caching through ImageLoader. The next click merges profileData into
 * AppConfig.userInfo and starts WeixinExistsThread. The static state is reset in onCreate and in
 * resetProfile, which back calls.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.device.PhotoPicker;
import app.device.StoragePaths;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

/**
 * 注册第二步：头像、生日、所在地、微信和QQ。资料先存在profileData，
 * 下一步时并入AppConfig.userInfo，由注册请求一并提交
 */
public class RegisterDetail extends MyActivity implements View.OnClickListener {

    /**
     * Set in onCreate to the most recently created screen; it is not cleared in this class.
     */
    public static RegisterDetail instance;
    Context context;

    @SuppressLint("HandlerLeak")
    Handler handler = new RegisterCheckHandler(this);

    /**
     * Static, so it outlives the activity instance. onCreate swaps in a fresh map and resetProfile
     * empties the current one. Its entries move into AppConfig.userInfo only on the next click.
     */
    static Map profileData = new HashMap();
    // 以下标记按写入它们的监听器使用: 已选生日、已选地区、微信号有效、QQ号有效
    static boolean hasNickname, hasSex, hasBirthday, hasAddress;

    EditText weixinInput;
    EditText qqInput;
    ConfirmBottomBoxDialog birthdayDialog;
    TextView birthdayText;
    ConfirmBottomBoxDialog addressDialog;
    TextView addressText;
    /**
     * cityList and countyList hold the lists behind the address wheels. They are first set for
     * province 0 and that province's first city.
     */
    List cityList;
    List countyList;
    /**
     * Days for the chosen year and month, first computed from the first year and month entries.
     */
    List dayList;
    // 拍照保存的路径
    String photoPath;

    private ImageView backIcon;
    private ImageView headImage;
    private RelativeLayout birthdayLayout;
    private RelativeLayout addressLayout;
    private Button nextButton;
    // 已选头像的本地路径
    private String headPath;

    private void bindViews() {
        backIcon = findViewById(R.id.backIcon);
        headImage = findViewById(R.id.head);
        birthdayLayout = findViewById(R.id.birthdayLayout);
        birthdayText = findViewById(R.id.birthday);
        addressLayout = findViewById(R.id.addressLayout);
        addressText = findViewById(R.id.address);
        weixinInput = findViewById(R.id.weixin);
        qqInput = findViewById(R.id.qq);
        nextButton = findViewById(R.id.next);
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        headImage.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        weixinInput.addTextChangedListener(new WeixinTextWatcher(this));
        qqInput.addTextChangedListener(new QqTextWatcher(this));
    }

    /**
     * 头像、生日、地区、微信、QQ都有效时才可下一步
     */
    void updateNextButton() {
        // Five conditions are combined with AND: a non-empty headPath plus the four static flags.
        // For example, a picked head with hasAddress still false keeps the button disabled.
        nextButton.setEnabled(!ObjectUtil.isEmpty(headPath) && hasNickname && hasSex && hasBirthday && hasAddress);
    }

    // 查询QQ是否已存在
    void startBackgroundTask() {
        // Runs the QQ existence check on a separate thread; this method does not wait for it.
        new QqExistsThread(this).start();
    }

    // 清空已填资料并关闭(注册完成时调用)
    public void resetProfile() {
        // clear() empties the shared map in place, and the flags go back to false before finish
        // closes the screen.
        profileData.clear();
        hasNickname = false;
        hasSex = false;
        hasBirthday = false;
        hasAddress = false;
        finish();
    }

    // 显示头像，并记下路径供上传
    void showPhoto(String path) {
        headPath = path;
        ImageLoader.display(headImage, path, 2);
        // The path goes straight into AppConfig.userInfo as "headPath" rather than into
        // profileData, so it is set even before next is clicked.
        AppConfig.userInfo.put("headPath", path);
        // Recomputed because headPath is one of the button's conditions.
        updateNextButton();
    }

    // 选择的图片缩放保存后回调
    void onAvatarLoadHandler(String fullPath) {
        showPhoto(fullPath);
    }

    // 三个滚轮平分宽度
    private LinearLayout buildWheels(WheelView wheel1, WheelView wheel2, WheelView wheel3) {
        LinearLayout wheelRoot = new LinearLayout(context);
        wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
        // With screenWidth 1080, each wheel starts at 360 px. Equal weights of 1.0 share any
        // leftover width evenly, so the three columns stay equal.
        int itemWidth = AppUtil.screenWidth / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams3.gravity = Gravity.RIGHT;
        wheelRoot.addView(wheel1, layoutParams);
        wheelRoot.addView(wheel2, layoutParams2);
        wheelRoot.addView(wheel3, layoutParams3);
        return wheelRoot;
    }

    private WheelView buildWheel(List items) {
        WheelView wheel = new WheelView(context);
        // Nine rows are visible and the wheel does not wrap. Labels come from each map's "name"
        // key, and index 0 is preselected to match the first-entry lists the dialogs compute.
        wheel.setVisibleItems(9);
        wheel.setCyclic(false);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(items);
        adapter.setTextKey("name");
        wheel.setAdapter(adapter);
        wheel.setCurrentItem(0);
        return wheel;
    }

    // 出生年月日选择对话框
    private void showBirthdayDialog() {
        // Later opens reuse the dialog, keeping the wheels where they were left.
        if (birthdayDialog != null) {
            birthdayDialog.show();
            return;
        }
        List yearList = AreaData.birthYears;
        List monthList = AreaData.months;
        try {
            // The day list is computed for the first year and month, the entries the other two
            // wheels show at index 0. A failure here is only logged.
            dayList = AreaData.days(((Map) yearList.get(0)).get("value").toString(),
                    ((Map) monthList.get(0)).get("value").toString());
        } catch (Exception ex) {
            ErrorLogger.logError(context, ex);
        }
        WheelView wheel1 = buildWheel(yearList);
        WheelView wheel2 = buildWheel(monthList);
        WheelView wheel3 = buildWheel(dayList);
        // 年、月变化时重建日滚轮
        wheel1.addChangingListener(new RegisterAreaListener(this, wheel1, wheel2, wheel3));
        wheel2.addChangingListener(new RegisterCityListener(this, wheel1, wheel2, wheel3));
        birthdayDialog = new ConfirmBottomBoxDialog(context);
        birthdayDialog.setOnConfirmListener(new RegisterBirthdayPickListener(this, wheel1, wheel2, wheel3));
        birthdayDialog.setContentLayout(buildWheels(wheel1, wheel2, wheel3));
        birthdayDialog.show();
    }

    // 地址选择对话框
    private void showAddressDialog() {
        // Later opens reuse the dialog and its wheel positions.
        if (addressDialog != null) {
            addressDialog.show();
            return;
        }
        // Cities of province 0 and counties of its first city are kept in fields, matching the
        // wheels' starting index 0.
        cityList = AreaData.cities(0, false);
        countyList = AreaData.counties(cityList, 0, false);
        WheelView wheel1 = buildWheel(AreaData.provinces(false));
        WheelView wheel2 = buildWheel(cityList);
        WheelView wheel3 = buildWheel(countyList);
        // 省份变化时重建城市和区县，城市变化时重建区县
        wheel1.addChangingListener(new RegisterProvinceWheelListener(this, wheel2, wheel3));
        wheel2.addChangingListener(new RegisterCityWheelListener(this, wheel3));
        addressDialog = new ConfirmBottomBoxDialog(context);
        addressDialog.setOnConfirmListener(new RegionPickConfirm(this, wheel1, wheel2, wheel3));
        addressDialog.setContentLayout(buildWheels(wheel1, wheel2, wheel3));
        addressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path, cacheName;
        switch (requestCode) {
            case 1:
                // 选择界面返回图片路径，或选择拍照时返回拍照按钮的id
                if (data == null || ObjectUtil.isEmpty(data.getStringExtra("json"))) {
                    break;
                }
                path = data.getStringExtra("json");
                // The camera button's id arrives as its decimal string. The photo is written to
                // photoPath and comes back here as request 2.
                if (path.equals(R.id.camera + "")) {
                    PhotoPicker.takePhoto(this, photoPath, 2);
                    return;
                }
                // The size-2 cache key names the scaled copy in imageDir. If that file exists it
                // is shown at once; otherwise it is loaded asynchronously and the callback
                // receives cacheName.
                cacheName = ImageLoader.buildCacheKey(path, 2);
                if (!new File(StoragePaths.imageDir(), cacheName).exists()) {
                    ImageLoader.loadAsync(path, new RegisterAvatarCallback(this, cacheName), 2);
                } else {
                    onAvatarLoadHandler(StoragePaths.imageDir() + "/" + cacheName);
                }
                break;
            case 2:
                // 取消拍照或没有照片文件说明未拍照
                if (resultCode != RESULT_OK || !new File(photoPath).exists()) {
                    return;
                }
                // 拍照路径不变，先清除旧照片的缓存
                cacheName = ImageLoader.buildCacheKey(photoPath, 2);
                // Both the memory entry and the cached file are removed, since the key is the same
                // for every shot and would otherwise return the previous photo.
                ImageLoader.evict(cacheName);
                File cacheFile = new File(StoragePaths.imageDir(), cacheName);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                ImageLoader.loadAsync(photoPath, new RegisterBitmapCallback(this), 2);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                // Back discards the step: the shared data and flags are cleared before the screen
                // finishes.
                resetProfile();
                break;
            case R.id.head:
                // Request code 1 is handled in onActivityResult.
                startActivityForResult(new Intent(context, SelectImage.class), 1);
                break;
            case R.id.birthdayLayout:
                showBirthdayDialog();
                break;
            case R.id.addressLayout:
                showAddressDialog();
                break;
            case R.id.next:
                // 资料并入注册数据，再依次检查微信、QQ是否已存在
                AppConfig.userInfo.putAll(profileData);
                // The merge happens before the thread starts, so the merged data is already in
                // AppConfig.userInfo when it runs.
                new WeixinExistsThread(this).start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.register_detail);
        instance = this;
        context = this;
        // 资料和标记是静态的，每次打开重新开始
        profileData = new HashMap();
        hasNickname = hasSex = hasBirthday = hasAddress = false;
        // The file name is fixed, so every photo taken on this screen lands on the same path.
        photoPath = new File(StoragePaths.imageDir(), "register_head.jpg").getAbsolutePath();
        bindViews();
        bindListeners();
        // The next button starts disabled, since headPath is still empty.
        updateNextButton();
    }

    @Override
    protected void onDestroy() {
        // The reused dialogs are dismissed before the activity goes away so their windows are not
        // leaked.
        if (birthdayDialog != null) {
            birthdayDialog.dismiss();
        }
        if (addressDialog != null) {
            addressDialog.dismiss();
        }
        super.onDestroy();
    }
}
