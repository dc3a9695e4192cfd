package online.calsanex.yyhl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.device.PreferenceStore;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.activity.AttestIdentity;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttestSearchJobsTest extends AppTestBase {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private JSONObject me;

	@Test
	public void t1_identityWithThreePhotosIsSubmitted() throws Exception {
		login("13900000011");
		AttestIdentity a = Robolectric.buildActivity(AttestIdentity.class).setup().get();
		click(a, R.id.confirm);
		assertEquals("证件资料不能为空", dialogText());

		String photo = png("id.png", 40, 30);
		pick(a, R.id.identity_front, photo);
		pick(a, R.id.identity_back, photo);
		pick(a, R.id.identity_hand, photo);
		type(a, R.id.realname, "张三");
		type(a, R.id.identityNo, "11010519491231002Y");
		click(a, R.id.confirm);
		assertEquals("请输入正确的身份证号码", dialogText());
		type(a, R.id.identityNo, "11010519491231002X");
		click(a, R.id.confirm);
		clickDialog(R.id.confirm);
		waitUntil("identity submitted", () -> "提交成功,客服正在加紧审核中!".equals(dialogText()));
		assertEquals(1, me.getIntValue("identityState"));
		assertEquals("张三", me.getString("realname"));
		assertEquals("11010519491231002X", me.getString("identityNo"));
		assertNotNull(me.get("front"));
		assertNotNull(me.get("hand"));
		clickDialog(R.id.confirm);
		assertTrue(a.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Registers a user on the stand-in (with a home address, as the register screen asks) and logs in. */
	private void login(final String phone) throws Exception {
		me = server.createUser(phone, "123456", "测试", 1);
		me.put("provinceId", "440000");
		me.put("cityId", "440100");
		me.put("countyId", "440106");
		PreferenceStore.putString("phone", phone);
		PreferenceStore.putString("password", "123456");
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("login", () -> AppConfig.userInfo != null && phone.equals(AppConfig.userInfo.get("phone")));
	}

	private String png(String name, int w, int h) throws Exception {
		File f = new File(tmp.getRoot(), name);
		writePng(f, w, h);
		return f.getAbsolutePath();
	}

	private static void writePng(File f, int w, int h) throws Exception {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			img.setRGB(x, x % h, 0xff0000 + x);
		}
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	/** Taps the image view, answers the picker with a path (or the camera marker), waits for the preview. */
	private void pick(Activity a, int viewId, String path) throws Exception {
		final ImageView view = (ImageView) a.findViewById(viewId);
		final Object before = view.getDrawable();
		click(a, viewId);
		Intent request = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectImage.class.getName(), request.getComponent().getClassName());
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("json", path));
		waitUntil("preview", () -> view.getDrawable() != null && view.getDrawable() != before);
	}

	private static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	private static String dialogText() {
		Dialog d = dialog();
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.xbase_message);
		return t == null ? null : t.getText().toString();
	}

	private static void clickDialog(int id) {
		dialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static List<WheelView> wheels(View v, List<WheelView> out) {
		if (v instanceof WheelView) {
			out.add((WheelView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				wheels(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}

	/** Turns the wheels of the latest bottom dialog to the given items and confirms. */
	private static void pickWheels(int... items) {
		List<WheelView> w = wheels(dialog().getWindow().getDecorView(), new ArrayList<WheelView>());
		for (int i = 0; i < items.length; i++) {
			w.get(i).setCurrentItem(items[i]);
		}
		clickDialog(R.id.confirm);
	}
}
