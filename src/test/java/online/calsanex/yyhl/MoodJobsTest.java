/*
 * Robolectric tests that drive the app's activities and fragments against the base class's
 * `server`. Each test seeds users and moods, logs in with loginAs, and builds Index or
 * ShowUserMood. It then clicks views and polls with waitUntil until asynchronous loads finish,
 * before asserting on list adapters, dialogs, toasts and AppConfig counters. Other users act
 * through Peer, which posts encrypted form bodies with its own OkHttpClient and session token, so
 * their actions leave the app's session alone. DeviceImages answers MediaStore queries so the
 * image picker lists the files written by jpeg.
 */
package online.calsanex.yyhl;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.activity.SelectImages;
import me.xingchao.android.xbase.widget.SwipeListView;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import online.calsanex.yyhl.activity.AddMood;
import online.calsanex.yyhl.activity.CreditExplain;
import online.calsanex.yyhl.activity.EditUser;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Mood;
import online.calsanex.yyhl.activity.NearbyUser;
import online.calsanex.yyhl.activity.Online;
import online.calsanex.yyhl.activity.SearchWhere;
import online.calsanex.yyhl.activity.ShowUser;
import online.calsanex.yyhl.activity.ShowUserMood;
import online.calsanex.yyhl.adapter.CommentAdapter;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.CryptoUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C12: online and nearby users, the moods feed, posting, praise, comments, one user's moods. */
public class MoodJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ C1-C3 users

	@Test
	public void c1_browseOnlineUsers() throws Exception {
		// The viewer is sex 1, so only the two sex-2 users are candidates, and of those only this
		// one gets an icon; the sex-1 user with an icon must not appear either.
		withIcon(server.createUser("13900000011", "123456", "小红花朵朵开", 2));
		server.createUser("13900000012", "123456", "无头像", 2);
		withIcon(server.createUser("13900000013", "123456", "小刚", 1));
		loginAs("13900000010", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		SwipeListView swipe = swipe(Online.instance.getView());
		// The list loads asynchronously, so the count is polled rather than read right after
		// setup.
		waitUntil("online users", () -> swipe.getAdp().getCount() > 0);
		assertEquals("only the opposite sex with an avatar", 1, swipe.getAdp().getCount());
		View row = swipe.getAdp().getView(0, null, swipe.getListView());
		// The nickname "小红花朵朵开" has six characters and the row shows the first five; find matches
		// whole text exactly, so a full-length name would fail here.
		assertNotNull("name cut to 5 characters", find(row, "小红花朵朵"));
		row.performClick();
		Intent started = shadowOf(index).getNextStartedActivity();
		assertEquals(ShowUser.class.getName(), started.getComponent().getClassName());
		// Ids are compared through toString so the check holds whichever numeric type each JSON
		// value was parsed into.
		assertEquals(server.findUser("13900000011").get("id").toString(),
				JSON.parseObject(started.getStringExtra("json")).get("id").toString());
	}

	@Test
	public void c2_filterOnlineUsersBehindIdentityDetailAndCredit() throws Exception {
		withIcon(server.createUser("13900000021", "123456", "小红", 2));
		withIcon(server.createUser("13900000022", "123456", "小丽", 2));
		// Not yet verified, details incomplete, credit 600: the popup lists what is missing.
		loginAs("13900000020", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		SwipeListView swipe = swipe(Online.instance.getView());
		// Both users are sex 2 with icons, so both pass the list's rules before any filter.
		waitUntil("online users", () -> swipe.getAdp().getCount() == 2);
		// With identity and details unfinished, the bar opens a popup in place of the filter
		// screen.
		click(index, R.id.bar);
		assertNull("no filter screen", shadowOf(index).getNextStartedActivity());
		View popup = latestPopup();
		Button identity = popup.findViewById(R.id.identityBtn);
		Button detail = popup.findViewById(R.id.detailBtn);
		Button credit = popup.findViewById(R.id.creditBtn);
		assertEquals("去认证", identity.getText().toString());
		assertEquals("去完善", detail.getText().toString());
		// Credit 600 already meets the requirement, so its button reads as done and cannot be
		// pressed.
		assertEquals("已完成", credit.getText().toString());
		assertFalse(credit.isEnabled());
		detail.performClick();
		assertEquals(EditUser.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		// Identity under review: told to wait, not sent to the form again.
		AppConfig.userInfo.put("identityState", 1);
		// The popup is opened again, and the identity button found earlier is clicked with
		// identityState now 1.
		click(index, R.id.bar);
		identity.performClick();
		assertEquals("认证资料正在审核中...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(index).getNextStartedActivity());

		// Verified, details complete: the filter opens and its conditions reload the list.
		AppConfig.userInfo.put("identityState", 2);
		// Identity state 2 together with detail state 1 is what lets the search bar start
		// SearchWhere.
		AppConfig.userInfo.put("detailState", 1);
		Online.instance.getView().findViewById(R.id.searchBar).performClick();
		// The filter is started for a result, so its answer is delivered back to Index.
		ShadowActivity.IntentForResult request = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(SearchWhere.class.getName(), request.intent.getComponent().getClassName());
		// The result carries the conditions as JSON, and here the only condition is a nickname.
		shadowOf(index).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("json", "{\"nickname\":\"小丽\"}"));
		waitUntil("filtered list", () -> swipe.getAdp().getCount() == 1);
		assertEquals("小丽", ((Map) swipe.getAdp().dataList.get(0)).get("nickname"));
		// The conditions are also kept in the preference store under "searchWhere".
		assertTrue(app.device.PreferenceStore.getString("searchWhere", "").contains("小丽"));
	}

	@Test
	public void c3_nearbyUsersAfterLocationPermission() throws Exception {
		// The viewer will stand at latitude 39.9042 and this user at 39.9045. That gap of 0.0003
		// degrees is about 0.0003 × 111 km ≈ 33 m, which the row shows as "33米以内". The second user
		// sits in another city and falls in the over-30-km bucket.
		near(server.createUser("13900000031", "123456", "近邻", 1), 39.9045, 116.4074);
		near(server.createUser("13900000032", "123456", "远方", 1), 31.2304, 121.4737);
		loginAs("13900000030", "小明", 1);
		// The controller is kept so the activity can be paused and resumed later, as when
		// returning from settings.
		org.robolectric.android.controller.ActivityController<Index> controller = Robolectric.buildActivity(Index.class).setup();
		Index index = controller.get();
		// Hosted in Index's own fragment manager, as Index hosts its pages.
		NearbyUser nearby = new NearbyUser();
		// commitNow attaches the fragment at once, so getView is non-null on the next line.
		index.getSupportFragmentManager().beginTransaction().add(R.id.rootLayout, nearby).commitNow();
		View root = nearby.getView();
		assertEquals("no permission yet: the open-location bar shows", View.VISIBLE, root.findViewById(R.id.gpsBox).getVisibility());

		android.location.LocationManager lm = (android.location.LocationManager) index.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled and a fix is simulated before "open" is clicked, so a location
		// is ready once permission is granted.
		shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
		Location here = new Location(android.location.LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9042);
		here.setLongitude(116.4074);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(here);
		root.findViewById(R.id.open).performClick();
		// Denied: a dialog leads to the app's settings; granted there, the list loads on return.
		nearby.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
		Dialog denied = ShadowDialog.getLatestDialog();
		assertEquals("定位权限被禁用\n请到应用信息->>权限管理中开启", text(denied, R.id.xbase_message));
		denied.findViewById(R.id.confirm).performClick();
		// Confirming the dialog opens the app-details settings screen.
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(index).getNextStartedActivity().getAction());
		// The permission is granted on the application, and then pause/resume mimics coming back
		// from settings; the list loads only after that.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		controller.pause().resume();
		SwipeListView swipe = swipe(root);
		waitUntil("nearby users", () -> swipe.getAdp().getCount() == 2);
		// The footer reports the number of users found, here 2.
		assertEquals("已为你找到了2位附近的人", footerText(swipe));
		assertNotNull(find(swipe.getAdp().getView(0, null, swipe.getListView()), "33米以内"));
		assertNotNull(find(swipe.getAdp().getView(1, null, swipe.getListView()), "大于30公里"));
		// Once users are listed, the open-location bar hides.
		assertEquals(View.GONE, root.findViewById(R.id.gpsBox).getVisibility());
	}

	// ------------------------------------------------------------------ C4-C11 moods

	@Test
	public void c4_moodsFeedShowsMoodsWithPraisesAndComments() throws Exception {
		// Peers create the mood, the praise and the comment before the app logs in, so the feed's
		// first load already holds them.
		Peer hong = peer("13900000041", "小红", 2);
		String moodId = hong.mood("今天天气真好");
		Peer li = peer("13900000042", "小丽", 2);
		li.call("/moodPraiseService/add", "{\"moodId\":" + moodId + "}");
		li.call("/moodCommentService/add", "{\"moodId\":" + moodId + ",\"comment\":\"是啊\"}");
		loginAs("13900000040", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		// Switching to the moods tab also changes the title text.
		assertEquals("动态", index.titleText.getText().toString());
		// moodList waits for the first load, and moodRow binds row 0 into a fresh view to reach
		// its holder.
		SwipeListView swipe = moodList();
		CommentAdapter.CommentItem item = moodRow(swipe, 0);
		assertNotNull(find(item.itemView, "小红"));
		assertNotNull(find(item.itemView, "今天天气真好"));
		assertNotNull(find(item.itemView, "信用600"));
		assertEquals("♥ 小丽", ((TextView) item.praiseView).getText().toString());
		assertEquals("小丽: 是啊", commentLine(item, 0).getText().toString());
		// The delete text is still in the row but hidden for another user's mood.
		assertEquals("another's mood can be reported, not deleted", View.GONE, find(item.itemView, "删除").getVisibility());
		// A name in the praise line opens that user's profile.
		TextView praise = (TextView) item.praiseView;
		((Spanned) praise.getText()).getSpans(0, praise.length(), ClickableSpan.class)[0].onClick(praise);
		// The span's click starts ShowUser with the praising user's JSON as the "json" extra.
		Intent profile = shadowOf(index).getNextStartedActivity();
		assertEquals(server.findUser("13900000042").get("id").toString(), JSON.parseObject(profile.getStringExtra("json")).get("id").toString());
		// Building ShowUser from that intent loads the profile asynchronously, so the nickname is
		// polled.
		ShowUser show = Robolectric.buildActivity(ShowUser.class, profile).setup().get();
		waitUntil("her profile", () -> "小丽".equals(((TextView) show.findViewById(R.id.nickname)).getText().toString()));
	}

	@Test
	public void c5_postMoodWithPhotos() throws Exception {
		// Two real JPEG files in the cache dir let the picker and the upload handle actual images.
		File a = jpeg("a.jpg"), b = jpeg("b.jpg");
		// Registering DeviceImages under the MediaStore authority makes the picker's image queries
		// return the paths below.
		Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
		DeviceImages.paths = new String[]{b.getPath(), a.getPath()};
		loginAs("13900000050", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		SwipeListView swipe = swipe(Mood.instance.getView());
		click(index, R.id.bar);
		ShadowActivity.IntentForResult pick = shadowOf(index).getNextStartedActivityForResult();
		assertEquals(SelectImages.class.getName(), pick.intent.getComponent().getClassName());
		SelectImages select = Robolectric.buildActivity(SelectImages.class, pick.intent).setup().get();
		GridView grid = select.findViewById(R.id.xbase_grid);
		// Picking two cells raises the confirm label to 2 out of a maximum of 9.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals("完成 2/9", ((Button) select.findViewById(R.id.confirm)).getText().toString());
		click(select, R.id.confirm);
		Intent next = shadowOf(select).getNextStartedActivity();
		// With FLAG_ACTIVITY_FORWARD_RESULT set, AddMood's result goes to whoever started
		// SelectImages for a result, which is Index.
		assertTrue("AddMood answers Mood directly", (next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		AddMood add = Robolectric.buildActivity(AddMood.class, next).setup().get();
		// Content holding a phone number is refused with a toast, and nothing is sent.
		type(add, R.id.editText, "我的电话13800138000");
		click(add, R.id.send);
		assertEquals("为保护个人隐私,动态内容不能包含手机号码", ShadowToast.getTextOfLatestToast());
		type(add, R.id.editText, "周末去爬山");
		click(add, R.id.send);
		// AddMood finishes only after the post and the image uploads complete.
		waitUntil("post and upload", add::isFinishing);
		assertEquals(1, shadowOf(add).getResultCode());
		// Counter 1 goes up by one for the posted mood; the next test fills the same counter to
		// reach the daily limit.
		assertEquals(1, AppConfig.getCount(1));
		// The system forwards AddMood's result to the tab that opened the picker.
		shadowOf(index).receiveResult(pick.intent, 1, new Intent());
		waitUntil("feed reloaded", () -> swipe.getAdp().getCount() == 1);
		Map mood = (Map) swipe.getAdp().dataList.get(0);
		assertEquals("周末去爬山", mood.get("content"));
		// Both selected images are attached to the new mood.
		assertEquals(2, ((List) mood.get("images")).size());
	}

	@Test
	public void c5_publishStaysBehindCreditAndDailyLimit() throws Exception {
		// Credit 585 is set on the stored user before login, so the session starts below the 590
		// bar.
		server.createUser("13900000051", "123456", "小明", 1).put("credit", 585);
		loginAs("13900000051", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		View addBar = Mood.instance.getView().findViewById(R.id.addBar);
		addBar.performClick();
		Dialog credit = ShadowDialog.getLatestDialog();
		assertTrue(credit.isShowing());
		assertEquals("发表动态功能只开放给\n信用分大于590分的用户", text(credit, R.id.xbase_message));
		credit.findViewById(R.id.confirm).performClick();
		Intent explain = shadowOf(index).getNextStartedActivity();
		assertEquals(CreditExplain.class.getName(), explain.getComponent().getClassName());
		// The credit is passed to CreditExplain as the string "585".
		assertEquals("585", explain.getStringExtra("credit"));

		// Credit enough, but today's moods are used up (3 for an unverified user).
		AppConfig.credit = 600;
		// Incrementing counter 1 moodNum times marks today's allowance as used up.
		for (int i = 0; i < AppConfig.moodNum; i++) {
			AppConfig.increment(1);
		}
		// The credit dialog is dismissed so the next getLatestDialog can only return a newly shown
		// one.
		credit.dismiss();
		addBar.performClick();
		Dialog limit = ShadowDialog.getLatestDialog();
		assertTrue(limit != credit && limit.isShowing());
		// The limit dialog's confirm button offers verification, which raises the limit.
		assertEquals("去认证", text(limit, R.id.confirm));
		assertNull("no picker opens", shadowOf(index).getNextStartedActivity());
	}

	@Test
	public void c6_praiseMoodOncePerUser() throws Exception {
		String moodId = peer("13900000061", "小红", 2).mood("早安");
		loginAs("13900000060", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		CommentAdapter.CommentItem item = moodRow(moodList(), 0);
		TextView praise = (TextView) item.praiseView;
		// The praise action is found by its text "赞" within the row.
		find(item.itemView, "赞").performClick();
		waitUntil("praise shown", () -> praise.getVisibility() == View.VISIBLE);
		assertEquals("♥ 小明", praise.getText().toString());
		// Counter 4 counts praises given.
		assertEquals(1, AppConfig.getCount(4));
		// A second praise is refused on the client: a toast, no change to counter 4, and still one
		// praise entry.
		find(item.itemView, "赞").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("你已经赞过了!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, AppConfig.getCount(4));
		assertEquals(1, ((List) item.data.get("praise")).size());
		// item.data is the row's mood map, so the praise was recorded on the right mood.
		assertEquals(moodId, item.data.get("id").toString());
	}

	@Test
	public void c7_commentReplyAndDeleteOwnComment() throws Exception {
		Peer hong = peer("13900000071", "小红", 2);
		String moodId = hong.mood("周末愉快");
		hong.call("/moodCommentService/add", "{\"moodId\":" + moodId + ",\"comment\":\"有人吗\"}");
		loginAs("13900000070", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		CommentAdapter.CommentItem item = moodRow(moodList(), 0);
		// Tap another's comment: a reply to it.
		tapComment(item, 0);
		// Tapping another user's comment turns the shared input into a reply, with the author
		// named in the hint.
		assertEquals("回复:小红", index.input.editText.getHint().toString());
		// Contact details such as a WeChat id are refused with a toast before anything is sent.
		index.input.editText.setText("加我微信abc123");
		sendButton(index).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("为保护个人隐私,评论内容不能包含QQ,微信等联系方式", ShadowToast.getTextOfLatestToast());
		index.input.editText.setText("我在");
		sendButton(index).performClick();
		// The reply appears as a second line under the same mood.
		waitUntil("reply shown", () -> ((ViewGroup) item.commentView).getChildCount() == 2);
		assertEquals("小明 回复 小红: 我在", commentLine(item, 1).getText().toString());
		// Counter 3 counts comments made.
		assertEquals(1, AppConfig.getCount(3));
		// Tap one's own comment: offered for deletion.
		tapComment(item, 1);
		Dialog del = ShadowDialog.getLatestDialog();
		assertEquals("是否删除此条评论?\n我在", text(del, R.id.xbase_message));
		del.findViewById(R.id.confirm).performClick();
		waitUntil("comment removed", () -> ((ViewGroup) item.commentView).getChildCount() == 1);
		// Reading the mood back as its author confirms on the server that only the first comment
		// remains.
		JSONObject left = hong.call("/moodService/loadShowMood", "{\"id\":" + moodId + "}");
		assertEquals(1, left.getJSONArray("json").getJSONObject(0).getJSONArray("comment").size());
	}

	@Test
	public void c8_reportMood() throws Exception {
		String moodId = peer("13900000081", "小红", 2).mood("广告广告");
		// One report already exists from another user before the app user reports.
		peer("13900000082", "甲", 1).call("/reportMoodService/add", "{\"moodId\":" + moodId + "}");
		loginAs("13900000080", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		SwipeListView swipe = moodList();
		CommentAdapter.CommentItem item = moodRow(swipe, 0);
		find(item.itemView, "举报").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否举报此条动态?", text(dialog, R.id.xbase_message));
		dialog.findViewById(R.id.confirm).performClick();
		waitUntil("report toast", () -> "你的举报已提交,客服正在加急处理".equals(ShadowToast.getTextOfLatestToast()));
		// After two reports the row stays in the feed.
		assertEquals("two reports: the mood stays", 1, swipe.getAdp().getCount());
		peer("13900000083", "乙", 1).call("/reportMoodService/add", "{\"moodId\":" + moodId + "}");
		// The toast record is cleared, so the wait below only ends on a toast from this second
		// round.
		ShadowToast.reset();
		find(item.itemView, "举报").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitUntil("third report", () -> ShadowToast.getTextOfLatestToast() != null);
		// After one more distinct reporter and the app's repeated report, the adapter no longer
		// holds the row.
		assertEquals("three reports: the mood leaves the feed", 0, swipe.getAdp().getCount());
	}

	@Test
	public void c9_deleteOwnMood() throws Exception {
		loginAs("13900000090", "小明", 1);
		// A null nickname skips user creation, so this peer logs in as the app user and the mood
		// is their own.
		String moodId = peer("13900000090", null, 1).mood("删掉我");
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		SwipeListView swipe = moodList();
		CommentAdapter.CommentItem item = moodRow(swipe, 0);
		// On one's own mood, report is hidden and delete is offered.
		assertEquals(View.GONE, find(item.itemView, "举报").getVisibility());
		find(item.itemView, "删除").performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否删除此条动态?", text(dialog, R.id.xbase_message));
		dialog.findViewById(R.id.confirm).performClick();
		waitUntil("row removed", () -> swipe.getAdp().getCount() == 0);
		// Read as another user, the deleted mood's id returns an empty list.
		assertEquals(0, peer("13900000091", "小红", 2).call("/moodService/loadShowMood", "{\"id\":" + moodId + "}").getJSONArray("json").size());
	}

	@Test
	public void c10_oneUsersMoodsClearOwnMoodBadges() throws Exception {
		Peer hong = peer("13900000101", "小红", 2);
		hong.mood("小红的动态");
		Peer me = peer("13900000100", "小明", 1);
		String mine = me.mood("我的第一条");
		me.mood("我的第二条");
		hong.call("/moodPraiseService/add", "{\"moodId\":" + mine + "}");
		loginAs("13900000100", "小明", 1);
		// The praise on the user's own mood arrives as a count in the login's extra parameters.
		assertEquals(1, AppConfig.extraParams.get("moodPraiseNum"));
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		// That count shows as a badge on Index.
		assertEquals(View.VISIBLE, index.findViewById(R.id.moodNum).getVisibility());
		Intent intent = new Intent(index, ShowUserMood.class).putExtra("userId", AppConfig.userId);
		ShowUserMood show = Robolectric.buildActivity(ShowUserMood.class, intent).setup().get();
		SwipeListView swipe = show.findViewById(R.id.swipe);
		waitUntil("own moods", () -> swipe.getAdp().getCount() == 2);
		// The newest mood comes first.
		assertEquals("我的第二条", ((Map) swipe.getAdp().dataList.get(0)).get("content"));
		// Opening one's own moods clears the badge and resets the count to 0.
		waitUntil("badge cleared", () -> index.findViewById(R.id.moodNum).getVisibility() == View.GONE);
		assertEquals(0, AppConfig.extraParams.get("moodPraiseNum"));

		// One mood by id (as from a notice): only that mood.
		intent = new Intent(index, ShowUserMood.class).putExtra("id", mine);
		ShowUserMood one = Robolectric.buildActivity(ShowUserMood.class, intent).setup().get();
		SwipeListView oneList = one.findViewById(R.id.swipe);
		waitUntil("one mood", () -> oneList.getAdp().getCount() == 1);
		assertEquals("我的第一条", ((Map) oneList.getAdp().dataList.get(0)).get("content"));
	}

	@Test
	public void c11_viewMoodImages() throws Exception {
		Peer hong = peer("13900000111", "小红", 2);
		String moodId = hong.mood("看图");
		hong.image(moodId, "x1");
		hong.image(moodId, "x2");
		loginAs("13900000110", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		CommentAdapter.CommentItem item = moodRow(moodList(), 0);
		List<View> cells = new ArrayList<>();
		// collectImages keeps tree order, so index 1 is the second image of the mood.
		collectImages(item.contentView, cells);
		assertTrue(cells.size() >= 2);
		cells.get(1).performClick();
		ShadowLooper.idleMainLooper();
		// Tapping an image opens the full-screen pager inside Index at that image, with one page
		// per image.
		assertEquals(View.VISIBLE, index.indexPager.getVisibility());
		assertEquals(1, index.indexPager.getCurrentItem());
		assertEquals(2, index.indexPager.getAdapter().getCount());
		// Back closes the pager but leaves Index open.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, index.indexPager.getVisibility());
		assertFalse(index.isFinishing());
	}

	@Test
	public void c6_c7_c8_actOnOneUsersMoods() throws Exception {
		String moodId = peer("13900000131", "小红", 2).mood("小红的心情");
		loginAs("13900000130", "小明", 1);
		// Index is set up but not kept; every later step works inside ShowUserMood.
		Robolectric.buildActivity(Index.class).setup();
		String hongId = server.findUser("13900000131").get("id").toString();
		ShowUserMood show = Robolectric.buildActivity(ShowUserMood.class,
				new Intent(RuntimeEnvironment.getApplication(), ShowUserMood.class).putExtra("userId", hongId)).setup().get();
		SwipeListView swipe = show.findViewById(R.id.swipe);
		waitUntil("her moods", () -> swipe.getAdp().getCount() == 1);
		CommentAdapter.CommentItem item = moodRow(swipe, 0);
		find(item.itemView, "赞").performClick();
		waitUntil("praise shown", () -> item.praiseView.getVisibility() == View.VISIBLE);
		assertEquals("♥ 小明", ((TextView) item.praiseView).getText().toString());

		find(item.itemView, "评论").performClick();
		// ShowUserMood has its own input, found by id, in place of Index's.
		online.calsanex.yyhl.widget.Input input = show.findViewById(R.id.input);
		input.editText.setText("你好");
		((Button) find(input, "发送")).performClick();
		waitUntil("comment shown", () -> ((ViewGroup) item.commentView).getChildCount() == 1);
		assertEquals("小明: 你好", commentLine(item, 0).getText().toString());
		tapComment(item, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		// Once its only comment is deleted, the comment area hides.
		waitUntil("comment removed", () -> item.commentView.getVisibility() == View.GONE);

		find(item.itemView, "举报").performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitUntil("report toast", () -> "你的举报已提交,客服正在加急处理".equals(ShadowToast.getTextOfLatestToast()));
		// Server state is then checked from a third user's session: one praise, no comments, one
		// report.
		JSONObject mood = peer("13900000132", "甲", 1).call("/moodService/loadShowMood", "{\"id\":" + moodId + "}")
				.getJSONArray("json").getJSONObject(0);
		assertEquals(1, mood.getJSONArray("praise").size());
		assertEquals(0, mood.getJSONArray("comment").size());
		assertEquals(1, mood.getIntValue("reportTimes"));
	}

	@Test
	public void c6_praiseOfAMoodGoneMeanwhileShowsNothingAndLogsInAgain() throws Exception {
		Peer hong = peer("13900000141", "小红", 2);
		String moodId = hong.mood("马上删除");
		loginAs("13900000140", "小明", 1);
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		CommentAdapter.CommentItem item = moodRow(moodList(), 0);
		// Setting enabled to 2 takes the mood away after the feed has already shown it.
		hong.call("/moodService/edit", "{\"id\":" + moodId + ",\"enabled\":2}");
		// The session map is kept so the wait below can detect the new map that a fresh login
		// installs.
		Map session = AppConfig.userInfo;
		find(item.itemView, "赞").performClick();
		waitUntil("logged in again", () -> AppConfig.userInfo != session);
		// The praise line stays hidden, counter 4 stays 0 and no toast appears.
		assertEquals(View.GONE, item.praiseView.getVisibility());
		assertEquals(0, AppConfig.getCount(4));
		assertNull("no error text", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ C12 pushes

	@Test
	public void c12_pushedMoodRepliesAreNotActedOn() throws Exception {
		// loginAs returns the user's id, which is later given to server.review.
		long me = loginAs("13900000120", "小明", 1);
		String moodId = peer("13900000120", null, 1).mood("有人回复吗");
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMood);
		CommentAdapter.CommentItem item = moodRow(moodList(), 0);
		// Pushes arrive over the WebSocket, so the test waits until it is open before triggering
		// any.
		waitUntil("socket open", () -> online.calsanex.yyhl.util.WebSocketUtil.socket != null);
		// The remind set is emptied in the first commit: a comment push neither updates the
		// feed nor the badge.
		peer("13900000121", "小红", 2).call("/moodCommentService/add", "{\"moodId\":" + moodId + ",\"comment\":\"我来了\"}");
		// A later push (an audit result) is acted on, so the comment push before it has arrived.
		server.review(me, "identity", true);
		waitUntil("audit push handled", () -> !"0".equals(String.valueOf(AppConfig.userInfo.get("identityState"))));
		assertEquals(0, ((List) item.data.get("comment")).size());
		// The comment count is read through toInt because it may be absent or of either type.
		assertEquals(0, toInt(AppConfig.extraParams.get("moodCommentNum")));
		assertEquals(View.GONE, index.findViewById(R.id.moodNum).getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	private static int toInt(Object o) {
		// null counts as 0; any other value is parsed from its text, so both Integer and String
		// work, and a non-numeric value throws NumberFormatException.
		return o == null ? 0 : Integer.parseInt(o.toString());
	}

	/**
	 * The user is changed in place and returned, so a call can wrap createUser directly.
	 */
	private JSONObject withIcon(JSONObject user) {
		// The icon URL is built from the server's base URL and the user's id, as
		// "image/icon/<id>.jpg".
		user.put("icon", server.baseUrl() + "image/icon/" + user.get("id") + ".jpg");
		user.put("birthday", 631152000000L);
		return user;
	}

	private static void near(JSONObject user, double lat, double lng) {
		user.put("birthday", 631152000000L);
		// Coordinates are stored as strings.
		user.put("latitude", String.valueOf(lat));
		user.put("longitude", String.valueOf(lng));
	}

	private SwipeListView moodList() throws Exception {
		SwipeListView swipe = swipe(Mood.instance.getView());
		// Returns only after the feed holds at least one row; waitUntil fails the test if none
		// appears.
		waitUntil("moods", () -> swipe.getAdp().getCount() > 0);
		return swipe;
	}

	private static SwipeListView swipe(View root) {
		return (SwipeListView) root.findViewById(R.id.swipe);
	}

	private static CommentAdapter.CommentItem moodRow(SwipeListView swipe, int position) {
		// With no convertView, getView inflates and binds a fresh row that is not attached to the
		// list.
		View row = swipe.getAdp().getView(position, null, swipe.getListView());
		return (CommentAdapter.CommentItem) row.getTag();
	}

	private static TextView commentLine(CommentAdapter.CommentItem item, int i) {
		// The i-th child of a mood's comment container is one comment line.
		return (TextView) ((ViewGroup) item.commentView).getChildAt(i);
	}

	private static void tapComment(CommentAdapter.CommentItem item, int i) {
		TextView line = commentLine(item, i);
		// A line can hold several clickable spans. The last one is clicked, so a name span earlier
		// in the line is passed over.
		ClickableSpan[] spans = ((Spanned) line.getText()).getSpans(0, line.length(), ClickableSpan.class);
		spans[spans.length - 1].onClick(line);
		// Idling the main looper runs the click's posted work, so dialogs and input hints are
		// ready for the caller.
		ShadowLooper.idleMainLooper();
	}

	private static Button sendButton(Index index) {
		// Found by its label, since the send button is reached through the input widget.
		return (Button) find(index.input, "发送");
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static String footerText(SwipeListView swipe) {
		List<View> texts = new ArrayList<>();
		// Walks every TextView under the list, footer included, and returns the first text with
		// the found-users prefix, or null if none.
		collect(swipe, TextView.class, texts);
		for (View v : texts) {
			String s = ((TextView) v).getText().toString();
			if (s.startsWith("已为你找到了")) {
				return s;
			}
		}
		return null;
	}

	private static View latestPopup() {
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails at once if no popup was shown, so callers never get a null view.
		assertNotNull("popup shown", popup);
		return popup.getContentView();
	}

	/** The first view under root that shows exactly this text. */
	private static View find(View root, String text) {
		// Depth-first, parent before children, matching whole text only; returns null when nothing
		// matches.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = find(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	private static void collect(View root, Class<?> type, List<View> out) {
		// The root itself is included when it matches, and children are visited in order.
		if (type.isInstance(root)) {
			out.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				collect(((ViewGroup) root).getChildAt(i), type, out);
			}
		}
	}

	private static void collectImages(View root, List<View> out) {
		List<View> all = new ArrayList<>();
		collect(root, android.widget.ImageView.class, all);
		for (View v : all) {
			// Only visible, clickable image views directly inside a LinearLayout count, and round
			// image views are left out.
			if (v.getVisibility() == View.VISIBLE && v.hasOnClickListeners() && v.getParent() instanceof LinearLayout
					&& !(v instanceof online.calsanex.yyhl.widget.RoundImageView)) {
				out.add(v);
			}
		}
	}

	private static File jpeg(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A 40 × 30 bitmap written at JPEG quality 90 replaces any file of the same name.
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** Another user, logged in on the stand-in in a session of its own (not the app's). */
	private Peer peer(String phone, String nickname, int sex) throws Exception {
		// A null nickname means the account already exists, so only the login runs.
		if (nickname != null) {
			server.createUser(phone, "123456", nickname, sex);
		}
		Peer p = new Peer();
		// The login reply's "t" header becomes this peer's token for later calls.
		p.call("/userService/login", "{\"phone\":\"" + phone + "\",\"password\":\"123456\"}");
		return p;
	}

	private class Peer {
		/**
		 * Each peer has its own client and token, so its session never mixes with the app's.
		 */
		final OkHttpClient http = new OkHttpClient();
		/**
		 * The token starts empty and is replaced by the "t" header of every response.
		 */
		String token = "";

		JSONObject call(String path, String json) throws Exception {
			// The JSON is encrypted with CryptoUtil and sent as form field "p".
			return send(path, new FormBody.Builder().add("p", CryptoUtil.encrypt(json)).build());
		}

		String mood(String content) throws Exception {
			// Posts a text-only mood (imgNum 0) and returns the new mood's id as a string.
			return call("/moodService/add", "{\"content\":\"" + content + "\",\"imgNum\":0}").getJSONObject("json").get("id").toString();
		}

		void image(String moodId, String name) throws Exception {
			// The upload sends the encrypted parameters and the file as parts of one multipart
			// form.
			RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("p", CryptoUtil.encrypt("{\"type\":5,\"albumType\":1,\"format\":\"jpg\",\"moodId\":" + moodId + "}"))
					.addFormDataPart("file", name + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), name.getBytes()))
					.build();
			// The file part's bytes are just the bytes of the name string.
			send("/imageService/uploadImage", body);
		}

		private JSONObject send(String path, RequestBody body) throws Exception {
			Request request = new Request.Builder().url(AppConfig.apiBaseUrl + path).header("t", token).post(body).build();
			try (Response response = http.newCall(request).execute()) {
				// The response's "t" header is stored before the body is read, so the next call
				// sends the newest token.
				token = response.header("t");
				JSONObject reply = JSON.parseObject(CryptoUtil.decrypt(response.body().string()));
				// Any reply whose type is not "success" fails the test, with the path and reply in
				// the message.
				assertEquals(path + ": " + reply, "success", reply.getString("type"));
				return reply;
			}
		}
	}

	/** The device's image store as MediaStore answers it: one DATA column of file paths. */
	public static class DeviceImages extends android.content.ContentProvider {
		/**
		 * Static so a test can set it before the picker queries; every query returns all of it.
		 */
		static String[] paths = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			// The uri, projection, selection and order are ignored: one DATA column with one row
			// per path, in array order.
			android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			for (String path : paths) {
				cursor.addRow(new Object[]{path});
			}
			return cursor;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
