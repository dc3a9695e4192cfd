package online.calsanex.yyhl;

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

public class StartJobsTest extends AppTestBase {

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
}
