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

import org.junit.Before;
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
	private static final String ME = "13800000011";
	private static final String HER = "13900000022";
	private long meId;
	private long herId;
	private Index index;

	@Before
	public void freshSession() {
		// static state of the app outlives one test in the same sandbox
		AppConfig.isVip = false;
		AppConfig.vipLevel = 0;
		Index.currentTab = 0;
		Msg.instance = null;
		Chat.updateListener = null;
	}

	// ------------------------------------------------------------------ helpers

	private void loginBoth() throws Exception {
		herId = server.createUser(HER, "123456", "小红", 2).getLongValue("id");
		meId = loginAs(ME, "小明", 1);
	}

	/** Index as it opens after login, switched to one tab; waits until chats and contacts are loaded. */
	private Index openIndex(int tab) throws Exception {
		index = Robolectric.buildActivity(Index.class).setup().get();
		waitUntil("contacts loaded", () -> groups().size() > 0);
		index.switchTab(tab);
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

	private boolean nextIntentIs(Class<?> cls) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		if (i != null && !cls.getName().equals(i.getComponent().getClassName())) {
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			return false;
		}
		return i != null;
	}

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
		View v = list.getAdp().getView(position, null, list.getListView());
		return v;
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void clickInPopup(int id) {
		popup().getContentView().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null
				: ((TextView) d.findViewById(R.id.xbase_message)).getText().toString();
	}

	/** She, on her own phone: her own session and push socket, spoken to as the app speaks to the stand-in. */
	private static class Her extends WebSocketListener {
		final OkHttpClient http = new OkHttpClient();
		final String base;
		final long id;
		String token;
		WebSocket socket;
		final List<JSONObject> pushes = new CopyOnWriteArrayList<>();

		Her(String base, long id) {
			this.base = base;
			this.id = id;
		}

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
			String enc = URLEncoder.encode(URLEncoder.encode(CryptoUtil.encrypt(q.toJSONString()), "utf-8"), "utf-8");
			http.newWebSocket(new Request.Builder().url(base.replace("http", "ws") + "/socketService?p=2&params=" + enc).build(), this);
			long end = System.currentTimeMillis() + 5000;
			while (socket == null && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertNotNull("her socket", socket);
			return this;
		}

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

	private Her her() throws Exception {
		return new Her(AppConfig.apiBaseUrl, herId).login(HER);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void c13_conversationListShowsHerMessageUnreadAndOpensIt() throws Exception {
		loginBoth();
		Her her = her();
		JSONObject add = new JSONObject();
		add.put("friendId", "" + meId);
		add.put("selfId", "" + herId);
		assertEquals("success", her.call("/userFriendService/add", add).get("type"));
		her.say(meId, "在吗");
		waitUntil("relayed", () -> her.pushes.size() > 0);

		openIndex(Index.TAB_CHAT);
		waitUntil("chats loaded", () -> conversations().size() == 2);
		SwipeListView list = Chat.instance.getView().findViewById(R.id.swipe);
		View first = row(list, 0);
		assertNotNull(withText(first, "小红"));
		assertNotNull(withText(first, "在吗"));
		assertNotNull(withText(first, "1"));
		assertEquals("1", ((TextView) index.findViewById(R.id.msgNum)).getText().toString());
		assertEquals(View.VISIBLE, index.findViewById(R.id.msgNum).getVisibility());

		first.performClick();
		Msg msg = nextStarted(Msg.class);
		assertEquals("小红", ((TextView) msg.findViewById(R.id.title)).getText().toString());
		waitUntil("read on the server", () -> her.chats().get(0).getJSONArray("msg").getJSONObject(0).getIntValue("state") == 2);
		assertEquals(0, conversations().get(0).get("unreadMsgNum"));

		// long-press → 删除 → the row goes, and the server keeps it out of the list
		msg.finish();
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
		assertNotNull("she is a contact now", Contact.instance.findContactByFriendId("" + herId));

		send(msg, "你好");
		List<Map> messages = (List<Map>) Msg.intentData.get("msg");
		assertEquals(1, messages.size());
		assertEquals("你好", messages.get(0).get("content"));
		Her her = her();
		waitUntil("stored and relayed", () -> her.chats().size() > 0
				&& "你好".equals(her.chats().get(0).getJSONArray("msg").getJSONObject(0).get("content")));
		// the echo reaches the app, but chat pushes are not acted on: the bubble keeps its mid
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertTrue(messages.get(0).containsKey("mid"));
	}
}
