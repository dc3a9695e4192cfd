/*
 * Handles every message the worker threads and postMessage send, on the thread that built
 * MainService, which for an Android service is the main thread. what 1 is a pushed JSON string
 * that can trigger sound or vibration, counters, audit, VIP, credit, coin or state updates; what 3
 * follows a finished download. Every other what carries a map whose result string must pass
 * checkResult before version (2), new user (4), user data (5, 6) or logout (7) handling runs. Any
 * exception is caught and logged, so one bad payload does not stop the handler.
 */
package online.calsanex.yyhl.service;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.PhotoPicker;
import app.device.PreferenceStore;
import app.device.Sound;
import app.device.StoragePaths;
import app.device.Vibration;
import app.common.ArrayUtil;
import app.common.ListUtil;
import app.common.ObjectUtil;

import java.util.Map;

import online.calsanex.yyhl.activity.Chat;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Msg;
import online.calsanex.yyhl.activity.Setting;
import online.calsanex.yyhl.application.BaseApplication;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.WebSocketUtil;

class MessageHandler extends Handler {
    final MainService service;

    MessageHandler(MainService service) {
        this.service = service;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        try {
            // 收到的JSON消息
            if (msg.what == 1) {
                Map json = JSON.parseObject((String) msg.obj);
                int cmd = ObjectUtil.toInt(json.get("type"));
                // Type -1 is an error reply: its text is shown, Msg drops unsent messages, and
                // nothing else runs.
                if (cmd == -1) {
                    AppUtil.showToast(service.context,
                            json.get("msg").toString());
                    if (Msg.instance != null) {
                        Msg.instance.removeUnsentMessages();
                    }
                    return;
                }
                Map extra = (Map) json.get("extra");
                Map message = (Map) json.get("msg");

                // 是否为自己发送的消息
                boolean isSending = ObjectUtil.isEqual(
                                message.get("fuserId"), AppConfig.userId);
                // 不在消息界面且不是自己发送的消息时，播放提示
                if ((Msg.instance == null) && !isSending) {
                    // Alerts fire only when no Msg screen is open and the sender differs from
                    // AppConfig.userId. The two Setting flags choose sound, a 200 ms vibration,
                    // both or neither.
                    if (Setting.soundOn) {
                        Sound.playSound();
                    }
                    if (Setting.shakeOn) {
                        Vibration.vibrate2(BaseApplication.instance, 200L);
                    }
                }

                if (ArrayUtil.contains(new int[] { }, cmd)) {
                    // 通知更新消息界面
                    if (Chat.instance != null) {
                        Chat.instance.onNewMessage(message);
                    }
                    // 如果App在后台，显示通知
                    if (AppUtil.isAppInBackground(service.context)) {
                        service.showNotification(service.context, message);
                    }
                }
                int[] vipTypes = new int[] { };
                if (ArrayUtil.contains(new int[] { }, cmd)) {
                    // 增加提醒提示
                    service.incrementRemindCount(cmd, extra);
                }
                // Types 5 to 10 are the audit states updateAuditState maps to keys, and the
                // else-if chain applies at most one of these updates per message.
                if (cmd >= 5 && cmd <= 10) {
                    // 更新审核状态
                    service.updateAuditState(cmd, message);
                } else if (ArrayUtil.contains(vipTypes, cmd)
                        && !ListUtil.isEmpty(extra)) {
                    // 更新Vip状态
                    service.applyVipInfo(extra);
                } else if (cmd == 13) {
                    // 刷新登录状态
                    service.refreshState(service.context);
                } else if (cmd == 21) {
                    // 增加积分
                    service.addCredit(ObjectUtil.toInt(
                                    message.get("extraId"), 0));
                } else if (cmd == 22) {
                    // 增加金币
                    service.addCoins(ObjectUtil
                            .toInt(message.get("extraId"), 0));
                }
                return;
            } else if (msg.what == 3) {// 更新APP
                // Closes the progress dialog, then installs the file built from the download
                // directory and updateInfo's newName.
                service.downloadDialog.cancel();
                // 安装文件
                PhotoPicker.installApk(service.context,
                        StoragePaths.getDownloadDir()
                                        + service.updateInfo.get("newName")
                                                .toString());
                return;
            }

            // From here msg.obj must be a map holding a result string, as each request thread
            // builds. If the request returned null, toString throws and the catch logs it.
            Map result = (Map) msg.obj;
            Map json = JSON.parseObject(result.get("result").toString());
            // 验证登录
            if (!service.checkResult(service.context, json, false)) {
                if (MainService.loginListener != null) {
                    MainService.loginListener.onLoginFailed();
                }
                return;
            }

            if (msg.what == 2) {// 获得最新版本信息
                Map versionInfo = (Map) json.get("json");
                // 判断版本号
                if (versionInfo != null
                        && ObjectUtil.toInt(versionInfo.get("versionCode"), 0) > PhotoPicker
                                .getVersionCode(service.context)) {
                    // Set before the dialog, because its confirm button starts DownloadThread,
                    // which reads httpPath and newName from it.
                    service.updateInfo = versionInfo;
                    // 给用户提供选择
                    service.showUpdateDialog(service.context, versionInfo
                                    .get("descr").toString());
                    if (MainService.updateListener != null) {
                        MainService.updateListener.onUpdateAvailable();
                    }
                } else {
                    if (MainService.updateListener != null) {
                        MainService.updateListener.onNoUpdate();
                    }
                }
            } else if (msg.what == 4) {// 载入新增的用户信息
                Map user = (Map) json.get("json");
                // 存储用户信息
                service.saveUser(user);
            } else if (msg.what == 5 || msg.what == 6) {// 详细登录和注册获取的信息
                Map userData = (Map) json.get("json");
                service.applyUserData(userData);
                if (MainService.loginListener != null) {
                    MainService.loginListener.onLoginSucceeded();
                }
            } else if (msg.what == 7) {// 退出应用
                // Logout clears userInfo, closes the socket, removes notifications and saved
                // credentials, then finishes Index and restarts the application.
                // Index.activeInstance must be non-null, or the exception skips the restart.
                AppConfig.userInfo = null;
                WebSocketUtil.close();
                // 取消通知
                service.cancelNotifications();
                // 清除保存的帐号密码
                PreferenceStore.remove("phone");
                PreferenceStore.remove("password");
                // 重新启动应用
                Index.activeInstance.finish();
                BaseApplication.instance.restart();
            }
        } catch (Exception ex) {
            // Exceptions from every branch, including applyUserData and applyVipInfo, end here and
            // are only logged; listeners get no callback.
            ErrorLogger.logError(service.context, ex);
        }
    }
}
