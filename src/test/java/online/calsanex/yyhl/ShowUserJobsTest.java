/*
 * Drives the ShowUser profile screen, its sub-pages and the Album screen under Robolectric against
 * the YyhlServer held in server, checking what a logged-in viewer sees and what each tap starts.
 * Each test first seeds server data, either by editing user JSONObjects under synchronized
 * (server) or by reflectively reaching private server lists, maps and methods through table, call
 * and addPhoto. It then builds an activity and uses waitUntil until the views show that data.
 * Tests that change the viewer's own record call relogin so AppConfig.userInfo is replaced before
 * the next tap. Started intents, dialogs, toasts and popups are read back from Robolectric
 * shadows, so drainStarted empties the intent queue before a tap whose result is checked.
 */
package online.calsanex.yyhl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import online.calsanex.yyhl.activity.Album;
import online.calsanex.yyhl.activity.AttestIdentity;
import online.calsanex.yyhl.activity.CoinExplain;
import online.calsanex.yyhl.activity.CreditExplain;
import online.calsanex.yyhl.activity.EditUser;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Msg;
import online.calsanex.yyhl.activity.ReportUser;
import online.calsanex.yyhl.activity.Setting;
import online.calsanex.yyhl.activity.ShowUser;
import online.calsanex.yyhl.activity.ShowUserDetail;
import online.calsanex.yyhl.activity.ShowUserInterest;
import online.calsanex.yyhl.activity.ShowUserMood;
import online.calsanex.yyhl.activity.ShowUserWant;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;
import me.xingchao.android.xbase.activity.SelectImages;
import server.YyhlServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ShowUser and its sub-pages (S1-S15) and the album (A1-A5), a viewer looking at another user. */
public class ShowUserJobsTest extends AppTestBase {
	/**
	 * Viewer's id as returned by loginAs; compared with the createBy and userId columns in visits
	 * and a2's image count.
	 */
	private long me;
	/**
	 * The second user's record as returned by createUser; tests change it in place under the
	 * server lock and expect the next profile load to show the change.
	 */
	private JSONObject her;
	private long herId;
	/**
	 * Counts addPhoto calls; JUnit makes a new instance per test, so every test's first photo is
	 * files/test1.png, the name a5 looks for on disk.
	 */
	private int photoNo;

	/** loginAs waits for the phone in AppConfig.userInfo: a previous test's login must not satisfy it. */
	/** The viewer logged in, and a second user with a filled profile on the stand-in. */
	private void twoUsers() throws Exception {
		me = loginAs("13900000001", "小明", 1);
		her = server.createUser("13900000002", "123456", "小红", 2);
		herId = her.getLongValue("id");
		// The record is filled while holding the server monitor, the same lock call, addPhoto,
		// visits and files take around server state.
		synchronized (server) {
			her.put("birthday", 800000000000L);
			her.put("height", 165);
			her.put("weight", 50);
			her.put("degree", "4");
			her.put("salary", "4");
			her.put("provinceName", "广东");
			her.put("cityName", "深圳");
			// wantAgeMax is reused in s1, where AreaData.formatAge of it builds the expected upper
			// age text once wantAgeMin is removed.
			her.put("wantAgeMin", 600000000000L);
			her.put("wantAgeMax", 700000000000L);
			her.put("wantHeightMin", 170);
			// listOf yields a List<Object>, the type the JSONArray constructor takes.
			her.put("label", new JSONArray(listOf("温柔", "顾家")));
			her.put("film", new JSONArray(listOf("喜剧片")));
			her.put("sport", new JSONArray(listOf("跑步")));
		}
	}

	/**
	 * Looked up by phone on every use; tests put into the returned record and read coin and
	 * photoState back from it.
	 */
	private JSONObject mine() {
		return server.findUser("13900000001");
	}

	/** Logs in again through the app's automatic login, so the viewer's changed record is read. */
	private void relogin() throws Exception {
		// The old map reference is kept so the wait ends only when autoLogin has stored a
		// different map, compared by identity, even if its contents look the same.
		final Map old = AppConfig.userInfo;
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("login again", () -> AppConfig.userInfo != old);
	}

	private ShowUser open(long id, String nickname) throws Exception {
		// The id travels as a JSON string value, e.g. id 7 gives {"id":"7"}.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowUser.class)
				.putExtra("json", "{\"id\":\"" + id + "\"}");
		// setup() runs create through resume, but the profile arrives later, so the call waits
		// until the nickname view shows the expected nickname before returning.
		final ShowUser a = Robolectric.buildActivity(ShowUser.class, intent).setup().get();
		waitUntil("profile of " + id, () -> nickname.equals(text(a, R.id.nickname)));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Dialog dialog() {
		// Robolectric keeps the latest dialog even after it is dismissed, so callers that care
		// also check isShowing.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		return d;
	}

	private boolean payShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The submit view marks the payment dialog; requiring it to be showing stops an earlier
		// dismissed dialog from satisfying a wait.
		return d != null && d.isShowing() && d.findViewById(R.id.submit) != null;
	}

