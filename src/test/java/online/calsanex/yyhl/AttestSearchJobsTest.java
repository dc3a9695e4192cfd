/*
 * Drives the five attestation screens, CreditExplain, SearchWhere and the search on Index against
 * YyhlServer. Each test registers a user and logs in through the app, fills the screen, and
 * answers the image picker or camera with generated PNGs. It taps through dialogs and wheels, then
 * checks the dialog text, the result intent or the fields on the server record held in me. Helpers
 * read the latest dialog through ShadowDialog and idle the main looper after each tap so posted
 * work runs.
 */
package online.calsanex.yyhl;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.provider.MediaStore;
import android.graphics.drawable.BitmapDrawable;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import app.device.PreferenceStore;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.activity.AttestCar;
import online.calsanex.yyhl.activity.AttestDegree;
import online.calsanex.yyhl.activity.AttestHouse;
import online.calsanex.yyhl.activity.AttestIdentity;
import online.calsanex.yyhl.activity.AttestJob;
import online.calsanex.yyhl.activity.CreditExplain;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.SearchWhere;
import online.calsanex.yyhl.activity.VipExplain;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttestSearchJobsTest extends AppTestBase {
	/**
	 * Holds the PNGs written by png(), and a new folder is used for each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The user record createUser returned for the logged-in user; the assertions read the
	 * submitted fields from it after the submission has finished.
	 */
	private JSONObject me;

	@Test
	public void t1_identityWithThreePhotosIsSubmitted() throws Exception {
		login("13900000011");
		AttestIdentity a = Robolectric.buildActivity(AttestIdentity.class).setup().get();
		// With nothing filled in, confirm is refused with a message dialog; dialogText reads the
		// message of the dialog now showing.
		click(a, R.id.confirm);
		assertEquals("证件资料不能为空", dialogText());

		// One file serves all three views; each pick waits until its own view shows a new
		// drawable.
		String photo = png("id.png", 40, 30);
		pick(a, R.id.identity_front, photo);
		pick(a, R.id.identity_back, photo);
		pick(a, R.id.identity_hand, photo);
		type(a, R.id.realname, "张三");
		// The number differs from the accepted one only in its last character, and the screen
		// refuses it.
		type(a, R.id.identityNo, "11010519491231002Y");
		click(a, R.id.confirm);
		assertEquals("请输入正确的身份证号码", dialogText());
		type(a, R.id.identityNo, "11010519491231002X");
		click(a, R.id.confirm);
		// The tap on confirm shows a dialog, and the submission runs only after it is confirmed.
		clickDialog(R.id.confirm);
		// Polls for up to ten seconds, idling the main looper, until the upload has finished and
		// the success message is showing.
		waitUntil("identity submitted", () -> "提交成功,客服正在加紧审核中!".equals(dialogText()));
		assertEquals(1, me.getIntValue("identityState"));
		assertEquals("张三", me.getString("realname"));
		assertEquals("11010519491231002X", me.getString("identityNo"));
		assertNotNull(me.get("front"));
		assertNotNull(me.get("hand"));
		// Confirming the success message closes the screen.
		clickDialog(R.id.confirm);
		assertTrue(a.isFinishing());
	}

	@Test
	public void t2_degreeWithCameraPhotoIsSubmitted() throws Exception {
		login("13900000012");
		AttestDegree a = Robolectric.buildActivity(AttestDegree.class).setup().get();
		// Two characters is below the length the message asks for, so the name is refused.
		type(a, R.id.school, "北大");
		click(a, R.id.confirm);
		assertEquals("请输入4-15个字符以内,非空格的学校全称", dialogText());
		type(a, R.id.school, "北京大学");
		click(a, R.id.confirm);
		assertEquals("请选择学历", dialogText());
		click(a, R.id.degreeBox);
		// The degree wheel item at index 3 is shown as 本科 and is stored as degree "4".
		pickWheels(3);
		assertEquals("本科", text(a, R.id.degree));
		click(a, R.id.confirm);
		assertEquals("请上传证书资料", dialogText());

		camera(a, R.id.addImg);
		// The proof-type button changes the sample text and is stored as degreeType "2".
		click(a, R.id.rbAttest);
		assertEquals("毕业证明样列", text(a, R.id.demoText));
		click(a, R.id.confirm);
		waitUntil("degree submitted", () -> "提交成功,客服正在加紧审核中!!".equals(dialogText()));
		assertEquals(1, me.getIntValue("degreeState"));
		assertEquals("北京大学", me.getString("school"));
		assertEquals("4", me.getString("degree"));
		assertEquals("2", me.getString("degreeType"));
		// The certificate is stored as a URL on the test server's own address.
		assertTrue(me.getString("degreeImg").startsWith(AppConfig.apiBaseUrl));
		// The local userInfo shows the pending state without another login.
		assertEquals(1, AppConfig.userInfo.get("degreeState"));
		clickDialog(R.id.confirm);
		assertTrue(a.isFinishing());
	}

	@Test
	public void t3_jobWithProofIsSubmitted() throws Exception {
		login("13900000013");
		AttestJob a = Robolectric.buildActivity(AttestJob.class).setup().get();
		type(a, R.id.jobCompany, "某某");
		click(a, R.id.confirm);
		assertEquals("请输入3-50个字符以内,非空格的公司全称", dialogText());
		type(a, R.id.jobCompany, "某某科技有限公司");
		type(a, R.id.jobName, "工程师");
		click(a, R.id.confirm);
		assertEquals("请选择行业", dialogText());
		click(a, R.id.jobBox);
		// Wheel item 1 is shown as 金融 and stored as job "2"; the rbEmall button below gives
		// jobType "4".
		pickWheels(1);
		assertEquals("金融", text(a, R.id.job));
		click(a, R.id.rbEmall);
		assertEquals("企业邮箱样列", text(a, R.id.demoText));
		pick(a, R.id.addImg, png("job.png", 50, 40));
		click(a, R.id.confirm);
		waitUntil("job submitted", () -> "提交成功,客服正在加紧审核中!!".equals(dialogText()));
		assertEquals(1, me.getIntValue("jobState"));
		assertEquals("某某科技有限公司", me.getString("jobCompany"));
		assertEquals("工程师", me.getString("jobName"));
		assertEquals("2", me.getString("job"));
		assertEquals("4", me.getString("jobType"));
		assertNotNull(me.get("imageAlbumId"));
		clickDialog(R.id.confirm);
		assertTrue(a.isFinishing());
	}

	@Test
	public void t4_houseWithAddressAndCertificateIsSubmitted() throws Exception {
		login("13900000014");
		AttestHouse a = Robolectric.buildActivity(AttestHouse.class).setup().get();
		type(a, R.id.houseShape, "三室一厅");
		// A non-number and "8." with a trailing dot are both refused; "89.5" passes and is stored
		// as the same string.
		type(a, R.id.houseArea, "很大");
		click(a, R.id.confirm);
		assertEquals("请输入正确的住房面积", dialogText());
		type(a, R.id.houseArea, "8.");
		click(a, R.id.confirm);
		assertEquals("请输入正确的住房面积", dialogText());
		type(a, R.id.houseArea, "89.5");
		click(a, R.id.confirm);
		assertEquals("请选择住房地址", dialogText());
		click(a, R.id.houseAddrBox);
		List<WheelView> w = wheels(dialog().getWindow().getDecorView(), new ArrayList<WheelView>());
		// Before any wheel is turned, the province wheel sits at the user's home province set in
		// login(), found by area() in the lists without "不限".
		assertEquals("the user's own province is preselected", area("广东省", "广州市", "越秀区")[0], w.get(0).getCurrentItem());
		// The first province, its first city and its second county give the asserted address and
		// ids.
		pickWheels(0, 0, 1);
		assertEquals("北京市 北京市 西城区", text(a, R.id.houseAddr));
		click(a, R.id.rbLoan);
		pick(a, R.id.addImg, png("house.png", 60, 40));
		click(a, R.id.confirm);
		waitUntil("house submitted", () -> "提交成功,客服正在加紧审核中!!".equals(dialogText()));
		assertEquals(1, me.getIntValue("houseState"));
		assertEquals("110000", me.getString("houseProvinceId"));
		assertEquals("西城区", me.getString("houseCountyName"));
		assertEquals("89.5", me.getString("houseArea"));
		assertEquals("2", me.getString("house"));
		assertEquals("1", me.getString("houseType"));
		clickDialog(R.id.confirm);
		assertTrue(a.isFinishing());
	}

	@Test
	public void t5_carWithCertificateIsSubmitted() throws Exception {
		login("13900000015");
		AttestCar a = Robolectric.buildActivity(AttestCar.class).setup().get();
		type(a, R.id.carName, "宝马X5");
		type(a, R.id.carNo, "粤A");
		// "粤A" is below the length the message asks for.
		click(a, R.id.confirm);
		assertEquals("请输入4-15个字符以内,非空格的车牌号码", dialogText());
		type(a, R.id.carNo, "粤A12345");
		click(a, R.id.confirm);
		assertEquals("请上传证书资料", dialogText());
		click(a, R.id.rbAttest);
		pick(a, R.id.addImg, png("car.png", 30, 60));
		click(a, R.id.confirm);
		waitUntil("car submitted", () -> "提交成功,客服正在加紧审核中!!".equals(dialogText()));
		assertEquals(1, me.getIntValue("carState"));
		assertEquals("宝马X5", me.getString("carName"));
		assertEquals("粤A12345", me.getString("carNo"));
		assertEquals("2", me.getString("CarType"));
		assertEquals(2, me.getIntValue("car"));
		clickDialog(R.id.confirm);
		assertTrue(a.isFinishing());
	}

	@Test
	public void t6_leavingAnAttestationAsksFirstAndOpensTheReturnScreenOnce() throws Exception {
		login("13900000016");
		// For each screen, the back icon and the back key both show the same prompt: cancel keeps
		// the screen open, and confirm finishes it without starting any activity.
		Class[] screens = {AttestIdentity.class, AttestDegree.class, AttestJob.class, AttestHouse.class, AttestCar.class};
		for (Class cls : screens) {
			Activity a = (Activity) Robolectric.buildActivity(cls).setup().get();
			click(a, R.id.backIcon);
			assertEquals(cls.getSimpleName(), "认证资料还未提交\n是否确认退出编辑?", dialogText());
			clickDialog(R.id.cancel);
			assertFalse(a.isFinishing());
			pressBack(a);
			assertFalse("the back key waits for the answer too", a.isFinishing());
			clickDialog(R.id.confirm);
			assertTrue(cls.getSimpleName(), a.isFinishing());
			// getNextStartedActivity removes what it returns, so null here means that leaving
			// started nothing.
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// targetClass is static and is not reset between tests; after one use, leaving must clear
		// it, or a later leave would open CreditExplain too.
		AttestJob.targetClass = CreditExplain.class;
		AttestJob job = Robolectric.buildActivity(AttestJob.class).setup().get();
		click(job, R.id.backIcon);
		clickDialog(R.id.confirm);
		nextStarted(CreditExplain.class);
		assertNull(AttestJob.targetClass);
	}

	@Test
	public void t6_creditExplainOpensEachAttestationUntilItIsVerified() throws Exception {
		long id = login("13900000017");
		// The credit passed in the extra is shown as given, with the level label for 560.
		CreditExplain c = Robolectric.buildActivity(CreditExplain.class, new Intent().putExtra("credit", "560")).setup().get();
		assertEquals("560", text(c, R.id.score));
		assertEquals("信用分较低", text(c, R.id.level));
		assertEquals("去认证 >", text(c, R.id.degreeState));
		int[] rows = {R.id.identityLayout, R.id.degreeLayout, R.id.jobLayout, R.id.houseLayout, R.id.carLayout};
		Class[] screens = {AttestIdentity.class, AttestDegree.class, AttestJob.class, AttestHouse.class, AttestCar.class};
		// Each row opens its own attestation screen; nextStarted checks the class and removes the
		// intent.
		for (int i = 0; i < rows.length; i++) {
			click(c, rows[i]);
			nextStarted(screens[i]);
		}

		// Marking the degree as verified and logging in again gives degreeState 2. A new
		// CreditExplain without the extra shows AppConfig.credit.
		server.review(id, "degree", true);
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("relogin", () -> "2".equals(String.valueOf(AppConfig.userInfo.get("degreeState"))));
		c = Robolectric.buildActivity(CreditExplain.class).setup().get();
		assertEquals(String.valueOf(AppConfig.credit), text(c, R.id.score));
		assertEquals("已认证", text(c, R.id.degreeState));
		click(c, R.id.degreeLayout);
		// A verified row starts nothing and shows a toast instead.
		assertNull(shadowOf(c).getNextStartedActivity());
		assertEquals("已认证", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void w1_searchConditionsBasicRowsForAllAndAdvancedRowsForVipOnly() throws Exception {
		long id = login("13900000018");
		SearchWhere s = Robolectric.buildActivity(SearchWhere.class).setup().get();
		assertEquals("不限 - 不限 岁", text(s, R.id.age));
		assertEquals("不限 - 不限 cm", text(s, R.id.height));
		assertFalse(s.findViewById(R.id.nickname).isEnabled());
		// assertSame on the latest dialog proves that the VIP-only rows created no new dialog.
		Dialog before = dialog();
		click(s, R.id.degreeLayout);
		click(s, R.id.identityLayout);
		assertSame("VIP-only rows open nothing", before, dialog());

		click(s, R.id.ageLayout);
		List<WheelView> age = wheels(dialog().getWindow().getDecorView(), new ArrayList<WheelView>());
		// The two age wheels are linked, so a start above the end moves the end up and an end
		// below the start moves the start down.
		age.get(0).setCurrentItem(12);
		assertEquals("the end age follows a start above it", 12, age.get(1).getCurrentItem());
		age.get(1).setCurrentItem(7);
		assertEquals("the start age follows an end below it", 7, age.get(0).getCurrentItem());
		// Age items 7 and 12 show 25 and 30, so an index maps to an age 18 higher.
		pickWheels(7, 12);
		assertEquals("25岁 - 30岁", text(s, R.id.age));
		click(s, R.id.heightLayout);
		// Height item 0 is unlimited and item 36 shows 175.
		pickWheels(0, 36);
		assertEquals("不限 - 175 cm", text(s, R.id.height));
		JSONObject result = select(s);
		// The age comes back as a number and the height as a string, and an unlimited height is
		// left out of the result.
		assertEquals(25, result.getIntValue("minAge2"));
		assertEquals("175", result.getString("maxHeight"));
		assertFalse(result.containsKey("minHeight"));

		// A SearchWhere created after the new login reads the new VIP level.
		server.setVip(id, 2);
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("vip relogin", () -> AppConfig.vipLevel == 2);
		s = Robolectric.buildActivity(SearchWhere.class).setup().get();
		assertTrue(s.findViewById(R.id.nickname).isEnabled());
		click(s, R.id.degreeLayout);
		// 本科 sits at index 4 here but at 3 on AttestDegree, because the search wheel has one more
		// leading item; both are stored as "4".
		pickWheels(4);
		assertEquals("本科", text(s, R.id.degree));
		click(s, R.id.identityLayout);
		pickWheels(1);
		assertEquals("已认证", text(s, R.id.identity));
		click(s, R.id.carLayout);
		pickWheels(1);
		assertEquals("已购车", text(s, R.id.car));
		type(s, R.id.nickname, "小红");
		result = select(s);
		assertEquals("4", result.getString("degree"));
		assertEquals("2", result.getString("identityState"));
		assertEquals("1", result.getString("car"));
		assertEquals("小红", result.getString("nickname"));
	}

	@Test
	public void w2_searchFromOnlineReloadsTheListWithTheConditions() throws Exception {
		// The user is created directly rather than through login(), so it has no home address, and
		// the other user is the one the search should find.
		JSONObject other = server.createUser("13900000029", "123456", "小红", 2);
		me = server.createUser("13900000019", "123456", "测试", 1);
		me.put("detailState", 1);
		loginAs2("13900000019");
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		index.findViewById(R.id.searchBar).performClick();
		// An unverified user gets a popup on the search bar, and no activity is started.
		assertNull("an unverified user gets the popup, not the filter", shadowOf(index).getNextStartedActivity());

		server.review(me.getLongValue("id"), "identity", true);
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("verified", () -> "2".equals(String.valueOf(AppConfig.userInfo.get("identityState"))));
		index.findViewById(R.id.searchBar).performClick();
		Intent request = shadowOf(index).getNextStartedActivity();
		SearchWhere s = Robolectric.buildActivity(SearchWhere.class, request).setup().get();
		// The other user's id is typed as the keyword, and the result is handed back to Index with
		// the same request intent.
		type(s, R.id.keyword, other.getString("id"));
		click(s, R.id.select);
		shadowOf(index).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		final BaseListAdapter list = ((SwipeListView) index.findViewById(R.id.swipe)).getAdp();
		// The list reloads in the background, so the test waits for exactly one row with that
		// nickname.
		waitUntil("list reloaded", () -> list.getCount() == 1 && "小红".equals(((Map) list.getItem(0)).get("nickname")));
		// The conditions are saved in preferences, with the keyword stored as "id".
		assertEquals(other.getString("id"), JSONObject.parseObject(PreferenceStore.getString("searchWhere", "{}")).getString("id"));
	}

	@Test
	public void w3_vipBoxOffersVipToNonVipOnly() throws Exception {
		long id = login("13900000020");
		SearchWhere s = Robolectric.buildActivity(SearchWhere.class).setup().get();
		// A non-VIP tap offers VIP, and confirming the offer opens VipExplain.
		click(s, R.id.vipBox);
		assertEquals("VIP可使用高级搜索功能\n开通VIP后可使用该功能", dialogText());
		assertEquals("去开通", ((TextView) dialog().findViewById(R.id.confirm)).getText().toString());
		clickDialog(R.id.confirm);
		nextStarted(VipExplain.class);

		server.setVip(id, 3);
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("vip relogin", () -> AppConfig.vipLevel == 3);
		s = Robolectric.buildActivity(SearchWhere.class).setup().get();
		Dialog before = dialog();
		click(s, R.id.vipBox);
		// At VIP level 3 the box opens no dialog.
		assertSame(before, dialog());
	}

	@Test
	public void t5_aPhotoAlreadyOnTheServerIsNotSentAgain() throws Exception {
		login("13900000021");
		String photo = png("proof.png", 40, 40);
		AttestJob job = Robolectric.buildActivity(AttestJob.class).setup().get();
		type(job, R.id.jobCompany, "某某科技有限公司");
		type(job, R.id.jobName, "工程师");
		click(job, R.id.jobBox);
		pickWheels(0);
		pick(job, R.id.addImg, photo);
		click(job, R.id.confirm);
		// Waits on the server record rather than the dialog, so the job upload has finished before
		// the car screen sends the same file.
		waitUntil("job submitted", () -> me.getIntValue("jobState") == 1);

		AttestCar car = Robolectric.buildActivity(AttestCar.class).setup().get();
		type(car, R.id.carName, "宝马X5");
		type(car, R.id.carNo, "粤A12345");
		pick(car, R.id.addImg, photo);
		click(car, R.id.confirm);
		waitUntil("car submitted", () -> "提交成功,客服正在加紧审核中!!".equals(dialogText()));
		assertEquals("the car proof is the stored file of the job proof", me.getString("jobImg"), me.getString("carImg"));
		// With no proof-type button tapped, CarType is "1", against "2" after rbAttest in the
		// other car test.
		assertEquals("1", me.getString("CarType"));
	}

	@Test
	public void w1_savedConditionsAreShownAndAClearedFieldIsDropped() throws Exception {
		login("13900000022");
		// The saved conditions in preferences fill every field when the screen is created, with
		// "不限" where nothing was saved.
		PreferenceStore.putString("searchWhere", "{\"minAge2\":25,\"maxAge2\":30,\"minHeight\":\"160\",\"degree\":\"4\","
				+ "\"identityState\":\"2\",\"id\":\"100123\",\"addressName\":\"广东省-广州市\"}");
		ActivityController<SearchWhere> where = Robolectric.buildActivity(SearchWhere.class).setup();
		SearchWhere s = where.get();
		assertEquals("25 - 30 岁", text(s, R.id.age));
		assertEquals("160 - 不限 cm", text(s, R.id.height));
		assertEquals("本科", text(s, R.id.degree));
		assertEquals("本科", text(s, R.id.cst));
		assertEquals("已认证", text(s, R.id.identity));
		assertEquals("广东省-广州市", text(s, R.id.address));
		assertEquals("不限", text(s, R.id.car));
		assertEquals("100123", text(s, R.id.keyword));
		type(s, R.id.keyword, "");
		JSONObject result = select(s);
		// Clearing the keyword drops "id" from the result, while the other saved conditions stay.
		assertFalse(result.containsKey("id"));
		assertEquals("4", result.getString("degree"));
		where.destroy();
		// After destroy the shared AreaData.defaultLabel holds this value, so other screens that
		// read it are unaffected.
		assertEquals("未填写", AreaData.defaultLabel);
	}

	// ------------------------------------------------------------------ helpers

	/** Registers a user on the stand-in (with a home address, as the register screen asks) and logs in. */
	private long login(final String phone) throws Exception {
		// Home address ids that t4 expects the house address wheels to start from; they are set
		// before loginAs2 so that the login which follows sees them.
		me = server.createUser(phone, "123456", "测试", 1);
		me.put("provinceId", "440000");
		me.put("cityId", "440100");
		me.put("countyId", "440106");
		loginAs2(phone);
		return me.getLongValue("id");
	}

	private void loginAs2(final String phone) throws Exception {
		// PreferenceStore keeps its first SharedPreferences for the whole run: no saved search from an earlier test
		PreferenceStore.remove("searchWhere");
		PreferenceStore.putString("phone", phone);
		PreferenceStore.putString("password", "123456");
		MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		// Waits for this phone rather than any user, so a user left from an earlier login is not
		// taken for this one.
		waitUntil("login", () -> AppConfig.userInfo != null && phone.equals(AppConfig.userInfo.get("phone")));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps select and returns the conditions the screen hands back. */
	private static JSONObject select(SearchWhere s) {
		// Fails unless the screen finishes with RESULT_OK; the conditions come back as a JSON
		// string in the "json" extra.
		click(s, R.id.select);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		return JSONObject.parseObject(shadowOf(s).getResultIntent().getStringExtra("json"));
	}

	/** Picks the camera in the picker, lets the "camera" write a photo to the path it was given, returns. */
	private void camera(Activity a, int viewId) throws Exception {
		final ImageView view = (ImageView) a.findViewById(viewId);
		// The earlier drawable is kept so that the wait below can tell when a new preview has
		// arrived.
		final Object before = view.getDrawable();
		click(a, viewId);
		Intent request = shadowOf(a).getNextStartedActivity();
		// Registered before the picker is answered, since the camera launch that follows goes
		// through it.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		// The picker is answered with R.id.camera as text, and the screen then starts an image
		// capture.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("json", R.id.camera + ""));
		Intent capture = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The PNG is written where EXTRA_OUTPUT points, and the capture result carries no data, as
		// with a camera writing to that target.
		writePng(new File(out.getPath()), 45, 35);
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
		// The activity first clears the view with setImageBitmap(null), which leaves an empty
		// BitmapDrawable; the preview is there once a drawable holds a bitmap.
		waitUntil("camera preview", () -> view.getDrawable() instanceof BitmapDrawable && view.getDrawable() != before
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
	}

	/**
	 * Returns the absolute path, which pick sends as the picker's answer.
	 */
	private String png(String name, int w, int h) throws Exception {
		File f = new File(tmp.getRoot(), name);
		writePng(f, w, h);
		return f.getAbsolutePath();
	}

	/**
	 * Sets one pixel per column, at row x % h, so for 45 by 35 column 40 lands on row 5; mkdirs
	 * lets the camera's target folder be created.
	 */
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
		// Fails unless the tap opened SelectImage.
		assertEquals(SelectImage.class.getName(), request.getComponent().getClassName());
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("json", path));
		// Waits until the view shows a drawable other than the one it had before the tap.
		waitUntil("preview", () -> view.getDrawable() != null && view.getDrawable() != before);
	}

	private static Dialog dialog() {
		// This is the latest dialog even after it has been dismissed, which is why dialogText
		// checks isShowing.
		return ShadowDialog.getLatestDialog();
	}

	private static String dialogText() {
		Dialog d = dialog();
		// Null when there is no dialog, when it is dismissed or when it has no message view, so a
		// stale message never matches.
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.xbase_message);
		return t == null ? null : t.getText().toString();
	}

	private static void clickDialog(int id) {
		// Throws if no dialog has been shown; idling afterwards runs the handlers the click
		// posted.
		dialog().findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Collects wheels depth-first in child order, so list positions follow the layout, and it does
	 * not look inside a WheelView.
	 */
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
		// items[i] goes to the i-th wheel, and wheels beyond the given items keep their position.
		List<WheelView> w = wheels(dialog().getWindow().getDecorView(), new ArrayList<WheelView>());
		for (int i = 0; i < items.length; i++) {
			w.get(i).setCurrentItem(items[i]);
		}
		clickDialog(R.id.confirm);
	}

	/**
	 * The media scanner Android asks when a file:// camera target leaves an app of target SDK 23
	 * (the host has none); it answers with the same file.
	 */
	public static class MediaScan extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers any method by returning the file named in arg as a file Uri under EXTRA_STREAM;
		 * the other operations return null or 0.
		 */
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
