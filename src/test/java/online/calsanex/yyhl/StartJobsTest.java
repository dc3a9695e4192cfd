/*
 * Drives the app's activities under Robolectric against the `server` object inherited from
 * AppTestBase. The tests cover start-up routing, login, multi-step registration, password reset
 * and change, settings, update download, the index tabs, the guide, push frames over the socket,
 * location upload, the pay callback and the crash handler. Activities are built with
 * `Robolectric.buildActivity` and driven through the base class's `type`, `click`, `waitUntil` and
 * `nextStarted`. Results are read from the app's static state (`AppConfig`, `PreferenceStore`,
 * `TokenHolder.token`) and from the `server` records. The private helpers at the end open dialogs,
 * wait for restarts and act as a second logged-in user over plain HTTP and WebSocket.
 */
package online.calsanex.yyhl;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.os.Vibrator;
import com.alibaba.fastjson.JSON;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import app.common.ObjectUtil;
import app.location.LocationManager;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import online.calsanex.yyhl.util.CryptoUtil;
import online.calsanex.yyhl.wxapi.WXPayEntryActivity;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import java.nio.file.Files;
import app.common.TokenHolder;
import online.calsanex.yyhl.util.WebSocketUtil;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.activity.CheatGuide;
import online.calsanex.yyhl.activity.EditPwd;
import online.calsanex.yyhl.activity.Find;
import online.calsanex.yyhl.activity.ForgetPwd;
import online.calsanex.yyhl.activity.Hello;
import online.calsanex.yyhl.activity.Logout;
import online.calsanex.yyhl.activity.RegisterProtocol;
import online.calsanex.yyhl.activity.Setting;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import app.device.DeviceConfig;
import app.device.PreferenceStore;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.ConfirmBoxDialog;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Login;
import online.calsanex.yyhl.activity.Main;
import online.calsanex.yyhl.activity.RegisterDetail;
import online.calsanex.yyhl.activity.RegisterNickname;
import online.calsanex.yyhl.activity.RegisterPhone;
import online.calsanex.yyhl.activity.RegisterPhoneCode;
import online.calsanex.yyhl.application.BaseApplication;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test builds its own activities and relies on the app's static state as the base class
 * leaves it before the test begins.
 */
public class StartJobsTest extends AppTestBase {

	@Test
	public void b1_bootStopsAtTheSignatureCheckAndLoginGatesItsButton() throws Exception {
		assertNotNull(BaseApplication.instance);
		assertEquals("yyhl", DeviceConfig.appTag);
		assertEquals("1", PreferenceStore.getString("guided", "1"));
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// `Main` still finishes right after `setup()`, yet the start-up work before that check has
		// run, which is why `MainService.instance` is set.
		assertTrue("a build made here fails the signature check", main.get().isFinishing());
		assertNotNull(MainService.instance);

		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The login button starts disabled and is re-evaluated on each edit. With an 11-digit
		// phone, a 5-character password keeps it off and a 6-character one turns it on. Changing
		// the phone to a 10-digit number starting with 2 turns it off again, so both fields are
		// rechecked on every change.
		assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
		type(login, R.id.phone, "13800138000");
		type(login, R.id.password, "12345");
		assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
		type(login, R.id.password, "123456");
		assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
		type(login, R.id.phone, "2380013800");
		assertFalse(login.findViewById(R.id.btnLogin).isEnabled());
	}

