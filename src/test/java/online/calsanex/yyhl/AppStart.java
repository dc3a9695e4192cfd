/*
 * Starts YyhlServer on the port taken from AppConfig.apiBaseUrl and creates the services the app
 * queued. It then sets up Main, then Login on a visible window. Login's decor view is drawn into
 * target/start-login.png, the text of each visible view is printed, and the server is shut down.
 */
package online.calsanex.yyhl;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.net.URL;

import online.calsanex.yyhl.activity.Login;
import online.calsanex.yyhl.activity.Main;
import online.calsanex.yyhl.util.AppConfig;
import server.YyhlServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the backend stand-in on the address the AppConfig setting names, then the app in its
 * host (Robolectric) through its own manifest, from the launcher Main, as a device would.
 * Run: mvn -q test -Dtest=AppStart (the name keeps it out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// URL.getPort returns -1 when the configured address names no port.
		YyhlServer server = new YyhlServer().start(new URL(AppConfig.apiBaseUrl).getPort());
		System.out.println("backend stand-in: " + server.baseUrl());
		Intent intent;
		// getNextStartedService removes each intent it returns, so the loop creates every queued
		// service once and ends when the queue is empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(cls, intent).create().startCommand(0, 1);
			System.out.println("service started: " + cls.getSimpleName());
		}
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		// Delivers the window focus a device would give, which setup alone does not.
		main.windowFocusChanged(true);
		// Only reported: the run goes on to Login whether or not Main finished itself.
		if (main.get().isFinishing()) {
			System.out.println("Main finished: the signature check failed (this build is not signed with the app's key)");
		}
		// Login is built directly rather than from an intent Main started; visible() attaches its
		// window so the decor view can be drawn.
		Login login = Robolectric.buildActivity(Login.class).setup().visible().get();
		// Runs the work posted during setup before the screen is drawn.
		ShadowLooper.idleMainLooper();
		View root = login.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so this depends on the decor view having
		// been laid out by this point.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Needs an existing target directory, which the Maven build provides.
		try (FileOutputStream out = new FileOutputStream("target/start-login.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("shown: " + login.getClass().getName() + " (screenshot: target/start-login.png)");
		printTexts(root);
		server.shutdown();
	}

	/**
	 * Walks the view tree depth-first and prints each visible TextView's text, or its hint in
	 * brackets when the text is empty.
	 */
	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString() : "[" + text.getHint() + "]";
			// An empty text with no hint gives "[null]" and is not printed.
			if (!"[null]".equals(shown)) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown + (view.isEnabled() ? "" : " (disabled)"));
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
