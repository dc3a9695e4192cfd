/*
 * Runs a one-to-one chat screen. It reads the peer user and the message list from the static
 * intentData, shows the messages in a ListView through MessageAdapter, and lets the user send
 * text, location, camera or album images and voice clips. Every send passes canSendMessage first,
 * and images, voice and numeric text also need hasRepliedBefore. Outgoing messages go through
 * sendMessage, which adds them to the shared messages list and pushes them over WebSocketUtil.
 * Image messages open in a full-screen pager with a zoom animation. Voice playback follows the
 * proximity sensor, which is registered in onResume and unregistered in onPause.
 */
package online.calsanex.yyhl.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.AudioPlayer;
import app.device.ImageLoader;
import app.device.PhotoPicker;
import app.device.StoragePaths;
import app.device.TextSpans;
import app.location.LocationManager;
import app.common.ListUtil;
import app.common.NumberUtils;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImages;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.ItemMenuPopup;
import me.xingchao.android.xbase.widget.MsgDialog;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.MessageAdapter;
import online.calsanex.yyhl.adapter.ShowImagesAdapter;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.PermissionUtil;
import online.calsanex.yyhl.util.WebSocketUtil;
import online.calsanex.yyhl.widget.Input;

/**
 * 消息列表
 */
public class Msg extends MyActivity implements MessageAdapter.OnMessageActionListener, Input.InputListener, ShowImagesAdapter.ImageCallback, SensorEventListener,
        View.OnClickListener, View.OnTouchListener, ViewPager.OnPageChangeListener {
    /**
     * Static handle to the live screen: set in onCreate and set back to null in onDestroy.
     */
    public static Msg instance;
    /**
     * Must be filled before this activity starts. loadData and the send checks read "user", "msg",
     * "friendId", "id" and "msgNum" from it with no null checks.
     */
    public static Map intentData;

    /**
     * The same List object as intentData's "msg", so additions and removals made here are seen
     * through that map too. sendMessage appends to it and removeUnsentMessages prunes it.
     */
    List messages;
    Context context;
    private ImageView backIcon;
    private ImageView operIcon;
    private TextView titleView;
    private TextView numView;
    private Input inputBar;
    MessageAdapter messageAdapter;
    private ShowImagesAdapter imageAdapter;
    private ListView listView;
    private me.xingchao.android.xbase.widget.ViewPager imageViewPager;

    /**
     * Image whose tag holds the URL that saveSelectedImage downloads. It is set by a long press in
     * the viewer or, for the row menu, from selectedItem.image.
     */
    private ImageView currentImageView;
    /**
     * Screen position of the last ACTION_DOWN, captured in dispatchTouchEvent and used to place
     * the message menu where the finger was.
     */
    private float touchX, touchY;
    /**
     * Backing list of the image pager: only the type "2" entries of messages, rebuilt each time
     * the viewer is opened.
     */
    private List imageList = new ArrayList();

    /**
     * Epoch milliseconds of the last location refresh made by sendMessage. It starts at 0, so the
     * first send always asks for a location.
     */
    private long lastSendTime;

    /**
     * File given to the image upload; sendImageFile sets it just before uploadMessageImage runs.
     */
    File cameraFile;
    /**
     * One fixed capture path, so each new camera photo overwrites the previous one.
     */
    private String cameraPath;
    String albumId;
    /**
     * Row last acted on, set by playVoice and onImageClick. The message menu, copy, save and the
     * proximity handler all read it, so they act on this row.
     */
    MessageAdapter.MessageViewHolder selectedItem;

    /**
     * 对话框
     */
    ProgressDialog progressDialog; // 正在加载

    /**
     * Both credit dialogs are built on first need and reused afterwards.
     */
    ConfirmMsgDialog lowCreditDialog;
    ConfirmMsgDialog creditRequiredDialog;

    private MsgDialog infoDialog;
    /**
     * Replaced by a new dialog on every showPermissionDialog call.
     */
    MsgDialog permissionDialog;
    /**
     * 弹出菜单
     */
    private ItemMenuPopup imageSavePopup; // 保存图片弹出菜单
    private ItemMenuPopup userOperPopup; // 操作用户弹出菜单
    private ItemMenuPopup messagePopup;

    /**
     * Row-menu "save" entry; showMessageMenu shows it only for type 2 messages.
     */
    private LinearLayout saveItemLayout;
    private LinearLayout blacklistLayout;
    private LinearLayout defriendLayout;
    private LinearLayout reportLayout;

    JSONObject params = new JSONObject();
    Map user;

    //距离传感器
    private SensorManager sensorManager;
    private AudioManager audioManager;
    private Sensor proximitySensor;
    private float proximityValue;

    @SuppressLint("HandlerLeak")
    Handler handler = new MsgHandler(this);

    /**
     * The activity itself receives clicks from the back and menu icons and touches on the list.
     * Popup items are wired to the same onClick later, when each popup is built.
     */
    private void bindListeners() {
        inputBar.setListener(this);
        backIcon.setOnClickListener(this);
        operIcon.setOnClickListener(this);
        listView.setOnTouchListener(this);
    }

    /**
     * Warns only about peers whose credit is below 580. For example, credit 600 returns at once
     * and 579 shows the dialog. The dialog's cancel and confirm actions go to listener objects
     * that receive this activity.
     */
    private void showLowCreditWarning() {
        if (ObjectUtil.toInt(user.get("credit")) >= 580) return;

        if (lowCreditDialog == null) {
            lowCreditDialog = new ConfirmMsgDialog(context);
            // The red span from 0 to 30 covers the whole message text.
            lowCreditDialog.setMessage(TextSpans.colorText("该用户的信用分数过低,为防止上当受骗,请确认是否和TA聊天?", 0, 30, Color.RED));
            lowCreditDialog.setCancelListener(new MsgFinishClickListener(this));
            lowCreditDialog.setConfirmListener(new MsgHideClickListener(this));
        }

        lowCreditDialog.show();
    }

    private boolean checkCreditForSend() {
        // Sending is refused while AppConfig.credit is below 580. The dialog is built once and
        // reused.
        if (AppConfig.credit < 580) {
            if (creditRequiredDialog == null) {
                creditRequiredDialog = new ConfirmMsgDialog(context);
                // The span from 0 to 23 covers the full message, line break included.
                creditRequiredDialog.setMessage(TextSpans.colorText("发送消息功能只开放给\n信用分大于580分的用户", 0, 23, Color.RED));
                creditRequiredDialog.setConfirmText("提升信用分");
                creditRequiredDialog.setCancelText("残忍离开");
                creditRequiredDialog.setConfirmListener(new MsgCreditListener(this));
            }
            creditRequiredDialog.show();
            // Returning false makes canSendMessage, and so every send path, stop here.
            return false;
        }
        return true;
    }

    /**
     * Checks run in a fixed order: permission code 1, then own credit, then the blacklist by
     * friendId, then network. The first failure shows its own prompt and blocks the send, so later
     * checks are never reached.
     */
    private boolean canSendMessage() {
        if (!PermissionUtil.checkPermission(this, 1)) return false;
        if (!checkCreditForSend()) return false;

        if (Contact.instance.isBlacklisted(intentData.get("friendId").toString())) {
            showInfoDialog("不能给黑名单用户发消息");
            return false;
        }

        if (!PhotoPicker.isNetworkAvailable(context)) {
            AppUtil.showToast(context, "网络不可用");
            return false;
        }

        return true;
    }

    /**
     * The progress dialog is reused if it already exists. The upload runs on MsgImageThread, away
     * from the UI thread, and takes cameraFile as set by sendImageFile.
     */
    private void uploadMessageImage() {
        progressDialog = AppUtil.showProgress(context, progressDialog, "发送中...");
        new MsgImageThread(this).start();
    }

    /**
     * Does nothing when there are no messages. Otherwise it builds an unquoted-key payload from
     * intentData "id" (id 42 gives {id:42}) and hands it to FriendEditThread.
     */
    private void deleteMessages() {
        if (messages.size() == 0) return;

        String json = "{id:" + intentData.get("id").toString() + "}";
        new FriendEditThread(this, json).start();
    }

    /**
     * Media types 2, 3 and 4 copy the file URL (httpPath). Every other type copies the text
     * content.
     */
    private void copyMessage() {
        messagePopup.hide();

        int type = ObjectUtil.toInt(selectedItem.data.get("type"));
        String text = type == 2 || type == 3 || type == 4
                ? selectedItem.data.get("httpPath").toString()
                : selectedItem.data.get("content").toString();

        AppUtil.copyToClipboard(context, text);
        AppUtil.showSuccessToast(this, "已复制");
    }

    /**
     * The delete runs on MessageEditThread, which receives this activity.
     */
    private void deleteSelectedMessage() {
        new MessageEditThread(this).start();
    }

    /**
     * Must run after findViews, because it fills the views found there. The user and messages come
     * straight from intentData. The pager reads each image URL from the "httpPath" key. The credit
     * warning comes last because it needs user.
     */
    private void loadData() {
        user = (Map) intentData.get("user");
        messages = (List) intentData.get("msg");
        cameraPath = StoragePaths.imageDir() + "camera.jpg";

        titleView.setText(user.get("nickname").toString());
        messageAdapter = new MessageAdapter(this, messages);
        listView.setAdapter(messageAdapter);

        imageAdapter = new ShowImagesAdapter(context, imageViewPager, imageList, "httpPath", this);
        imageAdapter.setBackgroundColor(Color.BLACK);
        imageViewPager.setAdapter(imageAdapter);
        imageViewPager.addOnPageChangeListener(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        messageAdapter = new MessageAdapter(this, messages);
        listView.setAdapter(messageAdapter);

        showLowCreditWarning();
    }

    /**
     * Stacking from the bottom with always-scroll transcript mode keeps the newest message in view
     * whenever sendMessage adds a row.
     */
    private void findViews() {
        backIcon = findViewById(R.id.backIcon);
        titleView = findViewById(R.id.title);
        inputBar = findViewById(R.id.input);
        operIcon = findViewById(R.id.oper);
        listView = findViewById(R.id.listView);
        numView = findViewById(R.id.num);
        imageViewPager = findViewById(R.id.viewPager);

        inputBar.setModel(2);
        listView.setStackFromBottom(true);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setDivider(null);
    }

    /**
     * True when intentData's msgNum equals "1", or when any loaded message has fuserId equal to
     * the peer's friendId, meaning the peer has already written.
     */
    private boolean hasRepliedBefore() {
        if (ObjectUtil.isEqual(intentData.get("msgNum"), "1")) return true;

        String userId = intentData.get("friendId").toString();
        return ListUtil.indexOf(messages, "fuserId", userId) >= 0;
    }

    /**
     * The file name is the part after the last "/": x/y/pic.jpg gives pic.jpg. With no slash,
     * lastIndexOf returns -1 and the whole tag is used.
     */
    private void saveSelectedImage() {
        String url = currentImageView.getTag().toString();
        String name = url.substring(url.lastIndexOf("/") + 1);
        ImageLoader.loadAsync(url, new SaveBitmapCallback(this, name), 2);
    }

    /**
     * Built once, half the screen width wide, and centered on the root view each time it is shown.
     */
    private void showImageSavePopup() {
        if (imageSavePopup == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.msg_img_win, null);

            LinearLayout saveLayout = layout.findViewById(R.id.save);
            LinearLayout cancelLayout = layout.findViewById(R.id.cancel);

            saveLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);

            imageSavePopup = new ItemMenuPopup(this, layout, AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }

        imageSavePopup.showAtLocation(backIcon.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Built once, with a width of 80% of half the screen: a 1080 px screen gives 432 px.
     * Visibility of the save entry is reset on every call, because the selected row can change
     * between calls. The menu opens at the last touch point.
     */
    private void showMessageMenu() {
        if (messagePopup == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.msg_win, null);

            LinearLayout copyLayout = layout.findViewById(R.id.copy);
            saveItemLayout = layout.findViewById(R.id.save2);
            LinearLayout deleteLayout = layout.findViewById(R.id.del);
            LinearLayout cancelLayout = layout.findViewById(R.id.cancel2);

            copyLayout.setOnClickListener(this);
            saveItemLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);
            cancelLayout.setOnClickListener(this);

            messagePopup = new ItemMenuPopup(this, layout, (int) ((AppUtil.screenWidth / 2) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }

        saveItemLayout.setVisibility(ObjectUtil.toInt(selectedItem.data.get("type")) == 2 ? View.VISIBLE : View.GONE);
        messagePopup.showAtLocation(backIcon.getRootView(), Gravity.START | Gravity.TOP, (int) touchX, (int) touchY);
    }

    /**
     * For the system user, blacklist, defriend and report are hidden. For anyone else, exactly one
     * of blacklist or defriend shows, depending on whether the user is already blacklisted. Report
     * visibility is left as it was in the else branch.
     */
    private void showUserMenu() {
        if (userOperPopup == null) {
            LayoutInflater inflaterDl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout layout = (LinearLayout) inflaterDl.inflate(R.layout.msg_oper_win, null);

            LinearLayout showUserLayout = layout.findViewById(R.id.showUser);
            LinearLayout clearLayout = layout.findViewById(R.id.clearMsg);
            blacklistLayout = layout.findViewById(R.id.blacklist);
            defriendLayout = layout.findViewById(R.id.defriend);
            reportLayout = layout.findViewById(R.id.report);

            showUserLayout.setOnClickListener(this);
            blacklistLayout.setOnClickListener(this);
            defriendLayout.setOnClickListener(this);
            reportLayout.setOnClickListener(this);
            clearLayout.setOnClickListener(this);

            userOperPopup = new ItemMenuPopup(this, layout, (int) ((AppUtil.screenWidth / 2) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }

        if (ObjectUtil.isEqual(user.get("id"), AppConfig.systemUserId)) {
            blacklistLayout.setVisibility(View.GONE);
            defriendLayout.setVisibility(View.GONE);
            reportLayout.setVisibility(View.GONE);
        } else {
            boolean bl = Contact.instance.isBlacklisted(user.get("id").toString());
            blacklistLayout.setVisibility(bl ? View.GONE : View.VISIBLE);
            defriendLayout.setVisibility(bl ? View.VISIBLE : View.GONE);
        }

        userOperPopup.showAtLocation(backIcon.getRootView(), Gravity.TOP | Gravity.RIGHT, 10, AppUtil.titleBarHeight);
    }

    /**
     * Checks both the app-op and the runtime RECORD_AUDIO permission through PhotoPicker.
     */
    public boolean hasRecordPermission() {
        return PhotoPicker.checkPermission(this, AppOpsManager.OPSTR_RECORD_AUDIO, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Only messages built by sendMessage carry "mid", so this drops the locally added entries and
     * keeps the loaded ones. Chat.instance is then told to refresh through onPageShown.
     */
    public void removeUnsentMessages() {
        // 倒序遍历, 删除时不会跳过相邻的元素
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (((Map) messages.get(i)).containsKey("mid")) {
                messages.remove(i);
            }
        }

        messageAdapter.notifyDataSetChanged();
        Chat.instance.onPageShown();
    }

    public void refreshList() {
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Records the down position before child views handle the event, so long-press handlers that
     * run later can place the message menu at it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = ev.getX();
            touchY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Request 1 is the album picker: its "json" extra is a JSON array of paths, and only the first
     * is used. An already cached copy is sent at once; otherwise the image is downloaded first.
     * Request 2 is the camera capture at cameraPath.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (data == null || ObjectUtil.isEmpty(data.getStringExtra("json"))) return;

            List paths = JSON.parseArray(data.getStringExtra("json"), String.class);
            if (paths.size() > 0) {
                String url = (String) paths.get(0);
                String name = ImageLoader.buildCacheKey(url, 2);
                if (!new File(StoragePaths.imageDir(), name).exists()) {
                    ImageLoader.loadAsync(url, new ImageSaveCallback(this, name), 2);
                } else {
                    sendImageFile(StoragePaths.imageDir() + "/" + name);
                }
            }
        } else if (requestCode == 2) {
            File file = new File(cameraPath);
            // A cancelled capture or a missing file at cameraPath is treated as no photo.
            if (resultCode != RESULT_OK || !file.exists()) return;

            String path = ImageLoader.buildCacheKey(cameraPath, 2);
            // The photo goes through the async loader with a cache name built from cameraPath, and
            // the callback receives this activity and that name.
            ImageLoader.loadAsync(cameraPath, new ImageSaveCallback(this, path), 2);
        }
    }

    /**
     * One dispatcher for the toolbar icons and every popup entry. Each popup entry hides its own
     * popup before acting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.oper:
                showUserMenu();
                break;
            case R.id.showUser:
                userOperPopup.hide();
                openUserDetail(user);
                break;
            case R.id.save:
                imageSavePopup.hide();
                saveSelectedImage();
                break;
            case R.id.save2:
                messagePopup.hide();
                // Copies the row's image view into currentImageView so saveSelectedImage reads
                // that row's tag.
                currentImageView = selectedItem.image;
                saveSelectedImage();
                break;
            case R.id.cancel:
                imageSavePopup.hide();
                break;
            case R.id.cancel2:
                messagePopup.hide();
                break;
            case R.id.copy:
                copyMessage();
                break;
            case R.id.del:
                messagePopup.hide();
                deleteSelectedMessage();
                break;
            case R.id.clearMsg:
                userOperPopup.hide();
                deleteMessages();
                break;
            case R.id.blacklist:
                userOperPopup.hide();
                // Blacklist and defriend both move the peer by a group id looked up by group name.
                requestFriendAction(Contact.instance.getGroupIdByName("黑名单"));
                break;
            case R.id.defriend:
                userOperPopup.hide();
                requestFriendAction(Contact.instance.getGroupIdByName("陌生人"));
                break;
            case R.id.report:
                userOperPopup.hide();

                // A local payload holding only the reported user's id and nickname, passed to
                // ReportUser as a JSON string.
                JSONObject params = new JSONObject();
                params.put("tuserId", user.get("id"));
                params.put("nickname", user.get("nickname"));
                AppUtil.startActivity(this, ReportUser.class, "json", params.toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);

        setContentView(R.layout.msg);
        instance = this;
        context = this;

        findViews();
        bindListeners();
        loadData();
    }

    /**
     * Dismisses every dialog and popup still showing before the window goes away, then clears the
     * static instance.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) progressDialog.dismiss();
        if (lowCreditDialog != null) lowCreditDialog.dismiss();
        if (creditRequiredDialog != null) creditRequiredDialog.dismiss();
        if (infoDialog != null) infoDialog.dismiss();
        if (permissionDialog != null) permissionDialog.dismiss();
        if (imageSavePopup != null) imageSavePopup.dismiss();
        if (userOperPopup != null) userOperPopup.dismiss();
        if (messagePopup != null) messagePopup.dismiss();

        instance = null;

        super.onDestroy();
    }

    /**
     * Back first closes an open image viewer and only finishes the screen when none is shown. A
     * repeat count of 0 ignores auto-repeats from a held key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (imageViewPager.getVisibility() == View.VISIBLE) {
                setImageViewerVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPageSelected(int position) {
        imageAdapter.setPosition(position);
        updatePageIndicator(position);
    }

    /**
     * Paired with onResume, so proximity readings arrive only while the screen is in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
        MobclickAgent.onPause(this);
    }

    /**
     * When request 1 is denied, a permission dialog of type 2 is shown.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showPermissionDialog("录音权限被禁用\n请到应用信息->>权限管理中开启", 2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        MobclickAgent.onResume(this);
    }

    /**
     * Acts only while the selected row is a voice message (type "3"). A reading equal to the
     * sensor's maximum range means nothing is near, so normal mode is used; anything closer
     * switches to in-call mode so the sound comes from the earpiece. A clip that is playing is
     * restarted with force so it carries on through the new route.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (selectedItem == null || !ObjectUtil.isEqual(selectedItem.data.get("type"), "3")) return;

        proximityValue = event.values[0];
        if (proximityValue == proximitySensor.getMaximumRange()) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL); //听筒
        }

        if (AudioPlayer.player != null && AudioPlayer.player.isPlaying()) {
            playVoice(selectedItem, true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Any touch on the list hides the keyboard and the extra panel and shrinks the bottom margin
     * to 50 dp. Returning false lets the list still scroll and click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        inputBar.hideKeyboard();
        inputBar.panel.setVisibility(View.GONE);
        setListBottomMargin(AppUtil.dp(50.0f));
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    private void requestFriendAction(String requestToken) {
        new GroupEditThread(this, requestToken).start();
    }

    /**
     * Sets ShowUser.openedChatClass before starting ShowUser, and passes the user map serialized
     * as JSON.
     */
    private void openUserDetail(Map rUser) {
        ShowUser.openedChatClass = Msg.class;
        AppUtil.startActivity(this, ShowUser.class, "json", JSON.toJSONString(rUser));
    }

    /**
     * Album images go out as type "2", with smallId as the file id and httpPath2 as the URL. The
     * progress dialog started for the upload is then closed.
     */
    void sendAlbumImage(Map photo) {
        albumId = photo.get("albumId").toString();
        sendMessage("[图片]", "2", photo.get("smallId").toString(), photo.get("httpPath2").toString(), "");
        AppUtil.dismissProgress(progressDialog);
    }

    private void setImageViewerVisibility(int visibility) {
        imageViewPager.setVisibility(visibility);
        numView.setVisibility(visibility);
    }

    /**
     * The margin keeps the last messages above whatever is under the list: the keyboard, the input
     * bar or the voice panel.
     */
    private void setListBottomMargin(int margin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        lp.bottomMargin = margin;
        listView.setLayoutParams(lp);
    }

    /**
     * Shows a 1-based position capped at the total: position 2 of 5 shows "3/5". An index of -1
     * shows "0/N", and an empty list shows "0/0".
     */
    private void updatePageIndicator(int position) {
        int currentIndex = position + 1;
        int total = imageList.size();
        if (currentIndex > total) currentIndex = total;
        numView.setText(currentIndex + "/" + total);
    }

    @Override
    public void onImageLongPress(ImageView imageView) {
        currentImageView = imageView;
        showImageSavePopup();
    }

    /**
     * The address is sent as ordinary text through onTextSend, which repeats canSendMessage and
     * the numeric-text rule.
     */
    @Override
    public void onLocationClick() {
        if (!canSendMessage()) return;

        if (ObjectUtil.isEmpty(LocationManager.params.get("address"))) {
            AppUtil.showToast(context, "无法获取位置信息,请打开GPS后重试");
            return;
        }

        onTextSend(LocationManager.params.get("address").toString());
    }

    /**
     * Lifts the list by keyboard plus input bar height while the input expands; onInputExpandEnd
     * applies the same value.
     */
    @Override
    public void onInputExpandStart() {
        setListBottomMargin(AppUtil.keyboardHeight + Input.barHeight);
    }

    /**
     * With record permission the list is raised only by the bar height; without it, dialog type 1
     * is shown.
     */
    @Override
    public void onVoiceClick() {
        if (hasRecordPermission()) {
            setListBottomMargin(Input.barHeight);
        } else {
            showPermissionDialog("需要开启录音权限", 1);
        }
    }

    /**
     * Evicts the cached bitmap and deletes the cached file made from cameraPath, so the new
     * capture is not replaced by the previous photo. Request code 2 matches the camera branch of
     * onActivityResult.
     */
    @Override
    public void onPhotoClick() {
        if (!canSendMessage()) return;

        if (!hasRepliedBefore()) {
            showInfoDialog("未得到对方回复前\n不允许发送图片");
            return;
        }

        String path = ImageLoader.buildCacheKey(cameraPath, 2);
        ImageLoader.evict(path);

        File file = new File(StoragePaths.imageDir(), path);
        if (file.exists()) file.delete();

        PhotoPicker.takePhoto(this, cameraPath, 2);
    }

    /**
     * One dialog is reused, and its whole message is colored red each time.
     */
    private void showInfoDialog(String message) {
        if (infoDialog == null) {
            infoDialog = new MsgDialog(context);
        }

        infoDialog.setMessage(TextSpans.colorText(message, 0, message.length(), Color.RED));
        infoDialog.show();
    }

    @Override
    public void onInputExpandEnd() {
        setListBottomMargin(AppUtil.keyboardHeight + Input.barHeight);
    }

    /**
     * Decodes the file first, then stores it in cameraFile for the upload thread.
     */
    void sendImageFile(String file) {
        ImageLoader.decodeUnsampled(file);
        cameraFile = new File(file);
        uploadMessageImage();
    }

    /**
     * A long press plays the clip without force, so a second long press on the same playing row
     * stops it.
     */
    @Override
    public void onBubbleLongClick(MessageAdapter.MessageViewHolder messageHolder) {
        playVoice(messageHolder, false);
    }

    /**
     * The type is handed to RecordPermissionClickListener together with this activity.
     */
    public void showPermissionDialog(String message, int type) {
        permissionDialog = new MsgDialog(this);
        permissionDialog.setMessage(message);
        permissionDialog.setButtonText("开启");
        permissionDialog.setButtonListener(new RecordPermissionClickListener(this, type));
        permissionDialog.show();
    }

    @Override
    public void onAvatarClick(Map user) {
        openUserDetail(user);
    }

    /**
     * SelectImages.maxCount is static and must be set before the picker starts. It is set to 1,
     * which is why onActivityResult reads only the first path.
     */
    @Override
    public void onAlbumClick() {
        if (!canSendMessage()) return;

        if (!hasRepliedBefore()) {
            showInfoDialog("未得到对方回复前\n不允许发送图片");
            return;
        }

        SelectImages.maxCount = 1; // 选择图片 1
        Intent intent = new Intent(context, SelectImages.class);
        startActivityForResult(intent, 1);
    }

    void sendVoiceWhenReady(boolean immediately) {
        new MsgUploadThread(this, immediately).start();
    }

    /**
     * Despite the name, this opens the image viewer. It gathers every type "2" message and starts
     * at the index whose httpPath matches the tapped row.
     */
    @Override
    public void onVoiceClick(MessageAdapter.MessageViewHolder messageHolder) {
        imageList.clear();
        for (int i = 0; i < messages.size(); i++) {
            Map msg = (Map) messages.get(i);
            if (msg.get("type").toString().equals("2")) {
                imageList.add(msg);
            }
        }

        imageAdapter.notifyDataSetChanged();
        int position = ListUtil.indexOf(imageList, "httpPath", messageHolder.data.get("httpPath").toString());
        showImageViewer(messageHolder.image, position);
    }

    /**
     * The pager is shown before the animation. A null view skips the animation and just shows the
     * pager.
     */
    private void showImageViewer(ImageView clickedView, int position) {
        updatePageIndicator(position);
        imageAdapter.setPosition(position);
        imageViewPager.setCurrentItem(position, false);
        setImageViewerVisibility(View.VISIBLE);

        if (clickedView == null) return;

        Rect startBounds = new Rect();

        clickedView.getGlobalVisibleRect(startBounds);
        int x = startBounds.left;
        int y = startBounds.top;

        // Pivots on the center of the tapped image. Global coordinates count from the screen top,
        // so windowRect.top is subtracted to get the pager's own frame. The scale then grows from
        // 0 to 1 over 300 ms.
        imageViewPager.setPivotX((x + clickedView.getWidth() / 2));
        imageViewPager.setPivotY((y - AppUtil.windowRect.top + clickedView.getHeight() / 2));
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animaX = ObjectAnimator.ofFloat(imageViewPager, "scaleX", 0.0f, 1.0f);
        ObjectAnimator animaY = ObjectAnimator.ofFloat(imageViewPager, "scaleY", 0.0f, 1.0f);

        animatorSet.play(animaX).with(animaY);

        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());

        animatorSet.start();
    }

    @Override
    public void onImageTap(ImageView imageView) {
        setImageViewerVisibility(View.GONE);
    }

    /**
     * The upload runs on VoiceUploadThread, which is given the file path and the length.
     */
    private void sendVoiceMessage(final int len, String filePath) {
        new VoiceUploadThread(this, filePath, len).start();
    }

    /**
     * Builds the outgoing message with a locally generated "mid" (the mark removeUnsentMessages
     * looks for), shows it at once, then sends it as JSON over the socket. The current location
     * fields are merged in, except nearbyBuildings.
     */
    public void sendMessage(String content, String type, String fileId, String httpPath, String length) {
        AppConfig.increment(2);

        JSONObject msg = new JSONObject();

        msg.put("fuserId", AppConfig.userId);
        msg.put("tuserId", user.get("id"));
        msg.put("content", content);
        msg.put("type", type);
        msg.put("fileId", fileId);
        msg.put("httpPath", httpPath);
        msg.put("createDate", new Date().getTime());
        msg.put("user", AppConfig.userInfo);
        msg.put("mid", AppUtil.generateId());
        msg.put("length", length);

        // 每3分钟最多刷新一次位置
        if (new Date().getTime() - lastSendTime >= 180000L) {
            lastSendTime = new Date().getTime();
            LocationManager.getInstance().requestLocation(null);
        }

        msg.putAll(LocationManager.params);
        msg.remove("nearbyBuildings");
        messages.add(msg);
        messageAdapter.notifyDataSetChanged();

        WebSocketUtil.send(msg.toString());
    }

    /**
     * Empty text is dropped after the permission checks. Text made only of digits, such as 12345,
     * is refused until the peer has replied.
     */
    @Override
    public void onTextSend(String text) {
        if (!canSendMessage()) return;
        if (ObjectUtil.isEmpty(text)) return;

        if (NumberUtils.isNumeric(text) && !hasRepliedBefore()) {
            showInfoDialog("未得到对方回复前\n不允许发送联系方式");
            return;
        }

        sendMessage(text, "1", "", "", "");
    }

    /**
     * Playing always stops any current clip and resets the previous row's icon. Tapping the row
     * that was playing, without force, just stops it. Otherwise the tapped row becomes selected,
     * its animated icon starts, and its URL plays, with a completion listener that receives this
     * activity.
     */
    private void playVoice(final MessageAdapter.MessageViewHolder messageHolder, boolean force) {
        boolean stopped = false;
        if (AudioPlayer.player != null && AudioPlayer.player.isPlaying()) {
            AudioPlayer.player.stop();
            stopped = true;
        }

        if (selectedItem != null) {
            boolean isMe = selectedItem.data.get("fuserId").toString().equals(AppConfig.userId);
            selectedItem.playIcon.setBackgroundResource(isMe ? R.drawable.input_play3 : R.drawable.input_playh3);
            if (selectedItem == messageHolder && stopped && !force) return;
        }

        selectedItem = messageHolder;

        String url = messageHolder.data.get("httpPath").toString();
        boolean isMe = messageHolder.data.get("fuserId").toString().equals(AppConfig.userId);

        messageHolder.playIcon.setBackgroundResource(isMe ? R.drawable.input_selector_play : R.drawable.input_selector_playh);
        AnimationDrawable drawable = (AnimationDrawable) messageHolder.playIcon.getBackground();
        drawable.start();

        AudioPlayer.play(url, new MsgPlayCompletionListener(this));
    }

    /**
     * Selects the row before the menu opens, because copy, save and delete all read selectedItem.
     */
    @Override
    public void onImageClick(MessageAdapter.MessageViewHolder messageHolder) {
        selectedItem = messageHolder;
        showMessageMenu();
    }

    /**
     * The start value picks the screen to open. For the ShowUserMood and ShowUser cases,
     * matchString carries the id, and case 20 wraps it as {"id":value}.
     */
    @Override
    public void onTextClick(Map msg, String text, int start, String matchString) {
        switch (start) {
            case 14:
                AppUtil.startActivity(this, Visitor.class);
                break;
            case 15:
            case 16:
                Intent i = new Intent(this, ShowUserMood.class);
                i.putExtra("id", matchString);
                i.putExtra("userId", AppConfig.userId);
                startActivity(i);
                break;
            case 17:
                AppUtil.startActivity(this, Album.class);
                break;
            case 18:
                AppUtil.startActivity(this, Attention.class);
                break;
            case 19:
                AppUtil.startActivity(this, ShowUserMood.class, "userId", matchString);
                break;
            case 20:
                AppUtil.startActivity(this, ShowUser.class, "json", "{\"id\":" + matchString + "}");
                break;
            default:
                break;
        }
    }

    /**
     * The cast drops the fraction, so a time of 3.7 becomes 3. Voice clips follow the same reply
     * rule as images.
     */
    @Override
    public void onVoiceRecorded(float recordTime, String filePath) {
        if (!canSendMessage()) return;
        if (!hasRepliedBefore()) {
            showInfoDialog("未得到对方回复前\n不允许发送语音");
            return;
        }

        sendVoiceMessage((int) recordTime, filePath);
    }
}
