package online.calsanex.yyhl;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;
import java.util.concurrent.Callable;

import app.common.ListUtil;
import app.common.TokenHolder;
import app.device.PreferenceStore;
import online.calsanex.yyhl.activity.Chat;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Msg;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.util.WebSocketUtil;
import server.YyhlServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in Robolectric through its own manifest, against the backend stand-in started
 * in-process on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected YyhlServer server;

	@Before
	public void startServer() throws Exception {
		server = new YyhlServer().start();
		AppConfig.apiBaseUrl = server.baseUrl().replaceAll("/$", "");
		runStartedServices();
		freshProcess();
	}

	/** The app's static state outlives one test in the same sandbox: start each as a fresh process would. */
	private static void freshProcess() {
		PreferenceStore.getEditor().clear().commit();
		AppConfig.userInfo = null;
		AppConfig.userId = null;
		AppConfig.shareParams = null;
		AppConfig.extraParams = null;
		AppConfig.isVip = false;
		AppConfig.vipLevel = 0;
		TokenHolder.token = null;
		Index.currentTab = 0;
		Msg.instance = null;
		Chat.updateListener = null;
		ShadowProcess.clearKilledProcesses();
	}

	/** Creates the services the app started, as the system would (Robolectric only records them). */
	protected static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		}
	}

	/** Stops the push socket before the stand-in goes (keep-alive loops outlive the test). */
	@After
	public void stopServer() throws Exception {
		AppConfig.userId = null;
		WebSocketUtil.close();
		Thread.sleep(100);
		server.shutdown();
	}

	/** A user registered on the stand-in, logged in through the app's own automatic login; returns the id. */
	protected long loginAs(final String phone, String nickname, int sex) throws Exception {
		long id = server.createUser(phone, "123456", nickname, sex).getLongValue("id");
		PreferenceStore.putString("phone", phone);
		PreferenceStore.putString("password", "123456");
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("login of " + phone, () -> AppConfig.userInfo != null && phone.equals(AppConfig.userInfo.get("phone")));
		return id;
	}

	/** Idles the main looper until the condition holds: background threads post their results to it. */
	protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** The activity the app started last, created and resumed as the system would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T nextStarted(Class<T> cls) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		if (!cls.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + cls.getName());
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The hardware back key, pressed and released as the system sends it to the activity. */
	protected static void pressBack(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	/** Wheel positions of a province, its city and county in the area lists without "不限". */
	protected static int[] area(String province, String city, String county) {
		int p = ListUtil.indexOf(AreaData.provinces(false), "name", province);
		List cities = AreaData.cities(p, false);
		int c = ListUtil.indexOf(cities, "name", city);
		return new int[]{p, c, ListUtil.indexOf(AreaData.counties(cities, c, false), "name", county)};
	}
}
