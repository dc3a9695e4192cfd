/*
 * Long-running Android service that holds the session state and coordinates worker threads. Each
 * server request runs on its own Thread and returns its reply string to the shared handler, and
 * MessageHandler calls back into applyUserData, saveUser, applyVipInfo and the other update
 * methods. Those methods write results into AppConfig's static fields, then refresh whichever
 * activity instances are open. It also receives location results as a LocationManager.MapCallback
 * and shows the update dialog and message notifications. Most entry points store the caller's
 * Context in context first, because the threads, handler and dialogs read it later.
 */
package online.calsanex.yyhl.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.location.LocationManager;
import app.device.AppUtil;
import app.common.BadgeUtil;
import app.device.PhotoPicker;
import app.device.PreferenceStore;
import app.common.Base64Util;
import app.common.CommonUtils;
import app.common.NumberUtils;
import app.common.ObjectUtil;
import app.common.TokenHolder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.widget.ConfirmMsgDialog;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.activity.Find;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Main;
import online.calsanex.yyhl.activity.Me;
import online.calsanex.yyhl.activity.Mood;
import online.calsanex.yyhl.activity.MsgNotify;
import online.calsanex.yyhl.activity.NearbyUser;
import online.calsanex.yyhl.activity.ShowUserMood;
import online.calsanex.yyhl.util.AppConfig;

