/*
 * Runs the settings screen: the sound and vibration switches live in static fields and are saved
 * to PreferenceStore, while the visitor switch and the contact-times value are read from
 * AppConfig.userInfo and sent to the server by background threads. onCreate must run loadSwitches
 * before refreshSettings, because refreshSettings redraws the switches from those static fields.
 * findViews must run before refreshSettings and bindClickListeners, since both use the views it
 * fills. The permission check lists what is missing and shows a dialog tagged with a request code.
 * The update check registers this screen as MainService.updateListener, and onDestroy clears it
 * again.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import app.common.ListUtil;
import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.PhotoPicker;
import app.device.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

public class Setting extends MyActivity implements View.OnClickListener, MainService.UpdateListener {
    /**
     * Static, so other code can read the switch states without this screen; loadSwitches fills
     * them and toggleSwitch changes them.
     */
    public static boolean soundOn, shakeOn;
    /**
     * Static copy of the contact-times value: refreshSettings loads it from userInfo, and
     * uploadContactTimes sends it.
     */
    public static int contactTimes;
    /**
     * Not stored locally; it comes from userInfo in refreshSettings and is sent by uploadVisitor.
     */
    boolean visitorOn;
    /**
     * Assigned in onCreate, so it points to the most recently created settings screen.
     */
    public static Setting instance;
    Context context;
    MsgDialog msgDialog;
    ConfirmMsgDialog exitDialog, visitorDialog, contactDialog;
    ConfirmBottomBoxDialog contactPickerDialog;
    private ImageView backIcon, soundIcon, shakeIcon, visitorIcon;
	private RelativeLayout contactLayout, privilegeLayout, updateLayout, commentLayout, feedbackLayout, logoutLayout; // Click Items
	private TextView contactText, updateText; // Showing Values
	private Button exitButton; // Actions
    @SuppressLint("HandlerLeak") Handler handler=new SettingHandler(this);

    /**
     * A key that was never saved reads as true, so both switches start on.
     */
    public static void loadSwitches() {
        soundOn = PreferenceStore.getBoolean("soundSwitch", true);
        shakeOn = PreferenceStore.getBoolean("shakeSwitch", true);
    }
    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
		soundIcon.setOnClickListener(this);
		shakeIcon.setOnClickListener(this);
		visitorIcon.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		contactLayout.setOnClickListener(this);
        contactText.setOnClickListener(this);
		privilegeLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
    }
    private void refreshSettings() {
        // A stored 1, or a missing value, counts as on; uploadVisitor writes 2 for off.
        visitorOn= ObjectUtil.toInt(AppConfig.userInfo.get("visitor"), 1) == 1;
        // When the value is missing it falls back to 20.
        contactTimes= ObjectUtil.toInt(AppConfig.userInfo.get("contactTimes"), 20);
        showContactTimes(contactTimes);
        // With justRefresh true, toggleSwitch only redraws each icon from the current state,
        // though for sound and vibration it also writes that state back to the preferences.
        toggleSwitch(soundIcon, true);
		toggleSwitch(shakeIcon, true);
		toggleSwitch(visitorIcon, true);
		// Builds the version label, e.g. version name 1.2 and version code 5 give "v1.2_5_2".
		this.updateText.setText("v" + PhotoPicker.getVersionName(this.context) + "_" + PhotoPicker.getVersionCode(this.context) + "_2");
    }
    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.backIcon);
		soundIcon = (ImageView) findViewById(R.id.sound);
		shakeIcon = (ImageView) findViewById(R.id.shake);
		visitorIcon = (ImageView) findViewById(R.id.visitor);
		this.contactLayout = (RelativeLayout) findViewById(R.id.contact);
		this.contactText = (TextView) findViewById(R.id.contactText);
		this.privilegeLayout = (RelativeLayout) findViewById(R.id.privilege);
		this.updateLayout = (RelativeLayout) findViewById(R.id.update);
		this.commentLayout = (RelativeLayout) findViewById(R.id.comment);
		this.updateText = (TextView) findViewById(R.id.updateText);
		this.feedbackLayout = (RelativeLayout) findViewById(R.id.feedback);
		this.logoutLayout = (RelativeLayout) findViewById(R.id.logout);
		this.exitButton = (Button) findViewById(R.id.exit);
    }
    /**
     * Only a value of 0 or 10 gets a hint; any other value leaves the message empty. The dialog
     * and its listeners are built once, and only the message is set again on each call.
     */
    final void showContactDialog() {
        String hints = "";
        if (contactTimes == 0) {
            hints = "是否确认要关闭查看微信QQ功能?\n关闭后你将无法查看TA人微信QQ";
        } else if (contactTimes == 10) {
            hints = "是否设置为10次,设置后你也只能查看TA人10次";
        }
        if (contactDialog == null) {
            contactDialog = new ConfirmMsgDialog(this);
            contactDialog.setConfirmListener(new SettingCloseClickListener(this));
            contactDialog.setCancelListener(new SettingSecondDismissListener(this));
        }
        contactDialog.setMessage(hints);
        contactDialog.show();
    }
    /**
     * The picker is built on the first call only; later calls show the same dialog again, so the
     * wheel stays where it was left.
     */
    private void showContactPicker() {
        if (this.contactPickerDialog != null) {
            this.contactPickerDialog.show();
            return;
        }
        // A copy of the shared list, so the adapter does not hold AreaData's list itself; each
        // entry is a map whose "name" is shown and whose "value" is matched.
        List yearList = new ArrayList(AreaData.contactTimesList);
        LinearLayout layout = new LinearLayout(this.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        WheelView view = new WheelView(this.context);
        // Shows nine rows at a time and stops at both ends instead of wrapping.
        view.setVisibleItems(9);
        view.setCyclic(false);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(yearList);
        adapter.setTextKey("name");
        view.setAdapter(adapter);
        int padding = AppUtil.screenWidth;
        // The height wraps the content. The wheel is given the screen width with weight 1.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(padding, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.gravity = Gravity.LEFT;
        layout.addView(view, params);
        // Starts the wheel on the entry whose value equals contactTimes as a string, e.g. 20 is
        // matched as "20".
        view.setCurrentItem(ListUtil.indexOf(yearList, "value", "" + contactTimes));
        this.contactPickerDialog = new ConfirmBottomBoxDialog(this.context);
        // The confirm listener gets the adapter and the wheel so it can read the chosen entry.
        this.contactPickerDialog.setOnConfirmListener(new SettingAgeClickListener(this, adapter, view));
        this.contactPickerDialog.setCancelListener(new ContactPickerDismissClickListener(this));
        this.contactPickerDialog.setContentLayout(layout);
        this.contactPickerDialog.show();
    }
    private void showExitDialog() {
        if (this.exitDialog == null) {
            this.exitDialog = new ConfirmMsgDialog(this);
            this.exitDialog.setMessage("是否确认退出?");
            this.exitDialog.setConfirmListener(new SettingLogoutClickListener(this));
            this.exitDialog.setCancelListener(new SettingDismissClickListener(this));
        }
        this.exitDialog.show();
    }
    /**
     * Sends the user id with the current contactTimes; the thread is started and the method
     * returns at once.
     */
    final void uploadContactTimes() {
        Map<String, Object> json = new JSONObject();
        json.put("id", AppConfig.userId);
        json.put("contactTimes", contactTimes);
        new ContactTimesThread(this, json).start();
    }
    final void uploadVisitor() {
        Map<String, Object> json = new JSONObject();
        json.put("id", AppConfig.userId);
        // Encodes on as 1 and off as 2, the same values refreshSettings reads.
        int visitor = this.visitorOn ? 1 : 2;
        json.put("visitor", visitor);
        new VisitorUpdateThread(this, json).start();
    }
    /**
     * Checks each permission and lists one line per missing item in a fixed order. If nothing is
     * missing it shows a toast and stops.
     */
    public void checkPermissions() {
        List<String> permissions = new ArrayList();
        boolean stoPerm = PhotoPicker.checkPermission(this.context, "android:write_external_storage", "android.permission.WRITE_EXTERNAL_STORAGE");
        boolean phoPerm = PhotoPicker.checkPermission(this.context, "android:read_phone_state", "android.permission.READ_PHONE_STATE");
        boolean conPerm = PhotoPicker.checkPermission(this.context, "android:read_contacts", "android.permission.READ_CONTACTS");
        boolean locPerm = PhotoPicker.checkPermission(this.context, "android:fine_location", "android.permission.ACCESS_FINE_LOCATION");
        boolean recPerm = PhotoPicker.checkPermission(this.context, "android:record_audio", "android.permission.RECORD_AUDIO");
        boolean canInstall=PhotoPicker.canInstallPackages(this.context);
        if (!recPerm) {
            permissions.add("录音权限:  语音通话使用");
        }
        if (!PhotoPicker.isNotificationEnabled(this.context)) {
            permissions.add("通知栏权限:  消息提醒使用");
        }
        if (!locPerm) {
            permissions.add("定位权限:  获取附近的人使用");
        }
        if (!canInstall) {
            permissions.add("安装应用权限:  升级版本使用");
        }
        if (!stoPerm) {
            permissions.add("储存读写权限:  存储网络图片使用");
        }
        if (!phoPerm) {
            permissions.add("手机信息权限:  标识设备身份使用");
        }
        if (!conPerm) {
            permissions.add("联系人权限:  通讯录匹配好友使用");
        }
        if (permissions.size() == 0) {
            AppUtil.showToast(this.context, "权限已开启!");
            return;
        }
        // When the only missing item is the install permission, the dialog uses request code 3;
        // otherwise it uses 1. For example, a missing install permission plus missing audio gives
        // two lines and code 1.
        if (permissions.size() == 1&&!canInstall) {
            showPermissionDialog(ObjectUtil.join(permissions, "\n"), 3);
        } else {
            showPermissionDialog(ObjectUtil.join(permissions, "\n"), 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.sound:
                // Sound and vibration flip at once and are saved in toggleSwitch.
                toggleSwitch((ImageView)v, false);
                break;
            case R.id.shake:
                toggleSwitch((ImageView)v, false);
                break;
            case R.id.visitor:
                ImageView icon = (ImageView) v;
                // Turning the visitor switch off needs confirmation first; turning it on flips the
                // switch and uploads right away.
                if (this.visitorOn) {
                    showVisitorDialog(icon);
                    return;
                } else {
                    toggleSwitch(icon, false);
                    uploadVisitor();
                    return;
                }
            case R.id.feedback:
                AppUtil.startActivity(this, Feedback.class);
                break;
            case R.id.contact:
            case R.id.contactText:
                showContactPicker();
                break;
            case R.id.privilege:
                checkPermissions();
                break;
            case R.id.update:
                // Registers before the fetch so the result callbacks reach this screen; onDestroy
                // clears the listener.
                MainService.updateListener = this;
                MainService.instance.fetchLatestVersion(this.context);
                break;
            case R.id.comment:
                // Opens the app market page for this app's own package.
                PhotoPicker.openAppMarket(this.context, this.context.getPackageName());
                break;
            case R.id.logout:
                AppUtil.startActivity(this, Logout.class);
                break;
            case R.id.exit:
                showExitDialog();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.setting);
        // Publishes this screen through the static field before any setup.
        Setting.instance = this;
        this.context = this;
        // Loads the switches before refreshSettings draws them.
        loadSwitches();
        findViews();
        refreshSettings();
        bindClickListeners();
    }
    @Override
    protected void onDestroy() {
        // Dismisses each dialog that was created, so none stays showing on a window tied to the
        // destroyed activity.
        if (this.contactPickerDialog != null) {
            this.contactPickerDialog.dismiss();
        }
        if (this.msgDialog != null) {
            this.msgDialog.dismiss();
        }
        if (this.contactDialog != null) {
            this.contactDialog.dismiss();
        }
        if (this.exitDialog != null) {
            this.exitDialog.dismiss();
        }
        if (this.visitorDialog != null) {
            this.visitorDialog.dismiss();
        }
        // Clears the listener so MainService no longer calls back into this screen.
        MainService.updateListener = null;
        super.onDestroy();
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is evaluated here.
        if (requestCode == 1 && grantResults != null && grantResults.length > 0) {
            List<String> permissions2 = new ArrayList();
            // Install permission is checked live rather than read from grantResults.
            boolean canInstall = PhotoPicker.canInstallPackages(this.context);
            // Indices assume the permissions were requested in this order: 0 storage, 2 phone
            // state, 3 contacts, 4 location, 5 record audio. Index 1 is not read. An empty result array,
            // as when the request is cancelled, is ignored.
            if (grantResults[5] != PackageManager.PERMISSION_GRANTED) {
                permissions2.add("录音权限:  语音通话使用");
            }
            if (!PhotoPicker.isNotificationEnabled(this.context)) {
                permissions2.add("通知栏权限:  消息提醒使用");
            }
            if (grantResults[4] != PackageManager.PERMISSION_GRANTED) {
                permissions2.add("定位权限:  获取附近的人使用");
            }
            if (!canInstall) {
                permissions2.add("安装应用权限:  更新版本使用");
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                permissions2.add("储存读写权限:  存储网络图片使用");
            }
            if (grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                permissions2.add("手机信息权限:  标识设备身份使用");
            }
            if (grantResults[3] != PackageManager.PERMISSION_GRANTED) {
                permissions2.add("联系人权限:  通讯录匹配好友使用");
            }
            // With nothing missing it shows a toast. With only the install permission missing it
            // opens the settings page. Otherwise it shows the list again under code 2, which this
            // method does not evaluate.
            if (permissions2.size() == 0) {
                AppUtil.showToast(this.context, "权限已开启!");
            } else if (permissions2.size() == 1&&!canInstall) {
                PhotoPicker.openSettingsPage(this, 0);
            } else {
                showPermissionDialog(ObjectUtil.join(permissions2, "\n"), 2);
            }
        }
    }
    @Override
    public void onNoUpdate() {
        AppUtil.showToast(this.context, "当前版本已是最新版!");
    }
    @Override
    public void onUpdateAvailable () {}
    /**
     * The dialog is built on the first call, so its confirm listener keeps the icon passed in that
     * first time.
     */
    private void showVisitorDialog(ImageView visitorIcon) {
        if (this.visitorDialog == null) {
            this.visitorDialog = new ConfirmMsgDialog(this);
            this.visitorDialog.setMessage("是否确认关闭访客提醒功能,关闭后有新访客来访时,将不会再提醒?");
            this.visitorDialog.setConfirmListener(new SaveAvatarClickListener(this, visitorIcon));
            this.visitorDialog.setCancelListener(new DismissSettingClickListener(this));
        }
        this.visitorDialog.show();
    }
    final void showContactTimes(int times) {
        // Finds the entry whose value equals the count as a string and shows its name, e.g. 10 is
        // matched as "10".
        Map<String, Object> contactItem = (Map) ListUtil.find(AreaData.contactTimesList, "value", times + "");
        this.contactText.setText(contactItem.get("name").toString());
    }
    /**
     * Each call builds a new dialog and stores it in msgDialog, replacing the earlier reference;
     * onDestroy dismisses only the stored one.
     */
    private void showPermissionDialog(String message, int requestCode) {
        this.msgDialog = new MsgDialog(this.context);
        this.msgDialog.setButtonText("开启权限");
        this.msgDialog.setTitle("检测到以下权限未开启");
        this.msgDialog.setMessage(message);
        this.msgDialog.setButtonListener(new SettingOptionClickListener(this, requestCode));
        this.msgDialog.show();
    }
    // justRefresh shows the current state; otherwise the switch is flipped
    void toggleSwitch(ImageView icon, boolean justRefresh) {
        // Starts as on. A refresh copies the current state. A flip turns on into off, and
        // otherwise leaves it on. For example, with soundOn true and justRefresh false, on becomes
        // false, the off icon is set and false is saved.
        boolean on = true;
        switch (icon.getId()) {
            case R.id.sound:
                if (justRefresh) {
                    on = soundOn;
                } else if (soundOn) {
                    on = false;
                }
                soundOn = on;
                icon.setImageResource(!on ? R.drawable.switch1_off : R.drawable.switch1_on);
                PreferenceStore.putBoolean("soundSwitch", on);
                break;
            case R.id.shake:
                if (justRefresh) {
                    on = shakeOn;
                } else if (shakeOn) {
                    on = false;
                }
                shakeOn = on;
                icon.setImageResource(!on ? R.drawable.switch1_off : R.drawable.switch1_on);
                PreferenceStore.putBoolean("shakeSwitch", on);
                break;
            // Unlike sound and vibration, the visitor state is not saved to preferences here;
            // uploadVisitor sends it separately.
            case R.id.visitor:
                if (justRefresh) {
                    on = this.visitorOn;
                } else if (this.visitorOn) {
                    on = false;
                }
                this.visitorOn = on;
                icon.setImageResource(!on ? R.drawable.switch1_off : R.drawable.switch1_on);
                break;
        }
    }
}
