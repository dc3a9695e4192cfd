package online.calsanex.yyhl;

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

import org.junit.After;
import org.junit.Before;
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

public class StartJobsTest extends AppTestBase {

	/** A fresh process: nothing stored, nobody logged in (statics outlive a Robolectric test). */
	@Before
	public void freshProcess() {
		PreferenceStore.getEditor().clear().commit();
		AppConfig.userInfo = null;
		AppConfig.userId = null;
		AppConfig.shareParams = null;
		AppConfig.extraParams = null;
		TokenHolder.token = null;
		ShadowProcess.clearKilledProcesses();
	}

	/** Stops the push socket before the stand-in goes (keep-alive loops outlive the test). */
	@After
	public void closeSocket() throws Exception {
		AppConfig.userId = null;
		WebSocketUtil.close();
		Thread.sleep(100);
	}

	@Test
	public void b1_bootStopsAtTheSignatureCheckAndLoginGatesItsButton() throws Exception {
		assertNotNull(BaseApplication.instance);
		assertEquals("yyhl", DeviceConfig.appTag);
		assertEquals("1", PreferenceStore.getString("guided", "1"));
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		assertTrue("a build made here fails the signature check", main.get().isFinishing());
		assertNotNull(MainService.instance);

		Login login = Robolectric.buildActivity(Login.class).setup().get();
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
		waitUntil("login", () -> login.isFinishing());
		assertEquals("小明", AppConfig.userInfo.get("nickname"));
		nextStarted(Index.class);
	}

	@Test
	public void b5_registerThroughNicknameDetailPhoneAndCode() throws Exception {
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
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("json", photo.getPath()));
		waitUntil("head photo", () -> AppConfig.userInfo.get("headPath") != null);
		click(detail, R.id.birthdayLayout);
		clickInDialog(R.id.confirm);
		click(detail, R.id.addressLayout);
		clickInDialog(R.id.confirm);
		type(detail, R.id.weixin, "xiaohong_88");
		assertFalse(detail.findViewById(R.id.next).isEnabled());
		type(detail, R.id.qq, "12345678");
		assertTrue(detail.findViewById(R.id.next).isEnabled());
		click(detail, R.id.next);
		RegisterPhone phone = waitStarted(RegisterPhone.class);