public class MainService extends Service implements
        LocationManager.MapCallback {
    /**
     * The caller sets this through the static updateListener. MessageHandler calls
     * onUpdateAvailable when the server's versionCode is higher than the installed one. It calls
     * onNoUpdate otherwise, including when the reply has no version map.
     */
    public static interface UpdateListener {
        public void onUpdateAvailable();

        public void onNoUpdate();
    }

    /**
     * onLoginFailed fires when login rejects the phone or password locally, and when any server
     * reply fails checkResult in MessageHandler, whatever request it answers. onLoginSucceeded
     * fires after applyUserData for messages 5 and 6.
     */
    public static interface LoginListener {
        public void onLoginSucceeded();

        public void onLoginFailed();
    }

    // 唯一实例
    public static MainService instance;
    /**
     * Both listeners are single static slots: a new assignment replaces the old one, and it stays
     * set until reassigned.
     */
    public static UpdateListener updateListener;
    public static LoginListener loginListener;

    /**
     * Every worker thread reports here, and the what code picks MessageHandler's branch: 1 pushed
     * JSON string, 2 version reply, 3 download finished, 4 added user, 5 and 6 user data, 7 exit.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new MessageHandler(this);

    /**
     * The download reads updateDialog and downloadDialog through the service. updateDialog is
     * created by showUpdateDialog, and downloadDialog by UpdateClickListener when the user
     * confirms.
     */
    ConfirmMsgDialog updateDialog;
    ProgressDialog downloadDialog;
    /**
     * Last Context handed to an entry point; null until one of them runs, since onCreate does not
     * set it.
     */
    Context context;
    private NotificationManager notificationManager;
    /**
     * Version map from the last accepted update reply. DownloadThread and MessageHandler read
     * httpPath and newName from it, so it must be set before the download starts.
     */
    Map updateInfo;

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // 启动服务
    public static void start(Context context) {
        context.startService(new Intent(context, MainService.class));
    }

    // 用存储的帐户自动登录
    public void autoLogin(Context context) {
        // With nothing stored, both values are empty strings, and the empty password fails login's
        // six-character check, so onLoginFailed fires.
        String phone = PreferenceStore.getString("phone", "");
        String password = PreferenceStore.getString("password", "");
        login(context, phone, password);
    }

    @Override
    public void onCreate() {
        // Activities reach the service through instance, and onResult calls updateAddress through
        // it too, so it must be set here.
        instance = this;
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 设置地图回调
        LocationManager.getInstance().setMapCallback(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service if it is killed, and onCreate then
        // runs again and resets instance.
        return Service.START_STICKY;
    }

    // 保存用户数据到本地
    public void applyUserData(Map result) throws Exception {
        // Copies the server payload into AppConfig, where every later method reads it. A missing
        // user or param map, or any field read here with toString, throws before the rest is
        // stored; MessageHandler catches it and onLoginSucceeded is not called.
        AppConfig.privileges = (List) result.get("privilege");
        AppConfig.products = (List) result.get("products");
        AppConfig.userInfo = (Map) result.get("user");
        AppConfig.extraParams = (Map) result.get("remind");
        AppConfig.shareParams = (Map) result.get("param");
        AppConfig.userId = AppConfig.userInfo.get("").toString();
        AppConfig.userKind = ObjectUtil.toInt(
                AppConfig.userInfo.get(""),
                1);
        AppConfig.sessionKey = AppConfig.userKind == 1 ? "" : "";
        // clientType is later sent as the channel parameter by fetchLatestVersion.
        AppConfig.clientType = AppConfig.userInfo.get("channel")
                .toString();
        // 拼音解码
        ObjectUtil.pinyin = new String(Base64Util
                .decode(AppConfig.shareParams.get(
                            "").toString()),
                "utf-8");
        // Both strings arrive Base64-encoded in the params map and are decoded as UTF-8 into
        // ObjectUtil's static fields.
        ObjectUtil.badPinyin = new String(Base64Util
                .decode(AppConfig.shareParams.get("badPinyin")
                        .toString()), "utf-8");
        // 积分和金币
        AppConfig.credit = ObjectUtil.toInt(AppConfig.userInfo
                .get("credit"));
        AppConfig.coins = ObjectUtil.toInt(AppConfig.userInfo.get("coin"));
        // 参数：消息、心情、评论、点赞、好友、联系人数量
        AppConfig.msgNum = ObjectUtil.toInt(AppConfig.shareParams
                .get("msgNum"));
        // Limits come in Num, NumIdentity and NumDay triples for messages, moods, comments,
        // praises and friends. Each is converted with ObjectUtil.toInt from the same params map.
        AppConfig.msgNumIdentity = ObjectUtil.toInt(AppConfig.shareParams
                .get("msgNumIdentity"));
        AppConfig.msgNumDay = ObjectUtil.toInt(AppConfig.shareParams
                .get("msgNumDay"));
        AppConfig.moodNum = ObjectUtil.toInt(AppConfig.shareParams
                .get("moodNum"));
        AppConfig.moodNumIdentity = ObjectUtil.toInt(AppConfig.shareParams
                .get("moodNumIdentity"));
        AppConfig.moodNumDay = ObjectUtil.toInt(AppConfig.shareParams
                .get("moodNumDay"));
        AppConfig.commentNum = ObjectUtil.toInt(AppConfig.shareParams
                .get("commentNum"));
        AppConfig.commentNumIdentity = ObjectUtil.toInt(AppConfig.shareParams
                .get("commentNumIdentity"));
        AppConfig.commentNumDay = ObjectUtil.toInt(AppConfig.shareParams
                .get("commentNumDay"));
        AppConfig.praiseNum = ObjectUtil.toInt(AppConfig.shareParams
                .get("praiseNum"));
        AppConfig.praiseNumIdentity = ObjectUtil.toInt(AppConfig.shareParams
                .get("praiseNumIdentity"));
        AppConfig.praiseNumDay = ObjectUtil.toInt(AppConfig.shareParams
                .get("praiseNumDay"));
        AppConfig.friendNum = ObjectUtil.toInt(AppConfig.shareParams
                .get("friendNum"));
        AppConfig.friendNumIdentity = ObjectUtil.toInt(AppConfig.shareParams
                .get("friendNumIdentity"));
        AppConfig.friendNumDay = ObjectUtil.toInt(AppConfig.shareParams
                .get("friendNumDay"));
        AppConfig.contactNum = ObjectUtil.toInt(AppConfig.shareParams
                .get("contactNum"));
        AppConfig.freeContactNum = ObjectUtil.toInt(AppConfig.shareParams
                .get("freeContactNum"));
        // 存储帐户密码
        SharedPreferences.Editor editor = PreferenceStore.getEditor();
        // autoLogin reads these two preference keys. commit writes synchronously, so they are
        // stored before the VIP state and views are refreshed.
        editor.putString("phone", AppConfig.userInfo.get("phone")
                .toString());
        editor.putString("password", AppConfig.userInfo.get("password")
                .toString());
        editor.commit();

        // 应用会员等级
        applyVipLevel(AppConfig.userInfo);
        refreshViews();
    }

    // 应用会员等级
    public void applyVipLevel(Map user) {
        AppConfig.vipLevel = ObjectUtil.toInt(user.get("vip"));
        // Levels map to plan months: 2→1, 3→3, 4→6, 5→12, 6→99. A higher unlisted level keeps the
        // previous vipMonths.
        if (AppConfig.vipLevel > 1) {
            AppConfig.isVip = true;
            // vipDays comes from CommonUtils.daysBetween on vipEdate and the current time, passed
            // as a millisecond string, so vipEdate must be in the form daysBetween accepts.
            AppConfig.vipDays = CommonUtils
                    .daysBetween(user.get("vipEdate").toString(),
                            new Date().getTime() + "");
            switch (AppConfig.vipLevel) {
            case 2:
                AppConfig.vipMonths = 1;
                break;
            case 3:
                AppConfig.vipMonths = 3;
                break;
            case 4:
                AppConfig.vipMonths = 6;
                break;
            case 5:
                AppConfig.vipMonths = 12;
                break;
            case 6:
                AppConfig.vipMonths = 99;
                break;
            default:

            }
            refreshViews();
        } else {
            // Only isVip and vipDays are reset here; vipMonths keeps whatever a previous VIP level
            // set.
            AppConfig.isVip = false;
            AppConfig.vipDays = 0;
        }
    }

    // 应用vip信息
    void applyVipInfo(Map vipInfo) throws Exception {
        // vip, vipSdate and vipEdate must all be present, or toString throws before applyVipLevel
        // recomputes the derived state.
        AppConfig.userInfo.put("vip", vipInfo.get("vip").toString());
        AppConfig.userInfo.put("vipSdate", vipInfo.get("vipSdate").toString());
        AppConfig.userInfo.put("vipEdate", vipInfo.get("vipEdate").toString());
        applyVipLevel(AppConfig.userInfo);
    }

    // 存储用户信息到本地
    public void saveUser(Map user) {
        // Replaces userInfo as a whole. Unlike applyUserData, it updates no other AppConfig field,
        // userId included.
        AppConfig.userInfo = user;
        // 存储id
        PhotoPicker.saveUserId(user.get("").toString());
    }

    // 提交地址
    public void updateAddress(Map address) {
        // The copy keeps the user id and channel keys out of the caller's map. Serialising happens
        // here on the calling thread, before the upload thread starts.
        Map map = new HashMap(address);
        map.put("", AppConfig.userId);
        // context must already be set by an earlier entry point, because onResult reaches here
        // without setting it.
        map.put("channel", PhotoPicker.getChannel(context));
        final String json = JSON.toJSONString(map);
        new AddressUpdateThread(this, json).start();
    }

    // 资料认证状态
    public void updateAuditState(int cmd, Map msg) {
        // 认证成功时更新头像路径，并增加积分
        boolean success = msg.get("content").toString()
                .indexOf("") > 0;
        // key stays empty only for commands outside 5 to 10, and MessageHandler calls this only
        // within that range.
        String key = "";
        switch (cmd) {
        case 5:
            key = "iconState";
            if (success) {
                AppConfig.userInfo.put("icon", msg.get("httpPath")
                        .toString());
            }
            break;
        case 6:
            key = "identityState";
            break;
        case 7:
            key = "degreeState";
            break;
        case 8:
            key = "jobState";
            break;
        case 9:
            key = "houseState";
            break;
        case 10:
            key = "carState";
            break;
        default:
            break;
        }
        // 认证成功并且积分增加
        if (success) {
            // In the state fields, 2 marks a passed review and 3 a failed one. The credit added on
            // success is the message's extraId.
            AppConfig.userInfo.put(key, 2);
            addCredit(ObjectUtil.toInt(msg.get("extraId")));
            if (cmd == 5 || cmd == 6) {
                if (Me.instance != null) {
                    Me.instance.refreshWhenVisible();
                }
            }
        } else {
            // 未通过
            AppConfig.userInfo.put(key, 3);
        }
    }

    // 增加积分
    void addCredit(int credit) {
        // Keeps the AppConfig counter and the userInfo credit field equal; for example, credit 40
        // plus 5 stores 45 in both.
        AppConfig.credit += credit;
        AppConfig.userInfo.put("credit", AppConfig.credit);
        refreshViews();
    }

    // 添加金币
    void addCoins(int coins) {
        // Unlike addCredit, only the Find screen is refreshed.
        AppConfig.coins += coins;
        AppConfig.userInfo.put("coin", AppConfig.coins);
        if (Find.instance != null) {
            Find.instance.refreshVipInfo();
        }
    }

    // 检查更新
    public void checkForUpdate(Context context) {
        this.context = context;
        new RegisterThread(this).start();
    }

    // 异步刷新APP状态
    public void refreshState(Context context) {
        this.context = context;
        // MessageHandler also calls this for socket message type 13.
        new ExitThread(this).start();
    }

    public void incrementRemindCount(int cmd, Map msg) {
        // Each known command raises one extraParams counter by one, treating a missing count as 0;
        // for example, cmd 14 with no userVisitorNum stores 1. Other commands change no counter
        // but still refresh the views.
        switch (cmd) {
        case 14:
            AppConfig.extraParams.put("userVisitorNum",
                    ObjectUtil.toInt(
                                    AppConfig.extraParams.get("userVisitorNum"),
                                    0) + 1);
            break;
        case 16:
            AppConfig.extraParams.put("moodPraiseNum", ObjectUtil
                            .toInt(AppConfig.extraParams.get("moodPraiseNum"),
                                    0) + 1);
            break;
        case 15:
            AppConfig.extraParams.put("moodCommentNum",
                    ObjectUtil.toInt(
                                    AppConfig.extraParams
                                            .get("moodCommentNum"), 0) + 1);
            break;
        case 18:
            AppConfig.extraParams.put("userAttentionNum",
                    ObjectUtil.toInt(
                                    AppConfig.extraParams
                                            .get("userAttentionNum"), 0) + 1);
            break;
        default:
            break;
        }
        // 刷新心情回应
        if ((cmd == 15 || cmd == 16) && msg != null) {
            // 更新心情界面
            if (Mood.instance != null) {
                // Reply updates reach the mood screens only for comment (15) and praise (16)
                // commands that carry a message map.
                Mood.instance.updateMoodItem(cmd, msg);
            }
            // 刷新用户心情界面
            if (ShowUserMood.instance != null) {
                ShowUserMood.instance.addReply(cmd, msg);
            }
        }
        refreshViews();
    }

    // 验证服务器返回结果
    public boolean checkResult(Context context, Map result) {
        // Permits automatic re-login; MessageHandler uses the three-argument form with false
        // instead.
        return checkResult(context, result, true);
    }

    // 验证服务器返回结果
    public boolean checkResult(Context context, Map result, boolean relogin) {
        // A reply without type, or a failed reply without message, throws NullPointerException
        // instead of returning false.
        if (result.get("type").toString().equals("success")) {
            return true;
        } else {
            String errMsg = result.get("message").toString();
            if (errMsg.startsWith("")) {
                if (relogin) {
                    autoLogin(context);
                }
                errMsg = "";
            }
            if (!errMsg.equals("")) {
                AppUtil.showToast(context, errMsg);
            }
        }
        return false;
    }

    // 刷新界面
    public void refreshViews() {
        // Each screen is refreshed only while its static instance is non-null, so with no activity
        // open nothing happens.
        if (Index.activeInstance != null) {
            Index.activeInstance.updateCounters();
        }
        if (NearbyUser.instance != null) {
            NearbyUser.instance.refresh();
        }
        // 刷新vip状态
        if (Find.instance != null) {
            Find.instance.refreshVipInfo();
        }
        if (Me.instance != null) {
            Me.instance.refreshWhenVisible();
        }
    }

    // 保持WebSocket连接
    public void startSocketLoop(Context context) {
        this.context = context;
        // Every call starts another SocketKeepAliveThread, whose loop never ends, so each call
        // adds one more reconnect loop.
        new SocketKeepAliveThread(this).start();
    }

    // 添加用户
    public void addUserRecord(Context context) {
        this.context = context;
        new AddUserThread(this).start();
    }

    // 用帐号密码登录
    public void login(Context context, String phone, String password) {
        this.context = context;
        // The token is cleared before validation, so even a rejected attempt drops the current
        // token.
        TokenHolder.token = null;
        // Local check first: a five-character password goes straight to onLoginFailed without any
        // request.
        if (NumberUtils.isMobile(phone)
                && password.length() >= 6) {
            new LoginThread(this, phone, password).start();
        } else {
            if (loginListener != null) {
                loginListener.onLoginFailed();
            }
        }
    }

    // 载入最新版本
    public void fetchLatestVersion(Context context) {
        this.context = context;
        JSONObject params = new JSONObject();
        // The channel sent is AppConfig.clientType, which applyUserData sets, so a check before
        // that sends whatever clientType held.
        params.put("packageName", this.context.getPackageName());
        params.put("channel", AppConfig.clientType);
        new VersionCheckThread(this, params).start();
    }

    public void showUpdateDialog(Context context, String info) {
        this.context = context;
        // A new dialog is built on each call. Cancel only dismisses it; confirm dismisses it and
        // downloads from updateInfo, which MessageHandler sets before calling this.
        updateDialog = new ConfirmMsgDialog(context);
        updateDialog.setTitle("");
        updateDialog.setConfirmText("");
        updateDialog.setCancelText("");
        updateDialog.setCancelListener(new DismissClickListener(this));
        updateDialog.setConfirmListener(new UpdateClickListener(this));
        updateDialog.setContentGravity(Gravity.LEFT);
        updateDialog.setMessage(info);
        updateDialog.show();
    }

    // 向处理器发送消息
    public void postMessage(Context context, String msg) {
        this.context = context;
        // The string is parsed as JSON later on the handler's thread under what 1, so callers on
        // any thread may post here.
        Message handlerMsg = handler.obtainMessage(1, msg);
        handler.sendMessage(handlerMsg);
    }

    // 取消所有通知
    public void cancelNotifications() {
        notificationManager.cancelAll();
    }

    /**
     * Needs onCreate to have set instance. AppConfig.userInfo must be non-null whenever a
     * non-empty nearbyBuilding arrives, or the comparison throws.
     */
    @Override
    public void onResult(Map info) {
        // 地址不为空且与已存的地址不同时提交服务器
        if (!ObjectUtil.isEmpty(info.get("nearbyBuilding"))
                && !ObjectUtil.isEqual(info.get("nearbyBuilding"),
                        AppConfig.userInfo.get("nearbyBuilding"))
        ) {
            // 提交地址
            instance.updateAddress(info);
        }
    }

    public void showNotification(Context context, Map msg) {
        // Clearing first means only the newest message notification stays in the shade.
        cancelNotifications();
        this.context = context;
        Map user = (Map) msg.get("user");

        // 使用兼容版本
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this.context);

        String content = msg.get("content").toString();

        // Tapping opens MsgNotify while Index is active and Main otherwise, and the intent carries
        // user.toString() as the json extra.
        Class activityClass = Main.class;
        if (Index.activeInstance != null) {
            activityClass = MsgNotify.class;
        }
        Intent notificationIntent = new Intent(this.context, activityClass);
        notificationIntent.putExtra("json", user.toString());
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so a tap delivers the latest sender only.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context,
                1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 动态获得消息数量
        int newMsgCount = ObjectUtil.toInt(AppConfig.extraParams
                        .get("unreadMsgNum"));
        String title = user.get("nickname").toString() + " (" + newMsgCount
                + "";

        Bitmap icon = BitmapFactory.decodeResource(this.context.getResources(),
                R.drawable.icon);

        // Priority 2 equals NotificationCompat.PRIORITY_MAX, and auto-cancel removes the
        // notification when it is tapped.
        builder.setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(2)
                .setOngoing(false).setSmallIcon(R.drawable.icon, 1).setLargeIcon(icon)
                .setContentIntent(contentIntent);

        Notification notification = builder.build();

        // 设置角标
        BadgeUtil.setBadgeCount(notification, newMsgCount);

        // The id is parsed from a user field; a non-numeric value throws NumberFormatException,
        // and no notification is shown.
        notificationManager.notify(
                Integer.parseInt(user.get("").toString()), notification);
    }
}
