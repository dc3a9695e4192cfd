package online.calsanex.yyhl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.device.DeviceConfig;
import app.device.PreferenceStore;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Login;
import online.calsanex.yyhl.activity.Main;
import online.calsanex.yyhl.application.BaseApplication;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
}