		type(phone, R.id.phone, "13700000005");
		type(phone, R.id.password, "pass1234");
		click(phone, R.id.next);
		waitUntil("captcha", () -> server.lastImageCode() != null && ShadowDialog.getLatestDialog() instanceof ConfirmBoxDialog);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.code)).setText(server.lastImageCode());
		clickInDialog(R.id.confirm);
		RegisterPhoneCode code = waitStarted(RegisterPhoneCode.class);

		waitUntil("sms code", () -> server.lastSmsCode("13700000005") != null);
		assertFalse(code.findViewById(R.id.next).isEnabled());
		type(code, R.id.phoneCode, server.lastSmsCode("13700000005"));
		click(code, R.id.next);
		waitUntil("register and head upload", () -> code.isFinishing());
		assertTrue(phone.isFinishing() && detail.isFinishing() && nickname.isFinishing() && login.isFinishing());
		assertEquals(Index.class.getName(), shadowOf(code).getNextStartedActivity().getComponent().getClassName());
		JSONObject user = server.findUser("13700000005");
		assertEquals("小红", user.getString("nickname"));
		assertEquals(2, user.getIntValue("sex"));
		assertEquals("xiaohong_88", user.getString("weixin"));
		assertEquals("12345678", user.getString("qq"));
		assertEquals("pass1234", user.getString("password"));
		assertTrue(user.getString("icon").startsWith("http"));
		assertEquals(user.getString("id"), AppConfig.userId);
	}

	@Test
	public void b2_firstLaunchStoresTheDeviceRecordAndOpensTheGuide() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AppConfig.userInfo = null;
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		assertTrue(main.get().isFinishing());
		// past the signature check, the first focus routes by the stored state
		main.windowFocusChanged(true);
		assertEquals("2", PreferenceStore.getString("guided", "1"));
		nextStarted(Hello.class);
		waitUntil("device record", () -> AppConfig.userInfo != null);
		String id = AppConfig.userInfo.get("id").toString();
		assertEquals(id, PreferenceStore.getString("userId", null));
		assertEquals(Boolean.FALSE, AppConfig.userInfo.get("registered"));
	}

	@Test
	public void b3_storedAccountLogsInAutomaticallyAndABadOneFallsBackToLogin() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		server.createUser("13900000003", "secret1", "阿强", 1);
		PreferenceStore.putString("guided", "2");
		PreferenceStore.putString("phone", "13900000003");
		PreferenceStore.putString("password", "secret1");
		Robolectric.buildActivity(Main.class).setup().windowFocusChanged(true);
		waitUntil("automatic login", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Index.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("阿强", AppConfig.userInfo.get("nickname"));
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
		assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		Thread.sleep(200);
		assertEquals(requests, server.requestCount());
	}

	@Test
	public void b6_resetAForgottenPasswordWithImageAndSmsCodes() throws Exception {
		server.createUser("13900000006", "oldpass", "小李", 1);
		ForgetPwd forget = Robolectric.buildActivity(ForgetPwd.class).setup().get();
		waitUntil("captcha", () -> server.lastImageCode() != null && TokenHolder.token != null);
		type(forget, R.id.imgCode, server.lastImageCode());
		type(forget, R.id.phone, "13900000006");
		type(forget, R.id.password, "newpass1");
		click(forget, R.id.getCode);
		waitUntil("sms code", () -> server.lastSmsCode("13900000006") != null
				&& forget.findViewById(R.id.codeNotice).getVisibility() == View.VISIBLE);
		assertFalse(forget.findViewById(R.id.getCode).isEnabled());
		assertEquals("60秒后可重发", ((TextView) forget.findViewById(R.id.getCode)).getText().toString());
		type(forget, R.id.code, server.lastSmsCode("13900000006"));
		click(forget, R.id.confirm);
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
		assertEquals("图像验证码不能为空", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.imgCode, server.lastImageCode());
		type(forget, R.id.phone, "13900000099");
		type(forget, R.id.password, "12345");
		click(forget, R.id.getCode);
		assertEquals("请输入非空格的6~15位英文密码", ShadowToast.getTextOfLatestToast());
		type(forget, R.id.password, "123456");
		type(forget, R.id.code, "123");
		click(forget, R.id.confirm);
		assertEquals("请输入正确的手机验证码", ShadowToast.getTextOfLatestToast());
		click(forget, R.id.getCode);
		waitUntil("unknown phone", () -> "你输入的手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forget.findViewById(R.id.getCode).isEnabled());
		assertNull(server.lastSmsCode("13900000099"));
	}

	@Test
	public void b7_changePasswordThenLogsOutAndRestarts() throws Exception {
		openIndexAs("13900000007");
		EditPwd edit = Robolectric.buildActivity(EditPwd.class).setup().get();
		type(edit, R.id.oldPassword, "123456");
		type(edit, R.id.password, "654321");
		type(edit, R.id.password2, "654321");
		click(edit, R.id.confirm);
		waitUntil("changed", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("654321", server.findUser("13900000007").getString("password"));
		clickInDialog(R.id.confirm);
		assertTrue(edit.isFinishing());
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
		assertEquals("确认密码不正确", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.password, "123456");
		type(edit, R.id.password2, "123456");
		click(edit, R.id.confirm);
		assertEquals("原始密码与新密码相同", ShadowToast.getTextOfLatestToast());
		// a wrong old password: the server refuses, no dialog, the password stays
		type(edit, R.id.oldPassword, "000000");
		int requests = server.requestCount();
		click(edit, R.id.confirm);
		waitUntil("reply", () -> server.requestCount() > requests);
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
		assertEquals("关闭", ((TextView) setting.findViewById(R.id.contactText)).getText().toString());
		click(setting, R.id.sound);
		assertFalse(Setting.soundOn);
		assertFalse(PreferenceStore.getBoolean("soundSwitch", true));
		click(setting, R.id.visitor);
		clickInDialog(R.id.confirm);
		waitUntil("visitor off", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, server.findUser("13900000010").getIntValue("visitor"));
		assertEquals(2, AppConfig.userInfo.get("visitor"));
		click(setting, R.id.contact);
		wheelInDialog().setCurrentItem(3);
		clickInDialog(R.id.confirm);
		waitUntil("contact times", () -> server.findUser("13900000010").getIntValue("contactTimes") == 30
				&& "30次".equals(((TextView) setting.findViewById(R.id.contactText)).getText().toString()));
		assertEquals(30, AppConfig.userInfo.get("contactTimes"));
		click(setting, R.id.update);
		waitUntil("no update", () -> "当前版本已是最新版!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingClosesContactLookupsOnlyOnceADay() throws Exception {
		loginAs("13900000020", "小吴", 1);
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
		click(setting, R.id.contact);
		clickInDialog(R.id.confirm);
		assertEquals("每天只能关闭一次", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void b11_newVersionIsOfferedDownloadedAndInstalled() throws Exception {
		loginAs("13900000011", "小郑", 1);
		byte[] apk = "PK-new-build".getBytes("UTF-8");
		server.publishVersion(99999, "修复了若干问题", apk);
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		click(setting, R.id.update);
		waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmMsgDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("修复了若干问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.xbase_message)).getText().toString());
		clickInDialog(R.id.confirm);
		waitUntil("install", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void b12_indexTabsSetTitleAndPage() throws Exception {
		Index index = openIndexAs("13900000012");
		TextView title = index.findViewById(R.id.title);
		assertEquals("主页", title.getText().toString());
		String[] titles = {"动态", "消息", "好友", "我的", "主页"};
		int[] tabs = {R.id.rbMood, R.id.rbChat, R.id.rbContact, R.id.rbMe, R.id.rbOnline};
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
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertNotEquals(View.VISIBLE, tryButton.getVisibility());
		pager.setCurrentItem(3);
		assertEquals(View.VISIBLE, tryButton.getVisibility());
		assertEquals(View.GONE, hello.findViewById(R.id.llPoints).getVisibility());
		click(hello, R.id.btnTry);
		nextStarted(Login.class);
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

	// ---------------------------------------------------------------- helpers

	private <T extends Activity> T waitStarted(Class<T> cls) throws Exception {
		waitUntil(cls.getSimpleName() + " started",
				() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return nextStarted(cls);
	}

	private static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("dialog showing", dialog.isShowing());
		dialog.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static File pngFile(String name) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private Index openIndexAs(String phone) throws Exception {
		loginAs(phone, "用户" + phone.substring(7), 1);
		return Robolectric.buildActivity(Index.class).setup().get();
	}

	/** The exit reached its end: stored account removed, Main started, the process killed. */
	private void waitForRestart() throws Exception {
		waitUntil("restart", () -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertNull(PreferenceStore.getString("phone", null));
		assertNull(PreferenceStore.getString("password", null));
		Intent next = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			next = i;
		}
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
	}

	private static WheelView wheelInDialog() {
		return findWheel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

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
}
