/*
 * Exercises the app's chat, contacts, Me tab, follower, visitor and report screens under
 * Robolectric against the backend at AppConfig.apiBaseUrl, while a second user acts from her own
 * HTTP session and push socket through the nested Her class. Each test first calls loginBoth so
 * both ids exist, often has her befriend, follow or write to me over encrypted form posts, then
 * opens Index on one tab and drives views found by their visible text. Private lists inside
 * Chat.instance and Contact.instance are read by reflection to check what the fragments hold, so
 * those helpers only make sense after openIndex has built Index. Static state such as
 * Msg.intentData, AppConfig.coins, AppConfig.isVip and AppConfig.extraParams is read directly to
 * confirm what the app learnt from the server.
 */
package online.calsanex.yyhl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.activity.Chat;
import online.calsanex.yyhl.activity.Contact;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Msg;
import online.calsanex.yyhl.activity.ShowUser;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.CryptoUtil;
import online.calsanex.yyhl.widget.Input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C13-C22: conversations, chat, pushes, contacts, the Me tab, followers, visitors, reports. */
public class ChatJobsTest extends AppTestBase {
	/**
	 * Phone numbers used as login names; HER is created through server.createUser and ME through
	 * loginAs.
	 */
	private static final String ME = "13800000011";
	private static final String HER = "13900000022";
	/**
	 * Both ids are filled by loginBoth and are sent as strings in most request bodies below.
	 */
	private long meId;
	private long herId;
	/**
	 * Set by openIndex; c19 reads the tab badge and image views through it.
	 */
	private Index index;

	// ------------------------------------------------------------------ helpers

	private void loginBoth() throws Exception {
		// Her account is created first, with the password that Her.login later sends, and then the
		// app session is logged in as me.
		herId = server.createUser(HER, "123456", "小红", 2).getLongValue("id");
		meId = loginAs(ME, "小明", 1);
	}

	/** Index as it opens after login, switched to one tab; waits until chats and contacts are loaded. */
	private Index openIndex(int tab) throws Exception {
		// setup() takes the activity through create, start and resume.
		index = Robolectric.buildActivity(Index.class).setup().get();
		// A non-empty groups list in Contact.instance is the sign that the contacts fragment
		// exists and has loaded.
		waitUntil("contacts loaded", () -> groups().size() > 0);
		index.switchTab(tab);
		// Runs the UI work posted by switchTab before the caller inspects the tab.
		ShadowLooper.idleMainLooper();
		return index;
	}