	private static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	private static void clickIn(Dialog d, int id) {
		d.findViewById(id).performClick();
		// Runs what the click posted to the main looper, such as a dismiss or an activity start,
		// before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	private static Intent started() {
		// Pops one intent from the application's started-activity queue on each call, returning
		// null once it is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void drainStarted() {
		// The loop body is empty because each started() call already removes one intent; this
		// discards starts left from setup so the next check sees only the tap's intent.
		while (started() != null) {
		}
	}

	private static void assertStarted(Class<?> cls) {
		Intent i = started();
		assertNotNull("nothing started, expected " + cls.getSimpleName(), i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
	}

	/**
	 * Depth-first walk: a TextView, including subclasses such as Button, contributes its own text
	 * and its children are not visited; a view that is neither adds nothing.
	 */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	private static List<Object> listOf(Object... items) {
		List<Object> l = new ArrayList<>();
		for (Object o : items) l.add(o);
		return l;
	}

	// ------------------------------------------------------------ stand-in state

	@SuppressWarnings("unchecked")
	private List<JSONObject> table(String name) throws Exception {
		// Field.get returns the server's own list, not a copy, so callers see rows added after the
		// call; visits iterates it under the server lock.
		Field f = YyhlServer.class.getDeclaredField(name);
		f.setAccessible(true);
		return (List<JSONObject>) f.get(server);
	}

	private Object call(String name, Object... args) throws Exception {
		// Picks the first declared method whose name and parameter count match, so overloads with
		// the same count are not told apart; an exception thrown inside arrives wrapped in
		// InvocationTargetException.
		for (Method m : YyhlServer.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				synchronized (server) {
					return m.invoke(server, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static byte[] png(int rgb) throws Exception {
		// An 8x8 image filled with one RGB value; different values give different PNG bytes, so
		// each added photo has its own content.
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A shown album photo of a user, stored on the stand-in as an upload would store it. */
	@SuppressWarnings("unchecked")
	private void addPhoto(JSONObject owner) throws Exception {
		// The bytes are stored in the server's private files map first, then saveImage records the
		// image for owner under that same name.
		Field f = YyhlServer.class.getDeclaredField("files");
		f.setAccessible(true);
		// Pre-increment starts numbering at 1: the first call stores files/test1.png filled with
		// 0x102030 and the second files/test2.png with 0x204060.
		String name = "files/test" + (++photoNo) + ".png";
		synchronized (server) {
			((Map<String, byte[]>) f.get(server)).put(name, png(0x102030 * photoNo));
		}
		JSONObject p = new JSONObject();
		p.put("type", 2);
		p.put("format", "png");
		call("saveImage", owner, p, name);
	}

	/**
	 * Adds an enabled mood for owner through the server's private addMood, bypassing the app.
	 */
	private void addMood(JSONObject owner, String content) throws Exception {
		JSONObject p = new JSONObject();
		p.put("content", content);
		p.put("enabled", 1);
		call("addMood", owner, p);
	}

	// ------------------------------------------------------------ ShowUser

	@Test
	public void s1_viewAUsersProfile() throws Exception {
		twoUsers();
		ShowUser a = open(herId, "小红");
		// The id view carries the spaced, bracketed format exactly, e.g. " ( ID: 2 )".
		assertEquals(" ( ID: " + herId + " )", text(a, R.id.id));
		assertEquals("165cm", text(a, R.id.height));
		assertEquals("本科", text(a, R.id.degree));
		assertEquals("5000-8000元", text(a, R.id.salary));
		assertEquals("广东 深圳", text(a, R.id.addr).trim());
		// No credit was set on this record, yet the score reads 600, the same value s12 expects in
		// the credit page's extra.
		assertEquals("600", text(a, R.id.score));
		assertEquals("身份未认证", text(a, R.id.identityText));
		assertEquals("170cm以上", text(a, R.id.wantHeight));
		assertTrue(texts(a.findViewById(R.id.labels)).contains("温柔"));
		assertTrue(texts(a.findViewById(R.id.interests)).containsAll(listOf("喜剧片", "跑步")));
		// The summary line begins with the age text followed by " | 165cm", so both must come from
		// the same loaded record.
		assertTrue(text(a, R.id.simpleInfo).startsWith(text(a, R.id.age) + " | 165cm"));
		assertFalse("已加关注".equals(text(a, R.id.attentionText)));
		// Normal credit and an unchanged enabled flag open no dialog, unlike the cases in the next
		// test.
		assertNull("no warning for a normal user", ShadowDialog.getLatestDialog());
		// Only an upper age bound: the wanted rows still show.
		synchronized (server) {
			her.remove("wantAgeMin");
		}
		a = open(herId, "小红");
		assertEquals(online.calsanex.yyhl.util.AreaData.formatAge(700000000000L) + "岁以下", text(a, R.id.wantAge));
		assertEquals("170cm以上", text(a, R.id.wantHeight));
	}

	@Test
	public void s1_lowCreditAndDisabledUsersAreFlagged() throws Exception {
		twoUsers();
		synchronized (server) {
			// A credit of 500 brings up the low-credit warning, whose OK keeps the profile and
			// whose cancel finishes it.
			her.put("credit", 500);
		}
		ShowUser a = open(herId, "小红");
		assertTrue(dialogText(R.id.xbase_message).startsWith("该用户的信用分数过低"));
		clickIn(dialog(), R.id.confirm);
		assertFalse("OK only dismisses the warning", a.isFinishing());
		// The first activity stays open, so a fresh profile is built to test the cancel path on
		// its own dialog.
		a = open(herId, "小红");
		clickIn(dialog(), R.id.cancel);
		assertTrue("cancel leaves the profile", a.isFinishing());

		synchronized (server) {
			// Credit goes back to 600 so only enabled = 2 causes the notice that follows.
			her.put("credit", 600);
			her.put("enabled", 2);
		}
		a = open(herId, "小红");
		Dialog notice = dialog();
		assertTrue(notice.isShowing());
		assertEquals(String.valueOf(herId), ((TextView) notice.findViewById(R.id.id)).getText().toString());
		// The back key goes to the dialog, not the activity; the profile finishes even so.
		notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue("back on the notice closes the profile", a.isFinishing());
	}

	@Test
	public void s2_visitIsRecorded() throws Exception {
		twoUsers();
		open(herId, "小红");
		// Exactly one row with createBy = viewer and userId = her, so one opening records one
		// visit.
		waitUntil("visit", () -> visits(me, herId) == 1);
	}

	private int visits(long from, long to) throws Exception {
		int n = 0;
		synchronized (server) {
			for (JSONObject v : table("visitors")) {
				// num turns any stored number or numeric string into a long, and a missing column
				// into 0.
				if (num(v.get("createBy")) == from && num(v.get("userId")) == to) n++;
			}
		}
		return n;
	}

	@Test
	public void s3_newestMoodOrNone() throws Exception {
		twoUsers();
		ShowUser a = open(herId, "小红");
		// With no moods the placeholder text is shown.
		waitUntil("no mood", () -> "还没有发表动态".equals(text(a, R.id.mood)));
		addMood(her, "旧的心情");
		// Of the two moods the one added last must appear, so the newest is the one shown.
		addMood(her, "今天天气真好");
		ShowUser b = open(herId, "小红");
		waitUntil("mood", () -> "今天天气真好".equals(text(b, R.id.mood)));
	}

	@Test
	public void s4_photoStripAndInviteIcon() throws Exception {
		twoUsers();
		// Three photos: the thumbnail strip shows three and the invite icon stays visible.
		for (int i = 0; i < 3; i++) addPhoto(her);
		ShowUser a = open(herId, "小红");
		final ViewGroup strip = a.findViewById(R.id.photos);
		waitUntil("thumbnails", () -> strip.getChildCount() == 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.invitePhoto).getVisibility());
		// Four more make seven in total; with that many the invite icon is hidden.
		for (int i = 0; i < 4; i++) addPhoto(her);
		ShowUser b = open(herId, "小红");
		final ViewGroup strip2 = b.findViewById(R.id.photos);
		waitUntil("thumbnails", () -> strip2.getChildCount() == 7);
		assertEquals("more than six photos hide the invite", View.GONE, b.findViewById(R.id.invitePhoto).getVisibility());
	}

	@Test
	public void s5_fullScreenPhotosNeedOwnPhotos() throws Exception {
		twoUsers();
		// Her two photos are shown while the viewer has none, so a thumbnail tap offers an upload
		// prompt and leaves the pager hidden.
		addPhoto(her);
		addPhoto(her);
		ShowUser a = open(herId, "小红");
		final ViewGroup strip = a.findViewById(R.id.photos);
		waitUntil("thumbnails", () -> strip.getChildCount() == 2);
		drainStarted();
		strip.getChildAt(1).performClick();
		assertEquals("去上传", dialogText(R.id.confirm));
		assertEquals(View.GONE, a.findViewById(R.id.viewPager).getVisibility());
		clickIn(dialog(), R.id.confirm);
		assertStarted(Album.class);

		// The viewer gets three photos and photoState 1, then relogin; the same activity is reused
		// so the next tap reads the new login data.
		for (int i = 0; i < 3; i++) addPhoto(mine());
		synchronized (server) {
			mine().put("photoState", 1);
		}
		relogin();
		strip.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		final me.xingchao.android.xbase.widget.ViewPager pager = a.findViewById(R.id.viewPager);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// The pager opens on the tapped thumbnail's index, here 1.
		assertEquals(1, pager.getCurrentItem());
		final View[] shown = new View[1];
		// The page on screen is the child whose left edge equals the pager's scroll offset and
		// which has been laid out with a loaded image.
		waitUntil("large photo", () -> {
			for (int k = 0; k < pager.getChildCount(); k++) {
				View v = pager.getChildAt(k);
				if (v.getLeft() == pager.getScrollX() && v.getWidth() > 0
						&& ((android.widget.ImageView) v).getDrawable() != null) shown[0] = v;
			}
			return shown[0] != null;
		});
		// A short pause and a looper idle let work queued after the image appeared run before the
		// tap.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		tap(shown[0]);
		assertEquals("a tap zooms the photo back out", View.GONE, pager.getVisibility());
		strip.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, pager.getVisibility());
		// Back while the pager is open only hides the pager; the profile stays.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, pager.getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void s6_followOnceAndNotSelf() throws Exception {
		twoUsers();
		ShowUser a = open(herId, "小红");
		click(a, R.id.attentionIcon);
		waitUntil("followed", () -> "已加关注".equals(text(a, R.id.attentionText)));
		assertEquals("操作成功,已加关注", ShadowToast.getTextOfLatestToast());
		// A single attention row after the first follow.
		assertEquals(1, table("attentions").size());
		// A second tap on a followed user yields a toast with the followed text instead of the
		// success message.
		click(a, R.id.attentionIcon);
		// Pause and idle so the second tap's reply has run before the toast is read.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		assertEquals("已加关注", ShadowToast.getTextOfLatestToast());
		ShowUser again = open(herId, "小红");
		assertEquals("the follow is read back", "已加关注", text(again, R.id.attentionText));

		// Opening the viewer's own id refuses the follow with a toast.
		ShowUser own = open(me, "小明");
		click(own, R.id.attentionIcon);
		assertEquals("不能关注自己", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void s7_chatOpensTheConversation() throws Exception {
		twoUsers();
		Robolectric.buildActivity(Index.class).setup();
		ShowUser a = open(herId, "小红");
		drainStarted();
		click(a, R.id.chatIcon);
		// The chat tap finishes the profile, and the next started intent must be Msg.
		waitUntil("chat opened", () -> a.isFinishing());
		assertStarted(Msg.class);
		ShowUser own = open(me, "小明");
		click(own, R.id.chatIcon);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void s8_wechatCostsCoinsAndIsShownAfterPaying() throws Exception {
		twoUsers();
		synchronized (server) {
			her.put("weixin", "xh_1995");
			// Without contactTimes on her record the contact buttons only toast that viewing is
			// off, as the next test shows.
			her.put("contactTimes", 20);
		}
		ShowUser a = open(herId, "小红");
		click(a, R.id.btnWeixin);
		// An unverified viewer is first offered verification; the dialog is closed by hand before
		// the viewer is verified.
		assertEquals("an unverified viewer is sent to verify", "去认证", dialogText(R.id.confirm));
		dialog().dismiss();

		// Approving identity and giving the viewer contactTimes 20 lets the next tap reach the
		// payment dialog.
		server.review(me, "identity", true);
		synchronized (server) {
			mine().put("contactTimes", 20);
		}
		relogin();
		click(a, R.id.btnWeixin);
		waitUntil("pay dialog", this::payShown);
		Dialog pay = dialog();
		// With 0 coins the dialog shows a cost of 10, an insufficient balance, and a submit that
		// opens CoinExplain for a result.
		assertEquals("需要消耗10个金币", ((TextView) pay.findViewById(R.id.title1)).getText().toString());
		assertTrue(((TextView) pay.findViewById(R.id.leftCoin)).getText().toString().contains("余额不足"));
		assertEquals("获取优惠金币", ((TextView) pay.findViewById(R.id.submit)).getText().toString());
		clickIn(pay, R.id.submit);
		org.robolectric.shadows.ShadowActivity.IntentForResult coins = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CoinExplain.class.getName(), coins.intent.getComponent().getClassName());

		// After 30 coins and a relogin, delivering RESULT_OK to the profile makes the same dialog
		// switch its submit to viewing now.
		server.addCoins(me, 30);
		relogin();
		assertEquals(30, AppConfig.coins);
		shadowOf(a).receiveResult(coins.intent, Activity.RESULT_OK, null);
		assertEquals("马上查看", ((TextView) pay.findViewById(R.id.submit)).getText().toString());
		clickIn(pay, R.id.submit);
		waitUntil("wechat shown", () -> "xh_1995".equals(text(a, R.id.weixin)));
		assertEquals("复制", text(a, R.id.btnWeixin));
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("xh_1995", cm.getPrimaryClip().getItemAt(0).getText().toString());
		// 30 coins minus the cost of 10 leaves 20, both on the server and in AppConfig.coins.
		assertEquals(20, num(mine().get("coin")));
		assertEquals(20, AppConfig.coins);

		// A fresh profile shows the already-viewed message; confirming shows the contact again and
		// the balance stays at 20.
		ShowUser b = open(herId, "小红");
		click(b, R.id.btnWeixin);
		waitUntil("seen before", () -> dialog().findViewById(R.id.xbase_message) != null
				&& dialogText(R.id.xbase_message).startsWith("你已经查看过"));
		clickIn(dialog(), R.id.confirm);
		assertEquals("xh_1995", text(b, R.id.weixin));
		assertEquals("a second look is free", 20, num(mine().get("coin")));
	}

	@Test
	public void s8_contactRulesBeforePaying() throws Exception {
		twoUsers();
		server.review(me, "identity", true);
		synchronized (server) {
			mine().put("contactTimes", 20);
		}
		relogin();
		ShowUser a = open(herId, "小红");
		click(a, R.id.btnQq);
		// Her record has no contactTimes yet, so the QQ button only says she turned contact
		// viewing off.
		assertEquals("对方关闭了查看联系方式功能", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			her.put("contactTimes", 20);
		}
		a = open(herId, "小红");
		click(a, R.id.btnQq);
		// With contactTimes set but no QQ value, the toast says she has not filled it in.
		assertEquals("她的QQ还未填写,看看别的用户吧!", ShadowToast.getTextOfLatestToast());
		ShowUser own = open(me, "小明");
		click(own, R.id.btnWeixin);
		assertEquals("自己联系方式请在编辑资料页查看", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			// Viewer credit 570 blocks the feature after relogin; 620 is put back before the VIP
			// case.
			mine().put("credit", 570);
		}
		relogin();
		click(a, R.id.btnQq);
		assertEquals("你的信用分等级过低,无法使用该功能", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			mine().put("credit", 620);
		}

		synchronized (server) {
			her.put("qq", "123456789");
		}
		// setVip level 2 plus relogin turns the dialog into a free view, and the balance stays 0
		// after the QQ is shown.
		server.setVip(me, 2);
		relogin();
		ShowUser b = open(herId, "小红");
		click(b, R.id.btnQq);
		waitUntil("pay dialog", this::payShown);
		Dialog pay = dialog();
		assertEquals("VIP会员免费查看", ((TextView) pay.findViewById(R.id.title1)).getText().toString());
		clickIn(pay, R.id.submit);
		waitUntil("qq shown", () -> "123456789".equals(text(b, R.id.qq)));
		assertEquals(0, num(mine().get("coin")));
	}

	@Test
	public void s8_refusedPaymentsShowNoContact() throws Exception {
		twoUsers();
		server.review(me, "identity", true);
		synchronized (server) {
			mine().put("contactTimes", 20);
			her.put("contactTimes", 20);
			her.put("weixin", "xh_1995");
		}
		// 30 coins and a relogin make the app hold a balance of 30; the server record is then cut
		// to 5 while the app still holds 30.
		server.addCoins(me, 30);
		relogin();
		ShowUser a = open(herId, "小红");
		synchronized (server) {
			mine().put("coin", 5);
		}
		click(a, R.id.btnWeixin);
		waitUntil("pay dialog", this::payShown);
		Dialog pay = dialog();
		// The server refuses the charge, the app reads the balance back as 5, and the dialog stays
		// open showing the shortfall.
		clickIn(pay, R.id.submit);
		waitUntil("balance read back", () -> AppConfig.coins == 5);
		assertEquals("金币余额: 5个 (余额不足)", ((TextView) pay.findViewById(R.id.leftCoin)).getText().toString());
		assertTrue(pay.isShowing());

		synchronized (server) {
			// Coins are restored but her WeChat is removed: the dialog closes, no contact is
			// shown, and the balance stays 30.
			mine().put("coin", 30);
			her.remove("weixin");
		}
		clickIn(pay, R.id.submit);
		waitUntil("dialog closed", () -> !pay.isShowing());
		assertFalse("xh_1995".equals(text(a, R.id.weixin)));
		assertEquals(30, num(mine().get("coin")));
	}

	@Test
	public void s9_inviteToUploadPhotosOnce() throws Exception {
		twoUsers();
		ShowUser a = open(herId, "小红");
		click(a, R.id.invitePhoto);
		waitUntil("invited", () -> "已提醒TA上传照片".equals(ShadowToast.getTextOfLatestToast()));
		click(a, R.id.invitePhoto);
		// A second invite to the same user gets the already-invited toast.
		waitUntil("invited before", () -> "你已邀请".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void s10_subPagesNeedOwnProfileThenShowHers() throws Exception {
		twoUsers();
		ShowUser a = open(herId, "小红");
		drainStarted();
		click(a, R.id.detailBox);
		// Without their own details the viewer gets a prompt whose confirm opens EditUser.
		assertEquals("基于公平原则查看前\nta希望你完善自己的详细资料", dialogText(R.id.xbase_message));
		clickIn(dialog(), R.id.confirm);
		assertStarted(EditUser.class);
		click(a, R.id.labelsBox);
		assertEquals("基于公平原则查看前\nta希望你完善自己的个人标签", dialogText(R.id.xbase_message));
		// The labels prompt only shows a dialog, so no activity is started yet.
		assertNull(started());

		synchronized (server) {
			// With detailState and interestState set to 1 and a relogin, the sub-pages open and
			// show her data.
			mine().put("detailState", 1);
			mine().put("interestState", 1);
		}
		relogin();
		click(a, R.id.moodBox);
		// The mood box only toasts while she has no moods.
		assertEquals("TA还没发布过动态哦", ShadowToast.getTextOfLatestToast());
		click(a, R.id.detailBox);
		ShowUserDetail detail = nextStarted(ShowUserDetail.class);
		assertEquals("小红", text(detail, R.id.nickname));
		assertEquals("女", text(detail, R.id.sex));
		assertEquals("50kg", text(detail, R.id.weight));
		click(a, R.id.wantBox);
		ShowUserWant want = nextStarted(ShowUserWant.class);
		assertEquals("170cm以上", text(want, R.id.wantHeight));
		click(a, R.id.interestBox);
		ShowUserInterest interest = nextStarted(ShowUserInterest.class);
		assertTrue(texts(interest.findViewById(R.id.labels)).containsAll(listOf("温柔", "顾家")));
		assertTrue(texts(interest.findViewById(R.id.films)).contains("喜剧片"));

		addMood(her, "你好");
		ShowUser b = open(herId, "小红");
		waitUntil("mood", () -> "你好".equals(text(b, R.id.mood)));
		click(b, R.id.moodBox);
		// Once she has a mood, the mood box starts ShowUserMood with her id as a string extra.
		Intent i = started();
		assertEquals(ShowUserMood.class.getName(), i.getComponent().getClassName());
		assertEquals(String.valueOf(herId), i.getStringExtra("userId"));
	}

	@Test
	public void s11_shareTheProfile() throws Exception {
		twoUsers();
		ShowUser a = open(herId, "小红");
		// shareParams is static, set while the profile loads, and built from the server's base URL
		// and her id.
		assertEquals(server.baseUrl() + "share/user?uid=" + herId, ShowUser.shareParams.get("shareLink"));
		assertEquals("小红的资料", ShowUser.shareParams.get("shareTitle"));
		click(a, R.id.shareIcon);
		Dialog board = dialog();
		assertTrue(board.isShowing());
		clickIn(board, R.id.xbase_weixin);
		assertFalse(board.isShowing());
		// The WeChat share target fails on this machine, and the board closes with a failure
		// toast.
		assertEquals("no WeChat on this machine", "分享失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void s12_s13_reportAndCreditPages() throws Exception {
		twoUsers();
		ShowUser a = open(herId, "小红");
		drainStarted();
		click(a, R.id.reportIcon);
		Intent report = started();
		assertEquals(ReportUser.class.getName(), report.getComponent().getClassName());
		JSONObject json = JSONObject.parseObject(report.getStringExtra("json"));
		// The report page gets her id as tuserId and her nickname inside a JSON string extra.
		assertEquals(String.valueOf(herId), json.getString("tuserId"));
		assertEquals("小红", json.getString("nickname"));
		click(a, R.id.scoreBox);
		Intent credit = started();
		assertEquals(CreditExplain.class.getName(), credit.getComponent().getClassName());
		// The credit page receives the same score the profile shows, as a string.
		assertEquals("600", credit.getStringExtra("credit"));
	}

	@Test
	public void s14_ownUnverifiedProfileOffersVerification() throws Exception {
		twoUsers();
		ShowUser own = open(me, "小明");
		drainStarted();
		// An unverified viewer opening their own profile is offered verification, whose confirm
		// opens AttestIdentity.
		assertTrue(dialogText(R.id.xbase_message).startsWith("你还未完成实名认证"));
		clickIn(dialog(), R.id.confirm);
		assertStarted(AttestIdentity.class);

		server.review(me, "identity", true);
		relogin();
		// Clearing Robolectric's dialog record makes the null check look only at the reopened
		// profile.
		ShadowDialog.reset();
		open(me, "小明");
		assertNull("a verified user is not asked", ShadowDialog.getLatestDialog());
	}

	@Test
	public void s15_contactViewingOffForTheViewerLeadsToSetting() throws Exception {
		twoUsers();
		server.review(me, "identity", true);
		relogin();
		ShowUser a = open(herId, "小红");
		drainStarted();
		click(a, R.id.weixinIcon);
		// Verified but without contactTimes on their own record, the viewer is sent to Setting to
		// switch contact viewing on.
		assertEquals("基于平等原则,只有开启查看微信QQ的用户才能查看TA人联系方式", dialogText(R.id.xbase_message));
		clickIn(dialog(), R.id.confirm);
		assertStarted(Setting.class);
	}

	// ------------------------------------------------------------ Album

	private Album openAlbum(int count) throws Exception {
		final Album a = Robolectric.buildActivity(Album.class).setup().get();
		// A zero count also holds before the first load, so the empty case also waits for the
		// banner to become visible.
		waitUntil(count + " photos", () -> cells(a) == count
				&& (count > 0 || a.findViewById(R.id.banner).getVisibility() == View.VISIBLE));
		return a;
	}

	private static android.widget.GridView gridOf(Album a) {
		return ((me.xingchao.android.xbase.widget.SwipeGridView) a.findViewById(R.id.swipe)).getGridView();
	}

	private static int cells(Album a) {
		// Counts adapter items, not laid-out grid children.
		return gridOf(a).getAdapter().getCount();
	}

	@Test
	public void a1_gridLoadsAndRefreshes() throws Exception {
		me = loginAs("13900000001", "小明", 1);
		addPhoto(mine());
		addPhoto(mine());
		Album a = openAlbum(2);
		// With two photos the banner shows and photoState reads 2; with three the banner hides and
		// photoState reads 1.
		assertEquals("fewer than three photos show the banner", View.VISIBLE, a.findViewById(R.id.banner).getVisibility());
		assertEquals(2, num(AppConfig.userInfo.get("photoState")));
		addPhoto(mine());
		((me.xingchao.android.xbase.widget.SwipeGridView) a.findViewById(R.id.swipe)).onRefresh();
		waitUntil("3 photos", () -> cells(a) == 3);
		assertEquals(View.GONE, a.findViewById(R.id.banner).getVisibility());
		assertEquals(1, num(AppConfig.userInfo.get("photoState")));
	}

	@Test
	public void a2_uploadPickedPhotos() throws Exception {
		me = loginAs("13900000001", "小明", 1);
		final Album a = openAlbum(0);
		click(a, R.id.addBtn);
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelectImages.class.getName(), pick.intent.getComponent().getClassName());
		// The picker is started with request code 1 and a limit of 20 pictures.
		assertEquals(1, pick.requestCode);
		assertEquals(20, SelectImages.maxCount);
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		File f1 = writePng(dir, "one.png", 0xff0000);
		File f2 = writePng(dir, "two.png", 0x00ff00);
		JSONArray paths = new JSONArray(listOf(f1.getAbsolutePath(), f2.getAbsolutePath()));
		// The picked paths come back as a JSON array string in the result's json extra.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("json", paths.toJSONString()));
		waitUntil("2 uploaded", () -> cells(a) == 2);
		int shown = 0;
		for (JSONObject img : table("images")) {
			if (num(img.get("userId")) == me && num(img.get("enabled")) == 1) shown++;
		}
		assertEquals(2, shown);
		assertEquals(2, num(mine().get("photoState")));

		// the same file again: the stand-in knows its sha, so nothing is sent a second time
		int stored = files();
		click(a, R.id.addBtn);
		pick = shadowOf(a).getNextStartedActivityForResult();
		// Two photos are already stored, so the limit drops to 20 - 2 = 18.
		assertEquals(18, SelectImages.maxCount);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra("json", new JSONArray(listOf(f1.getAbsolutePath())).toJSONString()));
		waitUntil("3 shown", () -> cells(a) == 3);
		// The file map size is unchanged, so the repeated file was not stored again.
		assertEquals(stored, files());
		// The finish call that sets photoState runs beside the reload that fills the grid.
		waitUntil("photo state", () -> num(mine().get("photoState")) == 1);
	}

	/** The ImageView of grid cell i, laid out as on screen. */
	private static View cell(Album a, int i) {
		android.widget.GridView g = gridOf(a);
		// Idling lets the GridView lay out its children first; getChildAt then indexes laid-out
		// cells.
		ShadowLooper.idleMainLooper();
		return clickable(g.getChildAt(i));
	}

	private static View clickable(View v) {
		// Returns the first view with a click listener in depth-first order, or null if none has
		// one.
		if (v.hasOnClickListeners()) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = clickable(((ViewGroup) v).getChildAt(i));
				if (c != null) return c;
			}
		}
		return null;
	}

	/** The pager's page showing photo i, once its large image has loaded. */
	private android.widget.ImageView page(Album a, int i) throws Exception {
		final ViewGroup pager = a.findViewById(R.id.viewPager);
		final android.widget.ImageView[] found = new android.widget.ImageView[1];
		waitUntil("page " + i, () -> {
			for (int k = 0; k < pager.getChildCount(); k++) {
				View v = pager.getChildAt(k);
				// Integer.valueOf(i).equals copes with an untagged child, whose tag is null.
				if (v instanceof android.widget.ImageView && Integer.valueOf(i).equals(v.getTag(R.id.tag2))
						&& ((android.widget.ImageView) v).getDrawable() != null && v.getWidth() > 0) {
					found[0] = (android.widget.ImageView) v;
					return true;
				}
			}
			return false;
		});
		// Pause and idle so work queued after the image appeared runs before the caller touches
		// the page.
		Thread.sleep(200);
		ShadowLooper.idleMainLooper();
		return found[0];
	}

	private static void touch(View v, int action, long down) {
		// Touches at the view's centre; down and up share the down time so they form one gesture.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
				v.getWidth() / 2f, v.getHeight() / 2f, 0));
	}

	private static void tap(View v) {
		long down = android.os.SystemClock.uptimeMillis();
		touch(v, android.view.MotionEvent.ACTION_DOWN, down);
		// A 50 ms hold before release, then 500 ms of idling so any callback the view posted with
		// a delay runs before the caller asserts.
		ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(v, android.view.MotionEvent.ACTION_UP, down);
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Holds a finger on the view until the long press fires; returns the menu that opens. */
	private static android.widget.PopupWindow longPress(View v) {
		long down = android.os.SystemClock.uptimeMillis();
		touch(v, android.view.MotionEvent.ACTION_DOWN, down);
		// A 1000 ms hold outlasts the platform's long-press timeout, so the long press fires
		// before the release.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		touch(v, android.view.MotionEvent.ACTION_UP, down);
		android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no menu", menu);
		assertTrue(menu.isShowing());
		return menu;
	}

	@Test
	public void a3_viewPhotosFullScreen() throws Exception {
		me = loginAs("13900000001", "小明", 1);
		addPhoto(mine());
		addPhoto(mine());
		Album a = openAlbum(2);
		View pager = a.findViewById(R.id.viewPager);
		assertEquals(View.GONE, pager.getVisibility());
		cell(a, 1).performClick();
		assertEquals(View.VISIBLE, pager.getVisibility());
		// The counter reads position plus one over the total, so cell 1 of two shows "2/2".
		assertEquals("2/2", text(a, R.id.num));
		tap(page(a, 1));
		assertEquals("a tap closes the viewer", View.GONE, pager.getVisibility());
		cell(a, 0).performClick();
		assertEquals("1/2", text(a, R.id.num));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, pager.getVisibility());
		assertFalse(a.isFinishing());
	}

	@Test
	public void a4_deleteAPhoto() throws Exception {
		me = loginAs("13900000001", "小明", 1);
		for (int i = 0; i < 3; i++) addPhoto(mine());
		final Album a = openAlbum(3);
		cell(a, 2).performClick();
		// Long press on the third page opens the menu; its delete asks for confirmation first.
		android.widget.PopupWindow menu = longPress(page(a, 2));
		menu.getContentView().findViewById(R.id.del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("是否确认删除?", ((TextView) confirm.findViewById(R.id.xbase_message)).getText().toString());
		confirm.findViewById(R.id.cancel).performClick();
		assertFalse(confirm.isShowing());
		assertEquals("cancel keeps the photo", 3, cells(a));
		// The second long press reuses the same menu and confirmation objects the first one
		// produced.
		longPress(page(a, 2));
		menu.getContentView().findViewById(R.id.del).performClick();
		assertTrue(confirm.isShowing());
		confirm.findViewById(R.id.confirm).performClick();
		waitUntil("deleted", () -> cells(a) == 2);
		assertFalse(menu.isShowing());
		// After deleting the last of three photos the pager moves to the new last one, "2/2", and
		// with two left the banner returns.
		assertEquals("the pager steps back to the new last photo", "2/2", text(a, R.id.num));
		int shown = 0;
		for (JSONObject img : table("images")) {
			if (num(img.get("enabled")) == 1) shown++;
		}
		assertEquals(2, shown);
		assertEquals(View.VISIBLE, a.findViewById(R.id.banner).getVisibility());
		assertEquals(2, num(AppConfig.userInfo.get("photoState")));
	}

	@Test
	public void a5_savePhotoToPhone() throws Exception {
		me = loginAs("13900000001", "小明", 1);
		addPhoto(mine());
		Album a = openAlbum(1);
		cell(a, 0).performClick();
		android.widget.PopupWindow menu = longPress(page(a, 0));
		menu.getContentView().findViewById(R.id.save).performClick();
		// The saved path follows the toast prefix; the file keeps its server name, test1.png.
		waitUntil("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到:"));
		String dir = ShadowToast.getTextOfLatestToast().substring("已保存到:".length());
		assertTrue(new File(dir, "test1.png").length() > 0);
		assertEquals(1, cells(a));
	}

	@SuppressWarnings("unchecked")
	private int files() throws Exception {
		Field f = YyhlServer.class.getDeclaredField("files");
		f.setAccessible(true);
		// Counts stored files under the server lock, for comparing before and after an upload.
		synchronized (server) {
			return ((Map<String, byte[]>) f.get(server)).size();
		}
	}

	private static File writePng(File dir, String name, int rgb) throws Exception {
		// The directory may not exist yet in the test environment; the stream is closed by
		// try-with-resources.
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(png(rgb));
		}
		return f;
	}

	private static long num(Object o) {
		// Accepts Integer, Long or numeric String via toString; null gives 0 and a non-numeric
		// value throws NumberFormatException.
		return o == null ? 0 : Long.parseLong(o.toString());
	}
}
