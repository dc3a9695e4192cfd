/*
 * Drives the app's pay-related and Find screens end to end under Robolectric, against an
 * in-process `server` object whose private lists (feedbacks, images, orders, lookContacts) the
 * tests read by reflection. Each test logs a user in, builds an activity, clicks views or dialogs,
 * then polls with `waitUntil` for asynchronous replies before checking on-screen text, toasts, the
 * static fields of `AppConfig` and the server's records. Server state such as coins, VIP level or
 * hongbao balance is set directly on the server before login so that the app loads it. The private
 * helpers at the end log in, build users and photo files, and read view text.
 */
package online.calsanex.yyhl;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.device.PreferenceStore;
import me.xingchao.android.xbase.activity.SelectImages;
import online.calsanex.yyhl.activity.AttestDegree;
import online.calsanex.yyhl.activity.AttestIdentity;
import online.calsanex.yyhl.activity.CheatGuide;
import online.calsanex.yyhl.activity.CoinExplain;
import online.calsanex.yyhl.activity.CreditDetail;
import online.calsanex.yyhl.activity.CreditExplain;
import online.calsanex.yyhl.activity.Feedback;
import online.calsanex.yyhl.activity.Find;
import online.calsanex.yyhl.activity.InviteDetail;
import online.calsanex.yyhl.activity.InviteFriend;
import online.calsanex.yyhl.activity.ReportPrize;
import online.calsanex.yyhl.activity.ShowUser;
import online.calsanex.yyhl.activity.VipExplain;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.PermissionUtil;
import online.calsanex.yyhl.widget.CoinDialog;
import online.calsanex.yyhl.widget.PayDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ C23 feedback

	@Test
	public void c23_feedbackWithPhotoIsSubmittedAndThanked() throws Exception {
		// `loginAs` returns the new user's id, which is compared with the stored feedback's
		// `createBy` at the end.
		long me = loginAs("13710000001", "阿青", 1);
		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		File photo = photoFile("fb.png");
		GridView grid = feedback.findViewById(R.id.gridView);
		// Cell 0 of an empty grid is the add-photo cell; clicking its first child must start
		// `SelectImages` for a result.
		ViewGroup addCell = (ViewGroup) grid.getAdapter().getView(0, null, grid);
		addCell.getChildAt(0).performClick();
		Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
		assertEquals(SelectImages.class.getName(), pick.getComponent().getClassName());
		// The picker answers with a JSON array of absolute paths in the "json" extra; one path
		// gives 2 cells, the picked photo plus the add cell.
		shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("json", JSON.toJSONString(Collections.singletonList(photo.getAbsolutePath()))));
		assertEquals(2, grid.getAdapter().getCount());

		((android.widget.RadioButton) feedback.findViewById(R.id.rbAdvice)).setChecked(true);
		// The surrounding spaces check that the stored `descr` is trimmed; with `rbAdvice` checked
		// the stored type is "2".
		type(feedback, R.id.descr, "  希望增加夜间模式  ");
		click(feedback, R.id.submit);
		// Submission is asynchronous, so the test polls for the thank-you dialog instead of
		// asserting at once.
		waitUntil("thanks dialog", () -> latestText().contains("意见已提交"));
		JSONObject stored = table("feedbacks").get(0);
		assertEquals("希望增加夜间模式", stored.getString("descr"));
		assertEquals("2", stored.getString("type"));
		assertEquals(1, stored.getIntValue("imgNum"));
		assertEquals(me, stored.getLongValue("createBy"));
		// The image row is written in a step of its own, so it is awaited separately and matched
		// to the feedback through `feedbackId`.
		waitUntil("photo stored", () -> table("images").stream()
				.anyMatch(i -> stored.getString("id").equals(i.getString("feedbackId"))));
		// Confirming the thank-you dialog finishes the Feedback activity.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void c23_feedbackRefusesEmptyOrOverlongText() throws Exception {
		loginAs("13710000002", "阿青", 1);
		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		// Whitespace alone must count as empty, so the text is trimmed before the empty check.
		type(feedback, R.id.descr, "   ");
		click(feedback, R.id.submit);
		assertEquals("描述内容不能为空", ShadowToast.getTextOfLatestToast());
		// `new char[501]` holds 501 '\0' characters, each replaced with one CJK character, so the
		// text is 501 characters long, one past the 500 limit.
		type(feedback, R.id.descr, new String(new char[501]).replace('\0', '好'));
		click(feedback, R.id.submit);
		assertEquals("描述内容不能大于500个字符", ShadowToast.getTextOfLatestToast());
		// The pause gives any request the refused submits might have sent time to land before
		// checking that no feedback was stored.
		Thread.sleep(300);
		assertTrue(table("feedbacks").isEmpty());
	}

	// ------------------------------------------------------------------ C24 find

	@Test
	public void c24_findShowsCoinsAndCreditAndOpensEachRow() throws Exception {
		// Coins are added on the server before `login`, so the app reads 30 when it loads the
		// account.
		long me = server.createUser("13710000003", "123456", "阿青", 1).getLongValue("id");
		server.addCoins(me, 30);
		login("13710000003");
		Find find = Robolectric.buildActivity(Find.class).setup().get();
		// A user who is not VIP gets an empty VIP state line.
		assertEquals("", text(find, R.id.vipState));
		assertEquals("30 个", text(find, R.id.coinNum));
		// A new account starts at 600 credit, the registration grant listed in c30.
		assertEquals("600", text(find, R.id.creditScore));

		// Each row pairs a clickable view id with the activity it must start; the loop clicks them
		// in turn on one Find activity and takes each started intent in order.
		Object[][] rows = {{R.id.vip, VipExplain.class}, {R.id.coin, CoinExplain.class}, {R.id.invite, InviteFriend.class},
				{R.id.inviteDetail, InviteDetail.class}, {R.id.credit, CreditExplain.class},
				{R.id.creditDetail, CreditDetail.class}, {R.id.report, ReportPrize.class}, {R.id.cheat, CheatGuide.class}};
		for (Object[] row : rows) {
			click(find, (Integer) row[0]);
			Intent started = shadowOf(find).getNextStartedActivity();
			assertEquals(((Class) row[1]).getName(), started.getComponent().getClassName());
			// Only the credit-explanation row passes the score along, as the string extra
			// "credit".
			if (row[1] == CreditExplain.class) {
				assertEquals("600", started.getStringExtra("credit"));
			}
		}
	}

	@Test
	public void c24_findShowsVipStateByLevelAndWarnsBeforeExpiry() throws Exception {
		long a = server.createUser("13710000004", "123456", "甲", 1).getLongValue("id");
		// VIP level 6 is shown as permanent VIP, without any day count.
		server.setVip(a, 6);
		login("13710000004");
		assertEquals("永久VIP", text(Robolectric.buildActivity(Find.class).setup().get(), R.id.vipState));

		long b = server.createUser("13710000005", "123456", "乙", 1).getLongValue("id");
		server.setVip(b, 3);
		login("13710000005");
		// The expected day count is the remaining milliseconds divided by 86400000 with integer
		// division, so 90.4 days left reads 90.
		long days = (server.findUser("13710000005").getLongValue("vipEdate") - System.currentTimeMillis()) / 86400000L;
		assertEquals("3个月(" + days + "天)", text(Robolectric.buildActivity(Find.class).setup().get(), R.id.vipState));

		long c = server.createUser("13710000006", "123456", "丙", 1).getLongValue("id");
		server.setVip(c, 5);
		// The expiry is put 2 days and 1 hour ahead; the extra hour keeps the floor at 2 despite
		// the time spent before Find renders, and a date this close switches the text to the
		// expiry warning and raises a toast.
		server.findUser("13710000006").put("vipEdate", System.currentTimeMillis() + 2 * 86400000L + 3600000L);
		login("13710000006");
		assertEquals("2天后过期", text(Robolectric.buildActivity(Find.class).setup().get(), R.id.vipState));
		assertEquals("你的VIP服务2天后即将过期", ShadowToast.getTextOfLatestToast());

		server.createUser("13710000007", "123456", "丁", 1);
		login("13710000007");
		// Logging a plain user in after a VIP one must clear the static `isVip` flag left by the
		// previous login.
		assertFalse("a plain user after a VIP is no VIP", AppConfig.isVip);
		assertEquals("", text(Robolectric.buildActivity(Find.class).setup().get(), R.id.vipState));
	}

	// ------------------------------------------------------------------ C25 buy coins

	@Test
	public void c25_buyCoinsLeavesTheOrderUnpaidAndGrantsNothing() throws Exception {
		long me = loginAs("13710000008", "阿青", 1);
		CoinExplain coins = Robolectric.buildActivity(CoinExplain.class).setup().get();
		// The ￥5 product buys 55 coins; the balance line starts at 0.
		assertEquals("剩余金币: 0个", text(coins, R.id.leftCoin));
		assertEquals("55个金币", text(coins, R.id.coin5Text1));
		assertEquals("￥5", text(coins, R.id.btnCoin5));

		click(coins, R.id.btnCoin5);
		PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		assertEquals("购买55个金币", text(pay, R.id.title1));
		assertEquals("￥5.0", text(pay, R.id.moneyText));
		assertEquals("确认购买", text(pay, R.id.submit));

		// No weixin app is installed in the test environment, so choosing that option only toasts.
		pay.findViewById(R.id.weixinLayout).performClick();
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		// After these clicks the order is placed with payType "2" and productId "103"; its reply
		// then finds the payment app missing, so the order stays in state 1 and nothing is
		// granted.
		pay.findViewById(R.id.hongbaoLayout).performClick();
		pay.findViewById(R.id.submit).performClick();
		waitUntil("order answered", () -> !table("orders").isEmpty() && "请先安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject order = table("orders").get(0);
		assertEquals("2", order.getString("payType"));
		assertEquals("103", order.getString("productId"));
		assertEquals(1, order.getIntValue("state"));
		// An unpaid order leaves the pay dialog open, the local and server coin counts at 0 and
		// the balance line unchanged.
		assertTrue("an unpaid order keeps the dialog", pay.isShowing());
		assertEquals(0, AppConfig.coins);
		assertEquals(0, server.findUser("13710000008").getIntValue("coin"));
		assertEquals("剩余金币: 0个", text(coins, R.id.leftCoin));
		assertEquals(me, order.getLongValue("userId"));
	}

	@Test
	public void c25_hongbaoPaysOnlyOnceTheBalanceIsSet() throws Exception {
		long me = loginAs("13710000009", "阿青", 1);
		Find find = Robolectric.buildActivity(Find.class).setup().get();
		CoinExplain coins = Robolectric.buildActivity(CoinExplain.class).setup().get();
		click(coins, R.id.btnCoin5);
		PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();

		// `selectPayType` picks the hongbao balance directly; with a balance of 0 the submit only
		// refreshes the balance to "0.0" and creates no order.
		pay.selectPayType(PayDialog.TYPE_HONGBAO);
		pay.findViewById(R.id.submit).performClick();
		waitUntil("balance answered", () -> "0.0".equals(text(pay, R.id.hongbaoBalance)));
		assertTrue(table("orders").isEmpty());
		assertEquals(0, AppConfig.coins);

		// A 12.5 balance covers the ￥5 price and leaves 12.5 - 5 = 7.5; the paid order moves to
		// state 2 and 55 coins are granted.
		server.setHongbao(me, 12.5);
		pay.selectPayType(PayDialog.TYPE_HONGBAO);
		pay.findViewById(R.id.submit).performClick();
		waitUntil("paid", () -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
		// On success the dialog closes, and both the coin page and the Find page opened earlier
		// show the new 55.
		assertFalse(pay.isShowing());
		assertEquals(55, AppConfig.coins);
		assertEquals("剩余金币: 55个", text(coins, R.id.leftCoin));
		assertEquals("55 个", text(find, R.id.coinNum));
		JSONObject user = server.findUser("13710000009");
		assertEquals(55, user.getIntValue("coin"));
		assertEquals(7.5, user.getDoubleValue("hongbao"), 0.001);
		assertEquals(2, table("orders").get(0).getIntValue("state"));
	}

	// ------------------------------------------------------------------ C26 spend coins on a contact

	@Test
	public void c26_spendCoinsToSeeAWeixin() throws Exception {
		// The target is sex 2, so the dialog says "her" weixin; the next test uses sex 1 and the
		// male pronoun.
		Map<String, Object> target = contactUser("13710000010", "wx_lily", 2);
		// The viewer holds 15 coins and a view costs 10, leaving 15 - 10 = 5.
		long me = viewer("13710000011", 15);
		ShowUser show = Robolectric.buildActivity(ShowUser.class,
				new Intent().putExtra("json", JSON.toJSONString(target))).setup().get();
		click(show, R.id.btnWeixin);
		waitUntil("coin dialog", () -> ShadowDialog.getLatestDialog() instanceof CoinDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		CoinDialog dialog = (CoinDialog) ShadowDialog.getLatestDialog();
		assertEquals("需要消耗10个金币", text(dialog, R.id.title1));
		assertEquals("金币余额: 15个", text(dialog, R.id.leftCoin));
		assertEquals("就可以看到她的微信了", text(dialog, R.id.title2));
		assertEquals("马上查看", text(dialog, R.id.submit));

		dialog.findViewById(R.id.submit).performClick();
		// Once paid, the real weixin replaces the masked value, the button turns into a copy
		// button and the weixin is put on the clipboard.
		waitUntil("contact shown", () -> "wx_lily".equals(text(show, R.id.weixin)));
		assertFalse(dialog.isShowing());
		assertEquals("复制", text(show, R.id.btnWeixin));
		assertEquals("wx_lily", ((ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(5, AppConfig.coins);
		assertEquals(5, server.findUser("13710000011").getIntValue("coin"));
		// Counter 8 of `AppConfig` records the one contact view, and the server logs it in
		// `lookContacts` with the viewer as `selfId`.
		assertEquals(1, AppConfig.getCount(8));
		assertEquals(me, table("lookContacts").get(0).getLongValue("selfId"));
	}

	@Test
	public void c26_shortBalanceLeadsToCoinsAndVipAndTheServerRefusesToo() throws Exception {
		Map<String, Object> target = contactUser("13710000012", "wx_rose", 1);
		viewer("13710000013", 4);
		ShowUser show = Robolectric.buildActivity(ShowUser.class,
				new Intent().putExtra("json", JSON.toJSONString(target))).setup().get();
		click(show, R.id.btnWeixin);
		waitUntil("coin dialog", () -> ShadowDialog.getLatestDialog() instanceof CoinDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		CoinDialog dialog = (CoinDialog) ShadowDialog.getLatestDialog();
		// 4 coins is under the 10 needed, so the balance line adds a shortfall note and submit
		// turns into a link to cheaper coins.
		assertEquals("金币余额: 4个 (余额不足)", text(dialog, R.id.leftCoin));
		assertEquals("就可以看到他的微信了", text(dialog, R.id.title2));
		assertEquals("获取优惠金币", text(dialog, R.id.submit));
		dialog.findViewById(R.id.submit).performClick();
		assertEquals(CoinExplain.class.getName(), shadowOf(show).getNextStartedActivityForResult().intent.getComponent().getClassName());
		// `msg1` in the same dialog leads to the VIP page instead.
		dialog.findViewById(R.id.msg1).performClick();
		assertEquals(VipExplain.class.getName(), shadowOf(show).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// the app believes it has enough, the server knows better
		AppConfig.coins = 40;
		dialog.bindData();
		// A re-login replaces the `userInfo` map, so reference inequality with this saved map
		// shows that it happened.
		Map before = AppConfig.userInfo;
		dialog.findViewById(R.id.submit).performClick();
		waitUntil("refused", () -> text(dialog, R.id.leftCoin).equals("金币余额: 4个 (余额不足)") && AppConfig.coins == 4);
		waitUntil("relogin after a refusal", () -> AppConfig.userInfo != before);
		assertTrue(dialog.isShowing());
		assertFalse(text(show, R.id.weixin).contains("wx_rose"));
		assertEquals(4, server.findUser("13710000013").getIntValue("coin"));
		assertTrue(table("lookContacts").isEmpty());
	}

	// ------------------------------------------------------------------ C27 VIP

	@Test
	public void c27_buyVipLeavesTheOrderUnpaid() throws Exception {
		loginAs("13710000014", "阿青", 1);
		VipExplain vip = Robolectric.buildActivity(VipExplain.class).setup().get();
		assertEquals("你还不是VIP会员", text(vip, R.id.vipState));
		assertTrue(text(vip, R.id.privilege).contains("免费查看联系方式"));
		LinearLayout products = vip.findViewById(R.id.products);
		// The second child of each product row is its buy button; a non-null tag marks it as
		// holding a product.
		View buy = ((ViewGroup) products.getChildAt(0)).getChildAt(1);
		assertNotNull("a VIP product to buy", buy.getTag());
		buy.performClick();
		PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
		assertTrue(pay.isShowing());
		assertEquals("确认开通", text(pay, R.id.submit));
		// As with coins, the default pay type leaves the order unpaid in state 1, the dialog open
		// and the server's `vip` at 1.
		pay.findViewById(R.id.submit).performClick();
		waitUntil("order answered", () -> !table("orders").isEmpty() && "请先安装支付宝".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, table("orders").get(0).getIntValue("state"));
		assertTrue(pay.isShowing());
		assertFalse(AppConfig.isVip);
		assertEquals(1, server.findUser("13710000014").getIntValue("vip"));
		assertEquals("你还不是VIP会员", text(vip, R.id.vipState));
	}

	@Test
	public void c27_hongbaoBuysVipOnTheServerToo() throws Exception {
		// A balance of 100 covers the first VIP product.
		long me = loginAs("13710000015", "阿青", 1);
		server.setHongbao(me, 100);
		VipExplain vip = Robolectric.buildActivity(VipExplain.class).setup().get();
		View buy = ((ViewGroup) ((LinearLayout) vip.findViewById(R.id.products)).getChildAt(0)).getChildAt(1);
		buy.performClick();
		PayDialog pay = (PayDialog) ShadowDialog.getLatestDialog();
		pay.selectPayType(PayDialog.TYPE_HONGBAO);
		pay.findViewById(R.id.submit).performClick();
		waitUntil("paid", () -> "开通成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(AppConfig.isVip);
		assertTrue(text(vip, R.id.vipState).startsWith("你是"));
		// The server raises `vip` above 1, and the page returns RESULT_OK to whoever opened it.
		assertTrue(server.findUser("13710000015").getIntValue("vip") > 1);
		assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
	}

	@Test
	public void c27_limitPromptsOfferVipOnlyToVerifiedNonVip() throws Exception {
		long me = server.createUser("13710000016", "123456", "阿青", 1).getLongValue("id");
		// The identity review passes before login, so the app loads the user as verified.
		server.review(me, "identity", true);
		login("13710000016");
		Find find = Robolectric.buildActivity(Find.class).setup().get();
		// Incrementing counter 1 `moodNumIdentity` times uses up the dynamic-post allowance of a
		// verified user, so the next check fails and shows a prompt.
		for (int i = 0; i < AppConfig.moodNumIdentity; i++) {
			AppConfig.increment(1);
		}
		assertFalse(PermissionUtil.checkPermission(find, PermissionUtil.TYPE_DYNAMIC));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("去开通", text(prompt, R.id.confirm));
		prompt.findViewById(R.id.confirm).performClick();
		assertFalse(prompt.isShowing());
		assertEquals(VipExplain.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());

		// With `identityState` set to 0, the same exhausted count leads the prompt to identity
		// attestation instead of VIP.
		AppConfig.userInfo.put("identityState", 0);
		assertFalse(PermissionUtil.checkPermission(find, PermissionUtil.TYPE_DYNAMIC));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals(AttestIdentity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());

		// With `identityState` 2 and `vipLevel` 2, the same exhausted count passes the check.
		AppConfig.userInfo.put("identityState", 2);
		AppConfig.vipLevel = 2;
		assertTrue(PermissionUtil.checkPermission(find, PermissionUtil.TYPE_DYNAMIC));
	}

	// ------------------------------------------------------------------ C28 share

	@Test
	public void c28_shareReportsThatNoPlatformAppIsHere() throws Exception {
		loginAs("13710000017", "阿青", 1);
		// The link stored at login must be exactly the server's base URL plus "share/app".
		assertEquals("the app joins ?uid= onto a link without a query", server.baseUrl() + "share/app", AppConfig.shareParams.get("shareLink"));
		Find find = Robolectric.buildActivity(Find.class).setup().get();
		assertEquals("the share title is the app's own label", find.getString(R.string.app_name), AppConfig.shareParams.get("shareTitle"));
		// No sharing app is installed in the test environment, so sharing fails with the same
		// toast from Find and from the coin page.
		click(find, R.id.share);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// Clearing the toasts keeps the coin-page check from passing on Find's earlier toast.
		ShadowToast.reset();
		CoinExplain coins = Robolectric.buildActivity(CoinExplain.class).setup().get();
		click(coins, R.id.share);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// With `shareLink` gone, share gives a different message, one saying the share info could
		// not be fetched.
		AppConfig.shareParams.remove("shareLink");
		click(find, R.id.share);
		assertEquals("分享信息获取失败,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ C29 invite

	@Test
	public void c29_inviteCodeIsCopiedAndInvitedFriendsAreListed() throws Exception {
		loginAs("13710000018", "阿青", 1);
		String code = AppConfig.userInfo.get("selfCode").toString();
		InviteFriend invite = Robolectric.buildActivity(InviteFriend.class).setup().get();
		// The invite code is shown and copied in upper case.
		assertEquals(code.toUpperCase(), text(invite, R.id.selfCode));
		click(invite, R.id.btnCopy);
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		assertEquals(code.toUpperCase(), ((ClipboardManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
		click(invite, R.id.btnShare);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

		// The friend registers with the upper-case code, and the detail list must then show the
		// friend with a 3-day VIP reward.
		registerInvited("13710000019", "小红", code.toUpperCase());
		InviteDetail detail = Robolectric.buildActivity(InviteDetail.class).setup().get();
		me.xingchao.android.xbase.widget.SwipeListView list = detail.findViewById(R.id.swipe);
		// The list loads asynchronously, so the test waits for exactly one row.
		waitUntil("invite row", () -> list.getAdp().getCount() == 1);
		View row = list.getAdp().getView(0, null, list.getListView());
		assertTrue(texts(row).contains("小红"));
		assertTrue(texts(row).contains("VIP +3天"));
	}

	// ------------------------------------------------------------------ C30 credit

	@Test
	public void c30_creditDetailListsRecordsAndExplainShowsScoreAndAttests() throws Exception {
		long me = server.createUser("13710000020", "123456", "阿青", 1).getLongValue("id");
		// The identity review adds a second credit record to the registration one.
		server.review(me, "identity", true);
		login("13710000020");
		CreditDetail detail = Robolectric.buildActivity(CreditDetail.class).setup().get();
		me.xingchao.android.xbase.widget.SwipeListView list = detail.findViewById(R.id.swipe);
		// Two records are expected, registration +600 and identity +20, which make the 620 shown
		// below.
		waitUntil("credit rows", () -> list.getAdp().getCount() == 2);
		// Row order is not checked, so the texts of both rows are joined before matching.
		String rows = texts(list.getAdp().getView(0, null, list.getListView())) + texts(list.getAdp().getView(1, null, list.getListView()));
		assertTrue(rows, rows.contains("注册") && rows.contains("+600") && rows.contains("身份认证通过") && rows.contains("+20"));

		CreditExplain own = Robolectric.buildActivity(CreditExplain.class).setup().get();
		assertEquals("620", text(own, R.id.score));
		assertEquals("信用良好", text(own, R.id.level));
		assertEquals("已认证", text(own, R.id.identityState));
		assertEquals("去认证 >", text(own, R.id.degreeState));
		// A verified identity only toasts and starts nothing, while the degree row, not yet
		// attested, opens `AttestDegree`.
		click(own, R.id.identityLayout);
		assertEquals("已认证", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(own).getNextStartedActivity());
		click(own, R.id.degreeLayout);
		assertEquals(AttestDegree.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

		// A "credit" extra shows another user's score instead of one's own; 560 gets the lower
		// rating, while 620 above is rated good.
		CreditExplain other = Robolectric.buildActivity(CreditExplain.class,
				new Intent().putExtra("credit", "560")).setup().get();
		assertEquals("560", text(other, R.id.score));
		assertEquals("信用分较低", text(other, R.id.level));
	}

	// ------------------------------------------------------------------ C31 static pages

	@Test
	public void c31_staticPagesCloseWithBack() throws Exception {
		loginAs("13710000021", "阿青", 1);
		ReportPrize prize = Robolectric.buildActivity(ReportPrize.class).setup().get();
		click(prize, R.id.backIcon);
		assertTrue(prize.isFinishing());
		CheatGuide guide = Robolectric.buildActivity(CheatGuide.class).setup().get();
		click(guide, R.id.backIcon);
		assertTrue(guide.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** Logs in a user already on the stand-in through the app's own automatic login. */
	private void login(final String phone) throws Exception {
		// The app's auto-login reads phone and password from `PreferenceStore`, so both are
		// written before the call; every test account uses password 123456.
		PreferenceStore.putString("phone", phone);
		PreferenceStore.putString("password", "123456");
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		// Waiting for this phone, not for any `userInfo`, matters when a test logs several users
		// in turn, since the previous user's map is still set.
		waitUntil("login of " + phone, () -> AppConfig.userInfo != null && phone.equals(AppConfig.userInfo.get("phone")));
	}

	/** A verified viewer with the contact switch on and some coins, logged in. */
	private long viewer(String phone, int coins) throws Exception {
		// `contactTimes` and the coin count are set on the server before `login` so the app loads
		// them; returns the viewer's id.
		long id = server.createUser(phone, "123456", "看客", 1).getLongValue("id");
		server.review(id, "identity", true);
		server.findUser(phone).put("contactTimes", 20);
		server.addCoins(id, coins);
		login(phone);
		return id;
	}

	/** A user with a weixin, as a search lists her (contacts masked). */
	private Map<String, Object> contactUser(String phone, String weixin, int sex) {
		JSONObject u = server.createUser(phone, "123456", "莉莉", sex);
		u.put("weixin", weixin);
		u.put("contactTimes", 20);
		// `new HashMap<>(u)` copies the top-level map, so dropping the password and masking weixin
		// change only the listed copy; the server record keeps the real weixin that payment
		// reveals.
		JSONObject listed = new JSONObject(new java.util.HashMap<>(u));
		listed.remove("password");
		listed.put("weixin", "******");
		return listed;
	}

	/** Registers a second phone with an invite code, as the register endpoint does for the app. */
	@SuppressWarnings("unchecked")
	private void registerInvited(String phone, String nickname, String inviterCode) throws Exception {
		// `phoneCodes` maps a phone to its expected SMS code; planting "246810" for the new phone
		// lets the private `register` accept `p` without a code request.
		Field codes = server.getClass().getDeclaredField("phoneCodes");
		codes.setAccessible(true);
		JSONObject p = new JSONObject();
		p.put("phone", phone);
		p.put("password", "123456");
		p.put("nickname", nickname);
		p.put("sex", 2);
		p.put("phoneCode", "246810");
		p.put("inviterCode", inviterCode);
		Method register = server.getClass().getDeclaredMethod("register", JSONObject.class, JSONObject.class);
		register.setAccessible(true);
		// Planting the code and registering run under the server object's lock, as `table` reads
		// do.
		synchronized (server) {
			((Map<String, String>) codes.get(server)).put(phone, "246810");
			// `register` takes two JSONObjects; the first is passed empty and `p` carries the
			// form.
			register.invoke(server, new JSONObject(), p);
		}
	}

	/** A table of the stand-in's state, read as it stands. */
	@SuppressWarnings("unchecked")
	private List<JSONObject> table(String name) throws Exception {
		Field f = server.getClass().getDeclaredField(name);
		f.setAccessible(true);
		synchronized (server) {
			// Returns a copy made under the lock, so callers can iterate it while the app's
			// requests change the server's list.
			return new java.util.ArrayList<>((List<JSONObject>) f.get(server));
		}
	}

	private File photoFile(String name) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A solid 40x30 PNG in the app's external files dir; `mkdirs` because that dir may not
		// exist yet.
		File file = new File(app.getExternalFilesDir(null), name);
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static String latestText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives "" when no dialog is showing or it has no `xbase_message` view, so `waitUntil` can
		// poll it before the dialog appears.
		if (d == null || !d.isShowing()) return "";
		View v = d.findViewById(R.id.xbase_message);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the text of every TextView under `v` depth first, each followed by "|"; views that are
	 * neither TextView nor ViewGroup add nothing.
	 */
	private static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}
}