	@SuppressWarnings("unchecked")
	private static List<Map> field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (List<Map>) f.get(owner);
	}

	private List<Map> groups() throws Exception {
		return field(Contact.instance, "groups");
	}

	private List<Map> contacts() throws Exception {
		return field(Contact.instance, "contacts");
	}

	private List<Map> conversations() throws Exception {
		return field(Chat.instance, "conversations");
	}

	/** Her profile, then its chat icon, as a person starts a chat: she is added to the contacts and Msg opens. */
	private Msg chatWithHer() throws Exception {
		ShowUser profile = Robolectric.buildActivity(ShowUser.class,
				new Intent().putExtra("json", "{\"id\":" + herId + "}")).setup().get();
		click(profile, R.id.chatIcon);
		waitUntil("Msg started", () -> nextIntentIs(Msg.class));
		return nextStarted(Msg.class);
	}

	/**
	 * Polled by waitUntil: if the queue head is another activity, it is consumed and false is
	 * returned so the next poll can see the following intent; a match is only peeked, leaving it
	 * queued for nextStarted.
	 */
	private boolean nextIntentIs(Class<?> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return false;
		}
		return i != null;
	}

	/**
	 * Depth-first search that checks a view before its children and returns the first TextView
	 * whose whole text equals the given string, or null when none does.
	 */
	private static View withText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the chat bar and taps its send button. */
	private static void send(Msg msg, String text) {
		Input input = msg.findViewById(R.id.input);
		input.editText.setText(text);
		withText(input, "发送").performClick();
		ShadowLooper.idleMainLooper();
	}

	private static View row(SwipeListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so clicks on it run whatever
		// listeners getView attaches rather than touching the on-screen row.
		View v = list.getAdp().getView(position, null, list.getListView());
		return v;
	}

	/**
	 * The latest popup shown anywhere in the application, so callers must open the menu they want
	 * immediately before reading it.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void clickInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Null means no message: no dialog, a dialog already dismissed, or one without the
	 * xbase_message view.
	 */
	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView message = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.xbase_message);
		return message == null ? null : message.getText().toString();
	}

	/** She, on her own phone: her own session and push socket, spoken to as the app speaks to the stand-in. */
	private static class Her extends WebSocketListener {
		final OkHttpClient http = new OkHttpClient();
		final String base;
		final long id;
		/**
		 * Replaced by the t header of every response; a response without that header leaves it
		 * null and the next call goes out without one.
		 */
		String token;
		/**
		 * Written from OkHttp's listener thread in onOpen; login polls it until it is set.
		 */
		WebSocket socket;
		/**
		 * A copy-on-write list because onMessage appends on the socket thread while the test
		 * thread reads its size.
		 */
		final List<JSONObject> pushes = new CopyOnWriteArrayList<>();

		Her(String base, long id) {
			this.base = base;
			this.id = id;
		}

		/**
		 * The params are serialised to JSON, encrypted and posted as form field p; the reply body
		 * is decrypted before parsing, and try-with-resources closes the response.
		 */
		JSONObject call(String path, Map<String, Object> params) throws Exception {
			Request.Builder b = new Request.Builder().url(base + path)
					.post(new FormBody.Builder().add("p", CryptoUtil.encrypt(JSON.toJSONString(params))).build());
			if (token != null) {
				b.header("t", token);
			}
			try (Response r = http.newCall(b.build()).execute()) {
				token = r.header("t");
				return JSON.parseObject(CryptoUtil.decrypt(r.body().string()));
			}
		}

		/**
		 * Must run before say or chats: the login call sets the token that the socket query
		 * embeds, and the socket must be open before say can send.
		 */
		Her login(String phone) throws Exception {
			JSONObject p = new JSONObject();
			p.put("phone", phone);
			p.put("password", "123456");
			assertEquals("success", call("/userService/login", p).get("type"));
			JSONObject q = new JSONObject();
			q.put("userId", "" + id);
			q.put("from", "1");
			q.put("time", System.currentTimeMillis());
			q.put("t", token);
			// The encrypted query JSON is URL-encoded twice before it goes into the params query
			// value.
			String enc = URLEncoder.encode(URLEncoder.encode(CryptoUtil.encrypt(q.toJSONString()), "utf-8"), "utf-8");
			http.newWebSocket(new Request.Builder().url(base.replace("http", "ws") + "/socketService?p=2&params=" + enc).build(), this);
			// Waits at most 5000 ms in 20 ms steps for onOpen, then fails the test if the socket
			// never opened.
			long end = System.currentTimeMillis() + 5000;
			while (socket == null && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertNotNull("her socket", socket);
			return this;
		}

		/**
		 * Sends one encrypted chat message over her socket, with both user ids written as strings.
		 */
		void say(long to, String text) {
			JSONObject m = new JSONObject();
			m.put("fuserId", "" + id);
			m.put("tuserId", "" + to);
			m.put("content", text);
			m.put("type", "1");
			m.put("mid", 1);
			socket.send(CryptoUtil.encrypt(m.toJSONString()));
		}

		/** Her conversations as the chat tab loads them. */
		List<JSONObject> chats() throws Exception {
			// Asks for her conversation list, returning the friend array of the reply's json
			// object.
			JSONObject p = new JSONObject();
			p.put("chat", 1);
			p.put("selfId", "" + id);
			return call("/userFriendService/loadChat", p).getJSONObject("json").getJSONArray("friend").toJavaList(JSONObject.class);
		}

		@Override
		public void onOpen(WebSocket webSocket, Response response) {
			socket = webSocket;
		}

		@Override
		public void onMessage(WebSocket webSocket, String text) {
			pushes.add(JSON.parseObject(CryptoUtil.decrypt(text)));
		}
	}

	/**
	 * Each call logs in again and opens a new socket, so it needs herId from loginBoth first.
	 */
	private Her her() throws Exception {
		return new Her(AppConfig.apiBaseUrl, herId).login(HER);
	}

	/** The row of a list whose views show this text (rows are built in code by the adapters). */
	private static View rowWithText(android.widget.Adapter adapter, ViewGroup parent, String text) {
		for (int i = 0; i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, parent);
			if (withText(v, text) != null) {
				return v;
			}
		}
		return null;
	}

	private static View rowWithText(SwipeListView list, String text) {
		return rowWithText(list.getAdp(), list.getListView(), text);
	}

	/** A bubble's text view in the open conversation. */
	private static TextView bubble(Msg msg, String text) {
		// Searches the open conversation's message list, fails the test when no bubble shows the
		// text, and returns the exact TextView so long-clicks land on the bubble.
		android.widget.ListView lv = msg.findViewById(R.id.listView);
		View row = rowWithText(lv.getAdapter(), lv, text);
		assertNotNull("bubble " + text, row);
		return (TextView) withText(row, text);
	}

	/** She makes friends with me, follows me and writes to me, from her phone. */
	private Her herWrites(String text) throws Exception {
		Her her = her();
		JSONObject add = new JSONObject();
		add.put("friendId", "" + meId);
		add.put("selfId", "" + herId);
		assertEquals("success", her.call("/userFriendService/add", add).get("type"));
		JSONObject follow = new JSONObject();
		follow.put("userId", "" + meId);
		assertEquals("success", her.call("/userAttentionService/add", follow).get("type"));
		her.say(meId, text);
		waitUntil("relayed", () -> her.pushes.size() > 0);
		return her;
	}

	/** Taps the conversation with this partner in the chat tab. */
	private Msg openConversation(String nickname) throws Exception {
		// The row is found by the partner's nickname; a missing row ends in a NullPointerException
		// on performClick.
		SwipeListView list = Chat.instance.getView().findViewById(R.id.swipe);
		rowWithText(list, nickname).performClick();
		return nextStarted(Msg.class);
	}

	@SuppressWarnings("unchecked")
	private static <T> T fragment(android.support.v4.app.FragmentActivity a, Class<T> cls) {
		for (Object f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static int imageRes(Activity a, View root, int id) {
		android.widget.ImageView v = root.findViewById(id);
		// Returns the resource id that the Robolectric shadow records for the drawable, which
		// tests compare with R.drawable values.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** She follows and visits me from her phone (the endpoints ShowUser calls). */
	private void herFollowsAndVisits() throws Exception {
		Her her = her();
		JSONObject p = new JSONObject();
		p.put("userId", "" + meId);
		assertEquals("success", her.call("/userAttentionService/add", p).get("type"));
		assertEquals("success", her.call("/userVisitorService/add", p).get("type"));
	}

	/** The app logs in again (as it does on cmd 13 or a restart) and so learns server-side changes. */
	private void loginAgain(java.util.concurrent.Callable<Boolean> learnt) throws Exception {
		// autoLogin is followed by a wait on the given condition, because what the login learns
		// arrives later.
		online.calsanex.yyhl.service.MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("login again", learnt);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void c15_copyAndDeleteABubbleAndFollowASystemNotice() throws Exception {
		loginBoth();
		herWrites("在吗");
		openIndex(Index.TAB_CHAT);
		// Two conversations: hers and the system one that this test opens at the end.
		waitUntil("chats loaded", () -> conversations().size() == 2);
		Msg msg = openConversation("小红");

		// Long-pressing a bubble opens its popup; copy must put the exact text on the clipboard
		// and show the copied toast.
		bubble(msg, "在吗").performLongClick();
		clickInPopup(R.id.copy);
		android.content.ClipboardManager cm = (android.content.ClipboardManager) msg.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertEquals("在吗", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		bubble(msg, "在吗").performLongClick();
		// For a text bubble the popup hides save2.
		assertEquals(View.GONE, popup().getContentView().findViewById(R.id.save2).getVisibility());
		clickInPopup(R.id.del);
		// Msg.intentData's msg list holds the bubbles of the open conversation, so an empty list
		// means the local delete is done.
		waitUntil("bubble deleted", () -> ((List) Msg.intentData.get("msg")).isEmpty());
		msg.finish();
		// A refresh reloads the list from the server, which shows whether the delete reached it
		// and not only the local list.
		Chat.instance.onRefresh();
		waitUntil("gone on the server too", () -> {
			Map c = conversations().stream().filter(x -> x.get("friendId").toString().equals("" + herId)).findFirst().get();
			return ((List) c.get("msg")).isEmpty();
		});

		// the system notice "小红关注了你" (belong 18) opens who follows me
		Msg system = openConversation("系统消息");
		bubble(system, "小红关注了你").performClick();
		nextStarted(online.calsanex.yyhl.activity.Attention.class);
	}

	@Test
	public void c16_userMenuBlacklistsClearsAndReports() throws Exception {
		loginBoth();
		Her her = herWrites("在吗");
		openIndex(Index.TAB_CHAT);
		waitUntil("chats loaded", () -> conversations().size() == 2);
		Msg msg = openConversation("小红");

		// For her, a stranger, the menu offers blacklisting and hides defriend.
		click(msg, R.id.oper);
		View menu = popup().getContentView();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.blacklist).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.defriend).getVisibility());
		clickInPopup(R.id.blacklist);
		waitUntil("blacklisted", () -> Contact.instance.isBlacklisted("" + herId));
		send(msg, "你好");
		// Sending to a blacklisted user raises a dialog and adds no bubble, so only her first
		// message remains.
		assertEquals("不能给黑名单用户发消息", dialogText());
		assertEquals(1, ((List) Msg.intentData.get("msg")).size());

		click(msg, R.id.oper);
		// Once she is blacklisted, the menu shows defriend, which moves her back among strangers.
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.defriend).getVisibility());
		clickInPopup(R.id.defriend);
		waitUntil("back among strangers", () -> !Contact.instance.isBlacklisted("" + herId));

		click(msg, R.id.oper);
		clickInPopup(R.id.clearMsg);
		waitUntil("cleared", () -> ((List) Msg.intentData.get("msg")).isEmpty());
		// Her conversation is fetched straight from the server with empty params to prove the
		// clear was stored, not only shown.
		JSONObject reloaded = JSON.parseObject(online.calsanex.yyhl.util.SecureHttpUtil.requestEncrypted(msg,
				AppConfig.apiBaseUrl + "/userFriendService/loadChat", "{}")).getJSONObject("json");
		for (Object row : reloaded.getJSONArray("friend")) {
			if (("" + herId).equals(((JSONObject) row).getString("friendId"))) {
				assertEquals("cleared on the server too", 0, ((JSONObject) row).getJSONArray("msg").size());
			}
		}

		click(msg, R.id.oper);
		clickInPopup(R.id.report);
		// Report must start ReportUser with her nickname inside its json extra.
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(online.calsanex.yyhl.activity.ReportUser.class.getName(), report.getComponent().getClassName());
		assertEquals("小红", JSON.parseObject(report.getStringExtra("json")).get("nickname"));
		msg.finish();

		// the system user's menu has no blacklist, defriend or report
		Msg system = openConversation("系统消息");
		click(system, R.id.oper);
		View sysMenu = popup().getContentView();
		assertEquals(View.GONE, sysMenu.findViewById(R.id.blacklist).getVisibility());
		assertEquals(View.GONE, sysMenu.findViewById(R.id.defriend).getVisibility());
		assertEquals(View.GONE, sysMenu.findViewById(R.id.report).getVisibility());
	}

	@Test
	public void c17_socketPushes() throws Exception {
		loginBoth();
		Her her = herWrites("在吗");
		openIndex(Index.TAB_CHAT);
		waitUntil("chats loaded", () -> conversations().size() == 2);
		// The app's socket must be open before she writes again, or the later pushes could not
		// arrive.
		waitUntil("socket open", () -> online.calsanex.yyhl.util.WebSocketUtil.isOpen());
		Msg msg = openConversation("小红");
		// The unread count before her second message, compared again after it.
		int unread = ((Number) conversations().stream().filter(x -> x.get("friendId").toString().equals("" + herId))
				.findFirst().get().get("unreadMsgNum")).intValue();

		// she writes again, then blacklists me: my next message comes back as cmd -1
		her.say(meId, "还在吗");
		JSONObject q = new JSONObject();
		q.put("userId", "" + herId);
		// From her friend data she finds her group named 黑名单 and her friend row whose friendId is
		// me, then moves that row into the group via the edit endpoint.
		JSONObject data = her.call("/userFriendService/loadData", q).getJSONObject("json");
		Object black = data.getJSONArray("group").stream().map(g -> (JSONObject) g)
				.filter(g -> "黑名单".equals(g.get("name"))).findFirst().get().get("id");
		JSONObject edit = new JSONObject();
		edit.put("id", data.getJSONArray("friend").stream().map(f -> (JSONObject) f)
				.filter(f -> f.getLongValue("friendId") == meId).findFirst().get().get("id"));
		edit.put("groupId", black);
		assertEquals("success", her.call("/userFriendService/edit", edit).get("type"));

		send(msg, "你好");
		// My send is refused over the socket and shown as a toast; the bubble that was added for
		// it is then removed, leaving her first message alone.
		waitUntil("refused by her", () -> "对方已拒收你的消息".equals(ShadowToast.getTextOfLatestToast()));
		List<Map> shown = (List<Map>) Msg.intentData.get("msg");
		assertEquals("the unsent bubble is removed", 1, shown.size());
		// her second message came over the socket first, but chat pushes are not acted on
		assertEquals("在吗", shown.get(0).get("content"));
		// Her second message arrived over the socket, yet the unread count is the one recorded
		// before it.
		assertEquals(unread, ((Number) conversations().stream().filter(x -> x.get("friendId").toString().equals("" + herId))
				.findFirst().get().get("unreadMsgNum")).intValue());

		// coins (cmd 22) are acted on; a VIP change (cmd 11) is not
		int coins = AppConfig.coins;
		server.addCoins(meId, 5);
		waitUntil("coins pushed", () -> AppConfig.coins == coins + 5);
		// Waiting for the second coins push gives the VIP push sent before it time to arrive, so
		// isVip can be checked as unchanged.
		server.setVip(meId, 2);
		server.addCoins(meId, 1);
		waitUntil("next push", () -> AppConfig.coins == coins + 6);
		assertFalse(AppConfig.isVip);
	}

	@Test
	public void c18_contactsListOpenChatAndDelete() throws Exception {
		loginBoth();
		herWrites("在吗");
		openIndex(Index.TAB_CONTACT);
		// Two contacts: her and the system user.
		waitUntil("contacts", () -> contacts().size() == 2);
		SwipeListView list = Contact.instance.getView().findViewById(R.id.swipe);
		assertNotNull(withText(list, "2 位联系人"));
		// The group row shows its name with its member count in brackets.
		assertNotNull(rowWithText(list, "陌生人 (1)"));

		rowWithText(list, "小红").performClick();
		Msg msg = nextStarted(Msg.class);
		assertEquals("小红", ((TextView) msg.findViewById(R.id.title)).getText().toString());
		msg.finish();

		// Long-pressing the system contact only shows a toast; no popup is offered.
		rowWithText(list, "系统消息").performLongClick();
		assertEquals("系统好友不可删除", ShadowToast.getTextOfLatestToast());

		rowWithText(list, "小红").performLongClick();
		assertEquals(View.VISIBLE, popup().getContentView().findViewById(R.id.blacklist).getVisibility());
		clickInPopup(R.id.del);
		waitUntil("deleted", () -> contacts().size() == 1);
		assertNull(rowWithText(list, "小红"));
		Contact.instance.onRefresh();
		// The pause lets the refresh replace the list, so the wait does not pass on the stale
		// local list.
		Thread.sleep(300);
		waitUntil("deleted on the server", () -> contacts().size() == 1);
	}

	@Test
	public void c19_meTabShowsProfileBadgesAndOpensItsRows() throws Exception {
		loginBoth();
		herFollowsAndVisits();
		// The follower and visitor counts reach the app only through a new login.
		loginAgain(() -> app.common.ObjectUtil.toInt(AppConfig.extraParams.get("userAttentionNum")) == 1
				&& app.common.ObjectUtil.toInt(AppConfig.extraParams.get("userVisitorNum")) == 1);

		openIndex(Index.TAB_ME);
		View me = online.calsanex.yyhl.activity.Me.instance.getView();
		TextView nickname = me.findViewById(R.id.nickname);
		assertEquals("小明", nickname.getText().toString());
		// A non-VIP name is black with the vip1 icon; the identity icon is gray for this
		// unverified user.
		assertEquals(android.graphics.Color.BLACK, nickname.getCurrentTextColor());
		assertEquals("ID: " + meId, ((TextView) me.findViewById(R.id.id)).getText().toString());
		assertEquals("未完善", ((TextView) me.findViewById(R.id.editState)).getText().toString());
		assertEquals(R.drawable.vip1, imageRes(index, me, R.id.vip));
		assertEquals(R.drawable.identity_gray, imageRes(index, me, R.id.identity));
		assertEquals(View.VISIBLE, me.findViewById(R.id.attentionNum).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.visitorNum).getVisibility());
		// With one follower and one visitor, the tab badge shows 2.
		assertEquals("2", ((TextView) index.findViewById(R.id.meNum)).getText().toString());

		me.findViewById(R.id.attention).performClick();
		nextStarted(online.calsanex.yyhl.activity.Attention.class);
		me.findViewById(R.id.visitor).performClick();
		nextStarted(online.calsanex.yyhl.activity.Visitor.class);
		me.findViewById(R.id.find).performClick();
		nextStarted(online.calsanex.yyhl.activity.Find.class);

		// VIP level 2 after a new login: red name, vip2 icon
		server.setVip(meId, 2);
		loginAgain(() -> AppConfig.isVip);
		ShadowLooper.idleMainLooper();
		assertEquals(android.graphics.Color.RED, nickname.getCurrentTextColor());
		assertEquals(R.drawable.vip2, imageRes(index, me, R.id.vip));
	}

	@Test
	public void c20_followersBehindTheVipGate() throws Exception {
		loginBoth();
		herFollowsAndVisits();
		loginAgain(() -> app.common.ObjectUtil.toInt(AppConfig.extraParams.get("userAttentionNum")) == 1
				&& app.common.ObjectUtil.toInt(AppConfig.extraParams.get("userVisitorNum")) == 1);
		openIndex(Index.TAB_ME);
		online.calsanex.yyhl.activity.Me.instance.getView().findViewById(R.id.attention).performClick();
		online.calsanex.yyhl.activity.Attention att = nextStarted(online.calsanex.yyhl.activity.Attention.class);
		View page = fragment(att, online.calsanex.yyhl.activity.AttentionMe.class).getView();
		// Without VIP the page only tells how many people followed, hides the list and shows the
		// VIP banner.
		waitUntil("followers loaded", () -> ((TextView) page.findViewById(R.id.userDescr)).getText().toString()
				.equals("过去有 1 个人关注过你"));
		assertEquals(View.GONE, page.findViewById(R.id.swipe).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.vipBanner).getVisibility());
		assertEquals("one avatar in the strip", 2, ((ViewGroup) page.findViewById(R.id.userBox)).getChildCount());
		// Opening the page resets the follower badge count to zero.
		waitUntil("badge cleared", () -> 0 == app.common.ObjectUtil.toInt(AppConfig.extraParams.get("userAttentionNum")));
		page.findViewById(R.id.vipBanner).performClick();
		// The banner starts VipExplain for a result.
		assertEquals(online.calsanex.yyhl.activity.VipExplain.class.getName(),
				shadowOf(att).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// the VIP push alone changes nothing; after a new login the list shows and a row can be removed
		server.setVip(meId, 2);
		loginAgain(() -> AppConfig.isVip);
		// A new Attention is built after the login so its page reads the new VIP state; the old
		// one still shows the gate.
		att = Robolectric.buildActivity(online.calsanex.yyhl.activity.Attention.class).setup().get();
		online.calsanex.yyhl.activity.AttentionMe me = fragment(att, online.calsanex.yyhl.activity.AttentionMe.class);
		SwipeListView list = me.getView().findViewById(R.id.swipe);
		waitUntil("list loaded", () -> list.getAdp().getCount() == 1);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, me.getView().findViewById(R.id.vipBanner).getVisibility());
		rowWithText(list, "小红").performLongClick();
		clickInPopup(R.id.del);
		// Long-press then delete removes her follow row from the list.
		waitUntil("row removed", () -> list.getAdp().getCount() == 0);
	}

	@Test
	public void c21_visitorsBehindTheVipGate() throws Exception {
		loginBoth();
		herFollowsAndVisits();
		loginAgain(() -> app.common.ObjectUtil.toInt(AppConfig.extraParams.get("userAttentionNum")) == 1
				&& app.common.ObjectUtil.toInt(AppConfig.extraParams.get("userVisitorNum")) == 1);
		openIndex(Index.TAB_ME);
		online.calsanex.yyhl.activity.Me.instance.getView().findViewById(R.id.visitor).performClick();
		online.calsanex.yyhl.activity.Visitor v = nextStarted(online.calsanex.yyhl.activity.Visitor.class);
		View page = fragment(v, online.calsanex.yyhl.activity.VisitorMe.class).getView();
		// Without VIP the visitor page shows only the count line and hides the list.
		waitUntil("visitors loaded", () -> ((TextView) page.findViewById(R.id.userDescr)).getText().toString()
				.equals("过去有 1 个人来看过你"));
		assertEquals(View.GONE, page.findViewById(R.id.swipe).getVisibility());
		waitUntil("badge cleared", () -> 0 == app.common.ObjectUtil.toInt(AppConfig.extraParams.get("userVisitorNum")));

		// VIP level 3 also opens the list.
		server.setVip(meId, 3);
		loginAgain(() -> AppConfig.isVip);
		v = Robolectric.buildActivity(online.calsanex.yyhl.activity.Visitor.class).setup().get();
		SwipeListView list = fragment(v, online.calsanex.yyhl.activity.VisitorMe.class).getView().findViewById(R.id.swipe);
		waitUntil("list loaded", () -> list.getAdp().getCount() == 1);
		// Tapping a visitor opens ShowUser with her id in the json extra.
		rowWithText(list, "小红").performClick();
		Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowUser.class.getName(), profile.getComponent().getClassName());
		assertEquals(herId, JSON.parseObject(profile.getStringExtra("json")).getLongValue("id"));
		rowWithText(list, "小红").performLongClick();
		clickInPopup(R.id.del);
		waitUntil("row removed", () -> list.getAdp().getCount() == 0);
	}

	@Test
	public void c22_reportHerWithAScreenshot() throws Exception {
		loginBoth();
		JSONObject json = new JSONObject();
		json.put("tuserId", "" + herId);
		json.put("nickname", "小红");
		online.calsanex.yyhl.activity.ReportUser report = Robolectric.buildActivity(online.calsanex.yyhl.activity.ReportUser.class,
				new Intent().putExtra("json", json.toJSONString())).setup().get();
		// Submit checks the description first, then the screenshot, each with its own toast.
		click(report, R.id.submit);
		assertEquals("描述内容不能为空", ShadowToast.getTextOfLatestToast());
		type(report, R.id.descr, "骗我发红包");
		click(report, R.id.submit);
		assertEquals("请添加聊天截图或其他证据截图", ShadowToast.getTextOfLatestToast());

		android.widget.GridView grid = report.findViewById(R.id.gridView);
		// The grid's first cell holds the add button as its first child; clicking it starts a
		// picker for a result.
		View add = grid.getAdapter().getView(0, null, grid);
		((ViewGroup) add).getChildAt(0).performClick();
		Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
		// A 40 by 60 PNG in the cache dir is returned as a JSON array holding one file path in the
		// json extra.
		java.io.File shot = new java.io.File(report.getCacheDir(), "shot.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
			android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(report).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("json", JSON.toJSONString(java.util.Collections.singletonList(shot.getPath()))));
		// With one picture added, the grid holds 2 cells.
		assertEquals(2, grid.getAdapter().getCount());

		click(report, R.id.submit);
		// Submission succeeds once the dialog text starts with the success line naming her; its
		// confirm button finishes ReportUser.
		waitUntil("report accepted", () -> dialogText() != null && dialogText().startsWith("已成功举报用户:(小红)"));
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.confirm).performClick();
		assertTrue(report.isFinishing());
	}

	@Test
	public void c14_sendChecksRepliedBeforeAndDailyLimit() throws Exception {
		loginBoth();
		openIndex(Index.TAB_CHAT);
		Msg msg = chatWithHer();
		List messages = (List) Msg.intentData.get("msg");

		// Before she replies, a text that looks like a phone number is refused with a dialog.
		send(msg, "13812345678");
		assertEquals("未得到对方回复前\n不允许发送联系方式", dialogText());
		withText(msg.findViewById(R.id.input), "更多").performClick();
		withText(msg.findViewById(R.id.input), "相册").performClick();
		// The album button is refused the same way before a reply, and neither attempt adds a
		// bubble.
		assertEquals("未得到对方回复前\n不允许发送图片", dialogText());
		assertEquals(0, messages.size());

		// an unverified user sends 10 messages a day; the 11th is refused with the way to verify
		int left = 10;
		assertEquals(0, AppConfig.getCount(2));
		for (int i = 1; i <= left; i++) {
			send(msg, "第" + i + "条");
		}
		assertEquals(left, messages.size());
		// The 11th send adds nothing and explains the limit; the dialog's confirm leads to
		// AttestIdentity.
		send(msg, "再来一条");
		assertEquals(left, messages.size());
		assertTrue(dialogText().contains("未认证用户每天只能发送"));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals(online.calsanex.yyhl.activity.AttestIdentity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void c14_sendAPhotoAfterHerReplyAndViewIt() throws Exception {
		loginBoth();
		herWrites("在吗");
		openIndex(Index.TAB_CHAT);
		waitUntil("chats loaded", () -> conversations().size() == 2);
		Msg msg = openConversation("小红");
		withText(msg.findViewById(R.id.input), "更多").performClick();
		withText(msg.findViewById(R.id.input), "相册").performClick();
		// The album button starts a picker for a result, answered below with one file path.
		Intent pick = shadowOf(msg).getNextStartedActivityForResult().intent;
		java.io.File shot = new java.io.File(msg.getCacheDir(), "photo.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(shot)) {
			android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(msg).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("json", JSON.toJSONString(java.util.Collections.singletonList(shot.getPath()))));
		List<Map> messages = (List<Map>) Msg.intentData.get("msg");
		// Two messages: her earlier one and my picture.
		waitUntil("photo sent", () -> messages.size() == 2);
		Map photo = messages.get(1);
		// A picture message has type 2, placeholder content and an httpPath where it was uploaded.
		assertEquals("2", photo.get("type"));
		assertEquals("[图片]", photo.get("content"));
		String url = photo.get("httpPath").toString();
		Her her = her();
		// Her copy on the server stores the same httpPath, and fetching that URL must answer 200.
		waitUntil("stored", () -> her.chats().get(0).getJSONArray("msg").size() == 2);
		JSONObject stored = her.chats().get(0).getJSONArray("msg").getJSONObject(1);
		assertEquals(url, stored.get("httpPath"));
		okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
		assertEquals(200, r.code());
		r.close();

		// tap the picture: the viewer opens on it, "1/1"; Back closes it
		android.widget.ListView lv = msg.findViewById(R.id.listView);
		// The second row's tag holds the MessageViewHolder whose image view opens the viewer.
		View row = lv.getAdapter().getView(1, null, lv);
		((online.calsanex.yyhl.adapter.MessageAdapter.MessageViewHolder) row.getTag()).image.performClick();
		assertEquals(View.VISIBLE, msg.findViewById(R.id.viewPager).getVisibility());
		assertEquals("1/1", ((TextView) msg.findViewById(R.id.num)).getText().toString());
		// Back closes the open viewer and keeps the conversation open.
		msg.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, msg.findViewById(R.id.viewPager).getVisibility());
		assertFalse(msg.isFinishing());
	}

	@Test
	public void c13_conversationListShowsHerMessageUnreadAndOpensIt() throws Exception {
		loginBoth();
		Her her = her();
		// Unlike herWrites, she befriends me and writes without following me.
		JSONObject add = new JSONObject();
		add.put("friendId", "" + meId);
		add.put("selfId", "" + herId);
		assertEquals("success", her.call("/userFriendService/add", add).get("type"));
		her.say(meId, "在吗");
		waitUntil("relayed", () -> her.pushes.size() > 0);

		openIndex(Index.TAB_CHAT);
		waitUntil("chats loaded", () -> conversations().size() == 2);
		SwipeListView list = Chat.instance.getView().findViewById(R.id.swipe);
		// Her conversation is the first row, showing her name, her message and an unread count of
		// 1, matching the tab badge.
		View first = row(list, 0);
		assertNotNull(withText(first, "小红"));
		assertNotNull(withText(first, "在吗"));
		assertNotNull(withText(first, "1"));
		assertEquals("1", ((TextView) index.findViewById(R.id.msgNum)).getText().toString());
		assertEquals(View.VISIBLE, index.findViewById(R.id.msgNum).getVisibility());

		first.performClick();
		Msg msg = nextStarted(Msg.class);
		assertEquals("小红", ((TextView) msg.findViewById(R.id.title)).getText().toString());
		// Opening the conversation must bring her first message to state 2 on the server and zero
		// the local unread count.
		waitUntil("read on the server", () -> her.chats().get(0).getJSONArray("msg").getJSONObject(0).getIntValue("state") == 2);
		assertEquals(0, conversations().get(0).get("unreadMsgNum"));

		// long-press → 删除 → the row goes, and the server keeps it out of the list
		msg.finish();
		// Deleting the row removes it locally; the refresh then proves the server keeps it out of
		// the list.
		row(list, 0).performLongClick();
		clickInPopup(R.id.del);
		waitUntil("row removed", () -> conversations().size() == 1);
		Chat.instance.onRefresh();
		Thread.sleep(300);
		waitUntil("reloaded", () -> conversations().size() == 1);
	}

	@Test
	public void c14_sendTextToANewFriend() throws Exception {
		loginBoth();
		openIndex(Index.TAB_CHAT);
		Msg msg = chatWithHer();
		assertEquals("小红", ((TextView) msg.findViewById(R.id.title)).getText().toString());
		// Starting a chat from her profile makes her a contact.
		assertNotNull("she is a contact now", Contact.instance.findContactByFriendId("" + herId));

		send(msg, "你好");
		List<Map> messages = (List<Map>) Msg.intentData.get("msg");
		assertEquals(1, messages.size());
		assertEquals("你好", messages.get(0).get("content"));
		// The new bubble keeps its mid until an echo would clear it.
		assertTrue("unsent until echoed", messages.get(0).containsKey("mid"));
		Her her = her();
		// The stored message must carry no mid; the pause and idle give the echo time to arrive
		// before the mid is checked again.
		waitUntil("stored and relayed", () -> her.chats().size() > 0
				&& "你好".equals(her.chats().get(0).getJSONArray("msg").getJSONObject(0).get("content")));
		assertFalse("the stored message carries no local mid", her.chats().get(0).getJSONArray("msg").getJSONObject(0).containsKey("mid"));
		// the echo reaches the app, but chat pushes are not acted on: the bubble keeps its mid
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertTrue(messages.get(0).containsKey("mid"));
	}
}