	@Test
	public void b4_loginWithPhoneAndPasswordOpensIndex() throws Exception {
		server.createUser("13900000001", "abcdef", "小明", 1);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.phone, "13900000001");
		type(login, R.id.password, "abcdef");
		click(login, R.id.btnLogin);
		// A successful login finishes the `Login` activity. The nickname is then found in
		// `AppConfig.userInfo` and `Index` is the next started activity.
		waitUntil("login", () -> login.isFinishing());
		assertEquals("小明", AppConfig.userInfo.get("nickname"));
		nextStarted(Index.class);
	}

	@Test
	public void b5_registerThroughNicknameDetailPhoneAndCode() throws Exception {
		// Clearing `userInfo` makes registration start without an existing user; the steps below
		// fill it, as the `headPath` wait shows.
		AppConfig.userInfo = null;
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login, R.id.register);
		RegisterNickname nickname = nextStarted(RegisterNickname.class);
		assertFalse(nickname.findViewById(R.id.next).isEnabled());
		type(nickname, R.id.nickname, "小红");
		click(nickname, R.id.female);
		click(nickname, R.id.next);
		RegisterDetail detail = nextStarted(RegisterDetail.class);

		click(detail, R.id.head);
		Intent pick = shadowOf(detail).getNextStartedActivity();
		assertEquals(SelectImage.class.getName(), pick.getComponent().getClassName());
		File photo = pngFile("head.png");
		// The picker's result carries the chosen file path in the `json` extra, and
		// `RegisterDetail` stores it as `headPath` without blocking the main thread, hence the
		// wait.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("json", photo.getPath()));
		waitUntil("head photo", () -> AppConfig.userInfo.get("headPath") != null);
		click(detail, R.id.birthdayLayout);
		// The birthday and address pickers are accepted at their default values by pressing
		// confirm.
		clickInDialog(R.id.confirm);
		click(detail, R.id.addressLayout);
		clickInDialog(R.id.confirm);
		type(detail, R.id.weixin, "xiaohong_88");
		// With photo, birthday, address and WeChat ID set, next stays off until the QQ field is
		// filled too.
		assertFalse(detail.findViewById(R.id.next).isEnabled());
		type(detail, R.id.qq, "12345678");
		assertTrue(detail.findViewById(R.id.next).isEnabled());
		click(detail, R.id.next);
		// `waitStarted` is used instead of `nextStarted` because `RegisterPhone` is started some
		// time after the click rather than during it.
		RegisterPhone phone = waitStarted(RegisterPhone.class);

		type(phone, R.id.phone, "13700000005");
		type(phone, R.id.password, "pass1234");
		click(phone, R.id.next);
		// Pressing next fetches an image code; the test waits until the server has issued one and
		// the `ConfirmBoxDialog` is up, then types that code into the dialog.
		waitUntil("captcha", () -> server.lastImageCode() != null && ShadowDialog.getLatestDialog() instanceof ConfirmBoxDialog);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText(server.lastImageCode());
		clickInDialog(R.id.confirm);
		RegisterPhoneCode code = waitStarted(RegisterPhoneCode.class);

		// The SMS code is sent after the image code is confirmed. The next button stays off until
		// a code is typed.
		waitUntil("sms code", () -> server.lastSmsCode("13700000005") != null);
		assertFalse(code.findViewById(R.id.next).isEnabled());
		type(code, R.id.phoneCode, server.lastSmsCode("13700000005"));
		click(code, R.id.next);
		waitUntil("register and head upload", () -> code.isFinishing());
		// Completing the last step finishes every earlier registration screen, and `Login` as
		// well, then starts `Index`.
		assertTrue(phone.isFinishing() && detail.isFinishing() && nickname.isFinishing() && login.isFinishing());
		assertEquals(Index.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
		JSONObject user = server.findUser("13700000005");
		assertEquals("小红", user.getString("nickname"));
		// Clicking `female` on the nickname step is stored as `sex` 2.
		assertEquals(2, user.getIntValue("sex"));
		assertEquals("xiaohong_88", user.getString("weixin"));
		assertEquals("12345678", user.getString("qq"));
		assertEquals("pass1234", user.getString("password"));
		// The uploaded head photo ends up as an http URL in the user's `icon`.
		assertTrue(user.getString("icon").startsWith("http"));
		// The new user's `id` becomes `AppConfig.userId`.
		assertEquals(user.getString("id"), AppConfig.userId);
	}

	@Test
	public void b2_firstLaunchStoresTheDeviceRecordAndOpensTheGuide() throws Exception {
		// without storage access the start asks for it; a cancelled request counts as denied
		ActivityController<Main> asking = Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true);
		clickInDialog(R.id.open);
		// Request code 1 with empty permission and result arrays is handled like a denial and
		// shows the message dialog checked below.
		asking.get().onRequestPermissionsResult(1, new String[0], new int[0]);
		assertEquals("手机储存权限被禁用\n请到应用信息->>权限管理中开启",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.xbase_message)).getText().toString());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppConfig.userInfo = null;
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// Even once permission is granted, `Main` is finishing from the signature check, but
		// routing still runs on focus.
		assertTrue(main.get().isFinishing());
		// past the signature check, the first focus routes by the stored state
		main.windowFocusChanged(true);
		// The `guided` preference reads "1" when absent and is set to "2" on the first routed
		// start, which opens the `Hello` guide.
		assertEquals("2", PreferenceStore.getString("guided", "1"));
		nextStarted(Hello.class);
		// The device record arrives without blocking the main thread. Its `id` is saved as the
		// `userId` preference, and it is marked not `registered`.
		waitUntil("device record", () -> AppConfig.userInfo != null);
		String id = AppConfig.userInfo.get("id").toString();
		assertEquals(id, PreferenceStore.getString("userId", null));
		assertEquals(Boolean.FALSE, AppConfig.userInfo.get("registered"));
	}

	@Test
	public void b3_storedAccountLogsInAutomaticallyAndABadOneFallsBackToLogin() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		server.createUser("13900000003", "secret1", "阿强", 1);
		// `guided` "2" plus a stored phone and password sends the focus route into automatic login
		// instead of the guide.
		PreferenceStore.putString("guided", "2");
		PreferenceStore.putString("phone", "13900000003");
		PreferenceStore.putString("password", "secret1");
		Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true);
		waitUntil("automatic login", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Index.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("阿强", AppConfig.userInfo.get("nickname"));
		// A successful automatic login leaves a token in `TokenHolder`.
		assertNotNull(TokenHolder.token);

		// a wrong stored password: Login opens and the stored account is removed
		PreferenceStore.putString("password", "wrong99");
		Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true);
		waitUntil("login refused", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertNull(PreferenceStore.getString("phone", null));
		assertNull(PreferenceStore.getString("password", null));
		// a stored password under 6 characters is refused without a request
		PreferenceStore.putString("phone", "13900000003");
		PreferenceStore.putString("password", "12345");
		int requests = server.requestCount();
		Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true);
		// This `Login` start is read at once, with no wait, because a password under 6 characters
		// is turned away before any network call.
		assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(200);
		// The request count is unchanged 200 ms later, showing nothing was sent.
		assertEquals(requests, server.requestCount());
	}

	@Test
	public void b6_resetAForgottenPasswordWithImageAndSmsCodes() throws Exception {
		server.createUser("13900000006", "oldpass", "小李", 1);
		ForgetPwd forget = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		// `ForgetPwd` fetches an image code and a token as soon as it is created; both are awaited
		// before typing.
		waitUntil("captcha", () -> server.lastImageCode() != null && TokenHolder.token != null);
		type(forget, R.id.imgCode, server.lastImageCode());
		type(forget, R.id.phone, "13900000006");
		type(forget, R.id.password, "newpass1");
		click(forget, R.id.getCode);
		waitUntil("sms code", () -> server.lastSmsCode("13900000006") != null
				&& forget.findViewById(R.id.codeNotice).getVisibility() == View.VISIBLE);
		assertEquals("验证码已发送至你的手机", ((TextView) forget.findViewById(R.id.codeNotice)).getText().toString());
		// After a sent code, `getCode` is disabled and shows a 60-second countdown label.
		assertFalse(forget.findViewById(R.id.getCode).isEnabled());
		assertEquals("60秒后可重发", ((TextView) forget.findViewById(R.id.getCode)).getText().toString());
		type(forget, R.id.code, server.lastSmsCode("13900000006"));
		click(forget, R.id.confirm);
		// Success shows a `MsgDialog`; its confirm button finishes the activity.
		waitUntil("reset", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog);
		assertEquals("newpass1", server.findUser("13900000006").getString("password"));
		clickInDialog(R.id.confirm);
		assertTrue(forget.isFinishing());
	}

	@Test
	public void forgetPwdChecksItsFieldsAndRefusesAnUnknownPhone() throws Exception {
		ForgetPwd forget = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		waitUntil("captcha", () -> server.lastImageCode() != null && TokenHolder.token != null);
		click(forget, R.id.getCode);
		// Validation runs in a fixed order: an empty image code is reported first.
		assertEquals("图像验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.imgCode, server.lastImageCode());
		type(forget, R.id.phone, "13900000099");
		type(forget, R.id.password, "12345");
		click(forget, R.id.getCode);
		// A 5-character password is refused before any request.
		assertEquals("请输入非空格的6~15位英文密码", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.password, "123456");
		type(forget, R.id.code, "123");
		click(forget, R.id.confirm);
		// On confirm, the 3-character code "123" is rejected as an invalid SMS code.
		assertEquals("请输入正确的手机验证码", ShadowToast.getTextOfLatestToast());
		click(forget, R.id.getCode);
		// With all fields valid, the server refuses the unregistered phone. `getCode` is enabled
		// again and no SMS code exists for it.
		waitUntil("unknown phone", () -> "你输入的手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forget.findViewById(R.id.getCode).isEnabled());
		assertNull(server.lastSmsCode("13900000099"));
	}

	@Test
	public void b7_changePasswordThenLogsOutAndRestarts() throws Exception {
		openIndexAs("13900000007");
		EditPwd edit = Robolectric.buildActivity(EditPwd.class).setup().get();
		// The user made by `openIndexAs` has the password "123456", as this accepted old password
		// shows.
		type(edit, R.id.oldPassword, "123456");
		type(edit, R.id.password, "654321");
		type(edit, R.id.password2, "654321");
		click(edit, R.id.confirm);
		waitUntil("changed", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("654321", server.findUser("13900000007").getString("password"));
		clickInDialog(R.id.confirm);
		assertTrue(edit.isFinishing());
		// A successful change ends in the same exit as logging out: stored account removed, `Main`
		// restarted, process killed.
		waitForRestart();
	}

	@Test
	public void editPwdChecksItsFieldsAndTheOldPassword() throws Exception {
		loginAs("13900000017", "小赵", 1);
		EditPwd edit = Robolectric.buildActivity(EditPwd.class).setup().get();
		type(edit, R.id.oldPassword, "123456");
		type(edit, R.id.password, "654321");
		type(edit, R.id.password2, "654322");
		click(edit, R.id.confirm);
		// A confirmation that differs from the new password is caught locally.
		assertEquals("确认密码不正确", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.password, "123456");
		type(edit, R.id.password2, "123456");
		click(edit, R.id.confirm);
		// A new password equal to the old one is caught locally too.
		assertEquals("原始密码与新密码相同", ShadowToast.getTextOfLatestToast());
		// a wrong old password: the server refuses, no dialog, the password stays
		type(edit, R.id.oldPassword, "000000");
		int requests = server.requestCount();
		click(edit, R.id.confirm);
		// The wait is on the request count rising, so the server reply has come.
		waitUntil("reply", () -> server.requestCount() > requests);
		// Idling the main looper then runs the reply handler before the check that no success
		// dialog appeared.
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog() instanceof MsgDialog);
		assertEquals("123456", server.findUser("13900000017").getString("password"));
	}

	@Test
	public void b8_exitFromSettingsClearsTheAccountAndRestarts() throws Exception {
		openIndexAs("13900000008");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.exit);
		clickInDialog(R.id.cancel);
		// Cancel only closes the dialog; the second exit below confirms and restarts.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(setting, R.id.exit);
		clickInDialog(R.id.confirm);
		waitForRestart();
		assertNull(AppConfig.userInfo);
	}

	@Test
	public void b9_deleteTheAccountThenExits() throws Exception {
		openIndexAs("13900000009");
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.logout);
		Logout logout = nextStarted(Logout.class);
		// The `rbNoUse` reason is stored on the server as `logoutType` "3", and the account's
		// `state` becomes 2.
		click(logout, R.id.rbNoUse);
		click(logout, R.id.submit);
		clickInDialog(R.id.confirm);
		waitForRestart();
		assertTrue(setting.isFinishing() && logout.isFinishing());
		JSONObject user = server.findUser("13900000009");
		assertEquals(2, user.getIntValue("state"));
		assertEquals("3", user.getString("logoutType"));
	}

	@Test
	public void b10_settingsSwitchesVisitorAndContactTimes() throws Exception {
		loginAs("13900000010", "小周", 1);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// The contact label reads as off for a fresh user.
		assertEquals("关闭", ((TextView) setting.findViewById(R.id.contactText)).getText().toString());
		// The sound switch flips the static `Setting.soundOn` and persists under `soundSwitch`.
		click(setting, R.id.sound);
		assertFalse(Setting.soundOn);
		assertFalse(PreferenceStore.getBoolean("soundSwitch", true));
		click(setting, R.id.visitor);
		// Confirming the visitor dialog sets `visitor` to 2 on the server and in `userInfo`.
		clickInDialog(R.id.confirm);
		waitUntil("visitor off", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.findUser("13900000010").getIntValue("visitor"));
		assertEquals(2, AppConfig.userInfo.get("visitor"));
		click(setting, R.id.contact);
		// Wheel item 3 maps to 30 contact times, which reach the server, the label "30次" and
		// `userInfo`.
		wheelInDialog().setCurrentItem(3);
		clickInDialog(R.id.confirm);
		waitUntil("contact times", () -> server.findUser("13900000010").getIntValue("contactTimes") == 30
				&& "30次".equals(((TextView) setting.findViewById(R.id.contactText)).getText().toString()));
		assertEquals(30, AppConfig.userInfo.get("contactTimes"));
		click(setting, R.id.update);
		// With no newer version published, the update check only toasts.
		waitUntil("no update", () -> "当前版本已是最新版!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingClosesContactLookupsOnlyOnceADay() throws Exception {
		loginAs("13900000020", "小吴", 1);
		// Setting 20 beforehand makes picking item 0 a change from a nonzero count down to 0.
		AppConfig.userInfo.put("contactTimes", 20);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.contact);
		Dialog picker = ShadowDialog.getLatestDialog();
		wheelInDialog().setCurrentItem(0);
		clickInDialog(R.id.confirm);
		// below 11 asks first
		assertNotSame(picker, ShadowDialog.getLatestDialog());
		clickInDialog(R.id.confirm);
		waitUntil("closed", () -> server.findUser("13900000020").getIntValue("contactTimes") == 0);
		waitUntil("label", () -> "关闭".equals(((TextView) setting.findViewById(R.id.contactText)).getText().toString()));
		// A second close the same day is refused by a toast.
		click(setting, R.id.contact);
		clickInDialog(R.id.confirm);
		assertEquals("每天只能关闭一次", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void b11_newVersionIsOfferedDownloadedAndInstalled() throws Exception {
		loginAs("13900000011", "小郑", 1);
		byte[] apk = "PK-new-build".getBytes("UTF-8");
		// Version 99999 is published together with its notes and the archive bytes the app must
		// download.
		server.publishVersion(99999, "修复了若干问题", apk);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.update);
		waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmMsgDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		// The update dialog shows the published notes.
		assertEquals("修复了若干问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.xbase_message)).getText().toString());
		clickInDialog(R.id.confirm);
		waitUntil("install", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent is `ACTION_VIEW` with the package-archive MIME type. Its data path
		// points to a file whose bytes equal the published archive, proving the download was
		// written in full.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void b12_indexTabsSetTitleAndPage() throws Exception {
		Index index = openIndexAs("13900000012");
		TextView title = index.findViewById(R.id.title);
		assertEquals("主页", title.getText().toString());
		String[] titles = {"动态", "消息", "好友", "我的", "主页"};
		int[] tabs = {R.id.rbMood, R.id.rbChat, R.id.rbContact, R.id.rbMe, R.id.rbOnline};
		// Tab i selects page (i + 1) % 5. For example, `rbMood` at i = 0 shows page 1 and
		// `rbOnline` at i = 4 shows page 0, so the main page "主页" is at index 0 and also the
		// starting title.
		for (int i = 0; i < tabs.length; i++) {
			click(index, tabs[i]);
			assertEquals(titles[i], title.getText().toString());
			assertEquals((i + 1) % 5, ((ViewPager) index.findViewById(R.id.viewPager)).getCurrentItem());
		}
	}

	@Test
	public void b13_guidePagesEndInLogin() throws Exception {
		Hello hello = Robolectric.buildActivity(Hello.class).setup().get();
		View tryButton = hello.findViewById(R.id.btnTry);
		ViewPager pager = hello.findViewById(R.id.viewPager);
		// The guide has four pages; the try button shows only on the last one, index 3, where the
		// page dots are hidden.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertNotEquals(View.VISIBLE, tryButton.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, tryButton.getVisibility());
		assertEquals(View.GONE, hello.findViewById(R.id.llPoints).getVisibility());
		click(hello, R.id.btnTry);
		nextStarted(Login.class);
		// Leaving the guide opens `Login` and finishes `Hello`.
		assertTrue(hello.isFinishing());
	}

	@Test
	public void b14_antiFraudGuideOpensFromFind() throws Exception {
		loginAs("13900000014", "小王", 1);
		Find find = Robolectric.buildActivity(Find.class).setup().get();
		click(find, R.id.cheat);
		CheatGuide guide = nextStarted(CheatGuide.class);
		click(guide, R.id.backIcon);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void b15_agreementOpensFromTheFirstRegisterStep() throws Exception {
		RegisterNickname nickname = Robolectric.buildActivity(RegisterNickname.class).setup().get();
		click(nickname, R.id.protocol);
		RegisterProtocol protocol = nextStarted(RegisterProtocol.class);
		click(protocol, R.id.backIcon);
		assertTrue(protocol.isFinishing());
	}

	@Test
	public void b16_pushSocketConnectsAndCarriesFramesBothWays() throws Exception {
		openIndexAs("13900000016");
		// The push socket opens without blocking once `Index` is up, so the test polls
		// `WebSocketUtil.isOpen`.
		waitUntil("socket open", WebSocketUtil::isOpen);
		JSONObject chat = new JSONObject();
		chat.put("fuserId", AppConfig.userId);
		chat.put("tuserId", "987654321");
		chat.put("content", "在吗");
		chat.put("type", "1");
		// `tuserId` names no created user, so the only sign of the outcome is the toast awaited
		// next.
		WebSocketUtil.send(chat.toJSONString());
		// the stand-in answers a message to nobody with cmd -1, which the app toasts
		waitUntil("send refused", () -> "消息发送失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void b17_pushedChatMessageAlertsButIsNotDispatched() throws Exception {
		openIndexAs("13900000027");
		// `userId` is kept as a string in `AppConfig`; the chat frame needs it as a number.
		long me = Long.parseLong(AppConfig.userId);
		waitUntil("socket open", WebSocketUtil::isOpen);
		// `loadSwitches` reads the sound and alert switches before the push arrives.
		Setting.loadSwitches();
		server.createUser("13900000028", "123456", "发信人", 2);
		// A second user with its own socket sends the chat, encrypted with `CryptoUtil`, as app
		// frames are.
		WebSocket other = socketOf("13900000028");
		int unread = ObjectUtil.toInt(AppConfig.extraParams.get("unreadMsgNum"));
		JSONObject chat = new JSONObject();
		chat.put("fuserId", server.findUser("13900000028").get("id"));
		chat.put("tuserId", me);
		chat.put("content", "你好");
		chat.put("type", "1");
		other.send(CryptoUtil.encrypt(chat.toJSONString()));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		waitUntil("alert", () -> shadowOf(vibrator).isVibrating());
		// The alert is a 200 ms vibration.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		// the chat cmd list is emptied in the first commit: no notification, no counter
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The vibration is the only effect checked as present: no notification is posted and the
		// unread counter is not raised.
		assertEquals(0, shadowOf(nm).size());
		assertEquals(unread, ObjectUtil.toInt(AppConfig.extraParams.get("unreadMsgNum")));
		// Close code 1000 is a normal WebSocket closure, so the second socket does not linger into
		// later tests.
		other.close(1000, null);
	}

	@Test
	public void b18_otherPushesAsWritten() throws Exception {
		openIndexAs("13900000018");
		long me = Long.parseLong(AppConfig.userId);
		waitUntil("socket open", WebSocketUtil::isOpen);
		// `credit` is captured before the pushes so the later check can show it unchanged.
		int credit = AppConfig.credit;
		server.review(me, "icon", true);
		server.setVip(me, 3);
		server.createUser("13900000029", "123456", "访客", 2);
		visit("13900000029", me);
		// The coin push is sent last, so waiting on `AppConfig.coins` reaching 50 covers the
		// frames sent before it.
		server.addCoins(me, 50);
		// frames arrive in order: once the coins (cmd 22) are in, the earlier pushes were handled
		waitUntil("coins", () -> AppConfig.coins == 50);
		assertEquals(50, AppConfig.userInfo.get("coin"));
		// the review "passed" marker is an emptied literal: every review counts as failed
		assertEquals(3, AppConfig.userInfo.get("iconState"));
		assertEquals(credit, AppConfig.credit);
		// the VIP and reminder cmd lists are emptied: not acted on
		assertEquals(1, AppConfig.vipLevel);
		assertFalse(AppConfig.isVip);
		assertEquals(0, ObjectUtil.toInt(AppConfig.extraParams.get("userVisitorNum")));
	}

	@Test
	public void b19_locationResultUploadsANewNearbyBuilding() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		loginAs("13900000019", "小孙", 1);
		android.location.LocationManager lm = (android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Fine-location permission and an enabled GPS provider let the location request accept the
		// simulated fix.
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix is stamped with the current time.
		shadowOf(lm).simulateLocation(fix);
		// the host has no geocoder: the fix comes without a building, which is not uploaded
		LocationManager.params.clear();
		LocationManager.getInstance().requestLocation(null);
		waitUntil("fix", () -> LocationManager.params.containsKey("nearbyBuilding"));
		// The latitude is compared within 1e-9 because it is stored as a `Double`.
		assertEquals(39.9087, (Double) LocationManager.params.get("latitude"), 1e-9);
		int requests = server.requestCount();
		Thread.sleep(200);
		// No request is made within 200 ms for a result whose building is empty.
		assertEquals(requests, server.requestCount());
		// a geocoded result, as the location service hands it to its map callback
		Map result = new HashMap(LocationManager.params);
		result.put("nearbyProvince", "北京市");
		result.put("nearbyBuilding", "国贸大厦");
		MainService.instance.onResult(result);
		waitUntil("address uploaded", () -> "国贸大厦".equals(server.findUser("13900000019").getString("nearbyBuilding")));
		assertEquals("北京市", server.findUser("13900000019").getString("nearbyProvince"));
	}

	@Test
	public void b20_weChatPayResultReachesTheCallback() throws Exception {
		final List<String> calls = new ArrayList<>();
		WXPayEntryActivity.callback = new WXPayEntryActivity.PayCallback() {
			@Override
			public void onResult(int what, String msg) {
				calls.add("result" + what);
			}

			@Override
			public void onDone() {
				calls.add("done");
			}
		};
		// Command type 5 with error code 0 is a paid result. The callback hears `onDone` first and
		// then `onResult` with 1, and the activity finishes.
		Intent paid = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", 0);
		WXPayEntryActivity ok = Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup().get();
		assertEquals(Arrays.asList("done", "result1"), calls);
		assertTrue(ok.isFinishing());
		calls.clear();
		// Error code -2 calls only `onDone` and toasts a payment failure; the activity still
		// finishes.
		Intent cancelled = new Intent().putExtra("_wxapi_command_type", 5).putExtra("_wxapi_baseresp_errcode", -2);
		WXPayEntryActivity failed = Robolectric.buildActivity(WXPayEntryActivity.class, cancelled).setup().get();
		assertEquals(Collections.singletonList("done"), calls);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(failed.isFinishing());
		// The callback is static, so it is reset here; otherwise it would keep collecting calls
		// after this test.
		WXPayEntryActivity.callback = null;
	}

	@Test
	public void b21_uncaughtExceptionIsLoggedAndRestartsTheApp() throws Exception {
		// The default uncaught-exception handler is called directly, not through a thrown
		// exception, so the test thread survives to check the results.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("坏了"));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(Main.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// The handler writes the message to `logs/error.log` under `AppConfig.baseDir`, kills the
		// process and starts `Main`.
		String log = new String(Files.readAllBytes(new File(AppConfig.baseDir + "/logs/error.log").toPath()), "UTF-8");
		assertTrue(log.contains("坏了"));
	}

	// ---------------------------------------------------------------- helpers

	private <T extends Activity> T waitStarted(Class<T> cls) throws Exception {
		// Waits for any started activity, then `nextStarted` checks it is of class `cls` and
		// returns it.
		waitUntil(cls.getSimpleName() + " started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStarted(cls);
	}

	private static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Fails clearly if the latest dialog is not showing. That dialog must exist; if none was
		// ever shown, this throws a `NullPointerException`.
		assertTrue("dialog showing", dialog.isShowing());
		dialog.findViewById(id).performClick();
		// Idling the main looper runs the work the click posts before the caller's next assertion.
		ShadowLooper.idleMainLooper();
	}

	private static File pngFile(String name) throws Exception {
		// A 60×60 red PNG is written to the app's cache directory to serve as a picked head photo.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private Index openIndexAs(String phone) throws Exception {
		// The nickname is "用户" plus the phone from index 7 on, so "13900000012" gives "用户0012".
		// This requires a phone of at least 7 characters.
		loginAs(phone, "用户" + phone.substring(7), 1);
		return Robolectric.buildActivity(Index.class).setup().get();
	}

	/** The exit reached its end: stored account removed, Main started, the process killed. */
	private void waitForRestart() throws Exception {
		// Waits for the process kill, then checks the stored phone and password are gone.
		waitUntil("restart", () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(PreferenceStore.getString("phone", null));
		assertNull(PreferenceStore.getString("password", null));
		Intent next = null;
		// Drains the queue of started activities and keeps the last one, which must be `Main`. If
		// none was started, `next` stays null and the next line throws a `NullPointerException`.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			next = i;
		}
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
	}

	private static WheelView wheelInDialog() {
		// Searches the latest dialog's whole view tree for its wheel.
		return findWheel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * Depth-first search in child order that returns the first `WheelView` found, or null if there
	 * is none.
	 */
	private static WheelView findWheel(View v) {
		if (v instanceof WheelView) {
			return (WheelView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				WheelView w = findWheel(((ViewGroup) v).getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** Logs a second user in over plain HTTP, as another phone would; returns {id, token}. */
	private String[] sessionOf(String phone) throws Exception {
		// The fixed password "123456" means only users created with that password can log in here.
		JSONObject p = new JSONObject();
		p.put("phone", phone);
		p.put("password", "123456");
		// The login body is one form field `p` holding the encrypted JSON, as the app sends it.
		Response r = new OkHttpClient().newCall(new Request.Builder().url(AppConfig.apiBaseUrl + "/userService/login")
				.post(new FormBody.Builder().add("p", CryptoUtil.encrypt(p.toJSONString())).build()).build()).execute();
		// The session token comes back in the `t` response header. The decrypted body holds the
		// user under `json.user`, from which the id is read.
		String token = r.header("t");
		JSONObject reply = JSON.parseObject(CryptoUtil.decrypt(r.body().string()));
		return new String[]{reply.getJSONObject("json").getJSONObject("user").getString("id"), token};
	}

	private WebSocket socketOf(String phone) throws Exception {
		String[] session = sessionOf(phone);
		JSONObject p = new JSONObject();
		p.put("userId", session[0]);
		p.put("t", session[1]);
		// The encrypted `userId`/`t` pair is URL-encoded twice before it goes into the query
		// string.
		String params = URLEncoder.encode(URLEncoder.encode(CryptoUtil.encrypt(p.toJSONString()), "utf-8"), "utf-8");
		// A one-element array lets the listener set the open flag from inside the anonymous class.
		final boolean[] open = new boolean[1];
		WebSocket ws = new OkHttpClient().newWebSocket(new Request.Builder()
				.url(AppConfig.apiBaseUrl.replace("http", "ws") + "/socketService?p=2&params=" + params).build(),
				new WebSocketListener() {
					@Override
					public void onOpen(WebSocket webSocket, Response response) {
						open[0] = true;
					}
				});
		// Returns only after `onOpen` has fired, so frames sent right away are not lost.
		waitUntil("second socket", () -> open[0]);
		return ws;
	}

	private void visit(String visitorPhone, long visited) throws Exception {
		String[] session = sessionOf(visitorPhone);
		JSONObject p = new JSONObject();
		p.put("userId", visited);
		// Records a visit by the logged-in second user to user `visited`, sending that user's
		// token in the `t` header. The response is closed without being read.
		new OkHttpClient().newCall(new Request.Builder().url(AppConfig.apiBaseUrl + "/userVisitorService/add").header("t", session[1])
				.post(new FormBody.Builder().add("p", CryptoUtil.encrypt(p.toJSONString())).build()).build()).execute().close();
	}
}
