/*
 * Tests the profile editors: `EditUser` for fields, wheel pickers and wanted conditions,
 * `EditInterest` for tag groups, and `EditHead` for picking, shooting and uploading a head image.
 * `registeredUser` writes registration fields straight onto the server's user record and logs in;
 * tests later read that same record, `AppConfig.userInfo` and the editor's static
 * `EditUser.userInfo` to see what a pick or save stored. `pick` drives a `ConfirmBottomBoxDialog`
 * by turning its wheels in the order `wheels` finds them and confirming. `MediaScanner` answers
 * the media provider call that the camera test needs.
 */
package online.calsanex.yyhl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import app.device.StoragePaths;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.AutoLineView;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.activity.EditHead;
import online.calsanex.yyhl.activity.EditInterest;
import online.calsanex.yyhl.activity.EditUser;
import online.calsanex.yyhl.activity.Index;
import online.calsanex.yyhl.activity.Me;
import online.calsanex.yyhl.util.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileEditJobsTest extends AppTestBase {

	// ------------------------------------------------------------------ helpers

	/** A logged-in user whose record holds what registration stores (address, birthday, nation). */
	private JSONObject registeredUser(String phone, String nickname) throws Exception {
		// The birthday is 28 years back, and address and nation are set as registration stores
		// them, so the editor loads a full address.
		JSONObject u = server.createUser(phone, "123456", nickname, 1);
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -28);
		u.put("birthday", birth.getTimeInMillis());
		u.put("provinceId", "110000");
		u.put("provinceName", "北京市");
		u.put("cityId", "110100");
		u.put("cityName", "北京市");
		u.put("countyId", "110101");
		u.put("countyName", "东城区");
		u.put("nationId", 1000000000);
		u.put("nationName", "中国");
		// Login comes after the fields are set so the app loads them; tests may still add fields
		// to `u` before opening the editor, as e1 does.
		loginExisting(phone);
		return u;
	}

	/**
	 * Writes phone and password for the app's auto-login and waits until `userInfo` holds this
	 * phone.
	 */
	private void loginExisting(final String phone) throws Exception {
		app.device.PreferenceStore.putString("phone", phone);
		app.device.PreferenceStore.putString("password", "123456");
		online.calsanex.yyhl.service.MainService.instance.autoLogin(RuntimeEnvironment.getApplication());
		waitUntil("login of " + phone, () -> AppConfig.userInfo != null && phone.equals(AppConfig.userInfo.get("phone")));
	}

	private EditUser openEditUser(String nickname) throws Exception {
		EditUser a = Robolectric.buildActivity(EditUser.class).setup().get();
		// The rows fill in after setup; a matching nickname shows that loading has finished.
		waitUntil("profile shown", () -> nickname.equals(text(a, R.id.nickname)));
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Collects the dialog's WheelViews depth first from the decor view; this order is the index
	 * order `pick` and the tests use, e.g. province, city, county.
	 */
	private static List<WheelView> wheels(Dialog d) {
		List<WheelView> out = new ArrayList<>();
		collect(d.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<WheelView> out) {
		if (v instanceof WheelView) out.add((WheelView) v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Opens a row's picker, turns its wheels to the given items and confirms; returns the dialog. */
	private Dialog pick(Activity a, int row, int... items) {
		click(a, row);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ConfirmBottomBoxDialog);
		assertTrue(d.isShowing());
		List<WheelView> w = wheels(d);
		// Items go to wheels 0, 1, … in turn; wheels past `items.length` keep their position, and
		// no items at all just confirms.
		for (int i = 0; i < items.length; i++) {
			w.get(i).setCurrentItem(items[i]);
		}
		d.findViewById(R.id.confirm).performClick();
		return d;
	}

	private static int index(List list, String value) {
		for (int i = 0; i < list.size(); i++) {
			// Compares each entry's "value" as a string, so a numeric 180 matches "180"; returns
			// -1 when nothing matches.
			if (value.equals(String.valueOf(((Map) list.get(i)).get("value")))) return i;
		}
		return -1;
	}

	private static AutoLineView tags(Activity a, int id) {
		return (AutoLineView) a.findViewById(id);
	}

	private static List<String> tagTexts(AutoLineView v) {
		List<String> out = new ArrayList<>();
		// Every child must be a TextView, or the cast fails.
		for (int i = 0; i < v.getChildCount(); i++) out.add(((TextView) v.getChildAt(i)).getText().toString());
		return out;
	}

	private static void tapTag(AutoLineView v, String label) {
		for (int i = 0; i < v.getChildCount(); i++) {
			if (label.equals(((TextView) v.getChildAt(i)).getText().toString())) {
				v.getChildAt(i).performClick();
				return;
			}
		}
		// Throws when the label is absent, so a missing tag fails the test instead of being
		// skipped.
		throw new AssertionError("no tag " + label);
	}

	/**
	 * A solid 64x64 PNG in the app's files dir; the color argument gives files made in one test
	 * distinct contents.
	 */
	private static File png(String name, int color) throws Exception {
		Bitmap bm = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	private EditHead openEditHead() throws Exception {
		EditHead a = Robolectric.buildActivity(EditHead.class).setup().get();
		// Sleeps 300 ms and then runs pending main-looper tasks, so work started during setup can
		// finish before the test reads the buttons.
		Thread.sleep(300);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		return a;
	}

	/** Picks an image in the xbase SelectImage and returns it to the head editor. */
	private void pickHead(EditHead a, File file) throws Exception {
		click(a, R.id.select);
		Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(SelectImage.class.getName(), sent.getComponent().getClassName());
		// This picker answers with one path string in "json", not a JSON list; the confirm button
		// is enabled once the picked image is shown.
		shadowOf(a).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("json", file.getAbsolutePath()));
		waitUntil("picked head shown", () -> a.findViewById(R.id.confirm).isEnabled());
	}

	// ------------------------------------------------------------------ EditUser

	@Test
	public void e1_loadOwnProfileAndInterests() throws Exception {
		JSONObject u = registeredUser("13910000001", "小红");
		u.put("height", 172);
		u.put("degree", "4");
		u.put("qq", "12345678");
		u.put("label", new JSONArray(Arrays.asList("靠谱", "幽默")));
		EditUser a = openEditUser("小红");
		// A loaded height reads "172cm", while one picked in the editor reads "180 cm" (e2).
		assertEquals("172cm", text(a, R.id.height));
		assertEquals("本科", text(a, R.id.degree));
		// The address joins province, city and county names with spaces.
		assertEquals("北京市 北京市 东城区", text(a, R.id.address));
		assertEquals("13910000001", text(a, R.id.phone));
		assertEquals("12345678", text(a, R.id.qq));
		// A wanted condition that was never set shows "不限".
		assertEquals("不限", text(a, R.id.wantCar));
		assertEquals(Arrays.asList("靠谱", "幽默"), tagTexts(tags(a, R.id.labels)));
		// With no films saved the film box stays hidden.
		assertEquals(View.GONE, a.findViewById(R.id.filmBox).getVisibility());
		// Rows get their click listeners only after loading.
		assertTrue("rows react once loaded", a.findViewById(R.id.heightLayout).hasOnClickListeners());
	}

	@Test
	public void e2_editOwnFieldWithSingleWheel() throws Exception {
		registeredUser("13910000002", "小兰");
		EditUser a = openEditUser("小兰");
		List heights = online.calsanex.yyhl.util.AreaData.heightTypes;
		Dialog d = pick(a, R.id.heightLayout, index(heights, "180"));
		assertFalse(d.isShowing());
		assertEquals("180 cm", text(a, R.id.height));
		// The picked height is stored as the string "180".
		assertEquals("180", EditUser.userInfo.get("height"));

		// an unset own field starts from its default value
		click(a, R.id.weightLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("55", EditUser.userInfo.get("weight"));

		// own and wanted pickers share one option list: the wanted "不限" must not reach the own one
		pick(a, R.id.wantCarLayout, 0);
		pick(a, R.id.carLayout, 0);
		assertEquals("已购车", text(a, R.id.car));
		assertEquals("1", EditUser.userInfo.get("car"));
	}

	@Test
	public void e3_editAddressAndHometownWithThreeWheels() throws Exception {
		registeredUser("13910000003", "小青");
		EditUser a = openEditUser("小青");
		// the province resets the city wheel; the city resets counties
		pick(a, R.id.addressLayout, area("河北省", "石家庄市", "长安区"));
		assertEquals("河北省 石家庄市 长安区", text(a, R.id.address));
		assertEquals("130000", EditUser.userInfo.get("provinceId"));
		assertEquals("130100", EditUser.userInfo.get("cityId"));

		pick(a, R.id.hometownLayout, area("浙江省", "宁波市", "海曙区"));
		assertEquals("浙江省 宁波市 海曙区", text(a, R.id.hometown));
		// Hometown has its own keys, including the nation name.
		assertEquals("330200", EditUser.userInfo.get("hometownCityId"));
		assertEquals("中国", EditUser.userInfo.get("hometownNationName"));
		click(a, R.id.save2);
		waitUntil("saved", a::isFinishing);
		// Reopening after the save shows the saved address, so the save reached the server.
		assertEquals("河北省 石家庄市 长安区", text(openEditUser("小青"), R.id.address));
	}

	@Test
	public void e4_editWantedConditions() throws Exception {
		registeredUser("13910000004", "小紫");
		EditUser a = openEditUser("小紫");
		// ages: index = age - 18
		click(a, R.id.wantAgeLayout);
		Dialog d = ShadowDialog.getLatestDialog();
		List<WheelView> w = wheels(d);
		// Index = age - 18, so 35 is 17 and 30 is 12; the max wheel is set first because a min
		// above the max pushes the max up (next test).
		w.get(1).setCurrentItem(35 - 18);
		w.get(0).setCurrentItem(30 - 18);
		d.findViewById(R.id.confirm).performClick();
		assertFalse(d.isShowing());
		assertEquals("30岁 - 35岁", text(a, R.id.wantAge));
		long min = Long.parseLong(EditUser.userInfo.get("wantAgeMin").toString());
		// `wantAgeMin` is stored as a number that `formatAge` turns into an age of 30.
		assertEquals(30, online.calsanex.yyhl.util.AreaData.formatAge(min));

		// a wanted single: a value is kept, "不限" (first entry) removes the key
		pick(a, R.id.wantCarLayout, 1);
		assertEquals("已购车", text(a, R.id.wantCar));
		assertEquals("1", EditUser.userInfo.get("wantCar"));
		pick(a, R.id.wantCarLayout, 0);
		assertEquals("不限", text(a, R.id.wantCar));
		assertFalse(EditUser.userInfo.containsKey("wantCar"));

		// wanted address: "不限" county keeps province and city only
		int[] shenzhen = area("广东省", "深圳市", "南山区");
		// Each wanted-address wheel starts with "不限", so the indexes from `area` move up by one;
		// county 0, "不限", keeps only province and city, and `wantCityId` comes back as the Long
		// 440300.
		pick(a, R.id.wantAddrLayout, shenzhen[0] + 1, shenzhen[1] + 1, 0);
		assertEquals("广东省 深圳市", text(a, R.id.wantAddr));
		assertEquals(440300L, EditUser.userInfo.get("wantCityId"));
		assertFalse(EditUser.userInfo.containsKey("wantCountyId"));
	}

	@Test
	public void e4_ageRangeWheelsKeepMinBelowMax() throws Exception {
		registeredUser("13910000014", "小橙");
		EditUser a = openEditUser("小橙");
		click(a, R.id.wantAgeLayout);
		Dialog d = ShadowDialog.getLatestDialog();
		List<WheelView> w = wheels(d);
		w.get(1).setCurrentItem(25 - 18);
		// Min 40 (index 22) above max 25 (index 7) moves the max to 22 as well, giving "40岁 -
		// 40岁".
		w.get(0).setCurrentItem(40 - 18);
		// the max wheel follows the min wheel up
		assertEquals(40 - 18, w.get(1).getCurrentItem());
		d.findViewById(R.id.confirm).performClick();
		assertEquals("40岁 - 40岁", text(a, R.id.wantAge));
	}

	@Test
	public void e4_salaryRangeStartsUnlimitedAndKeepsOrder() throws Exception {
		registeredUser("13910000024", "小粉");
		EditUser a = openEditUser("小粉");
		// nothing saved: both wheels start on "不限" and confirming keeps no bound
		pick(a, R.id.wantSalaryLayout);
		assertEquals("不限", text(a, R.id.wantSalary));
		assertFalse(EditUser.userInfo.containsKey("wantSalaryMin"));
		// min 5000 (index 3), then max 3000 (index 2): the min wheel follows the max down
		click(a, R.id.wantSalaryLayout);
		Dialog d = ShadowDialog.getLatestDialog();
		List<WheelView> w = wheels(d);
		w.get(0).setCurrentItem(3);
		// Max 3000 (index 2) below min 5000 (index 3) moves the min down to index 2.
		w.get(1).setCurrentItem(2);
		assertEquals(2, w.get(0).getCurrentItem());
		d.findViewById(R.id.confirm).performClick();
		assertEquals("3000元 - 3000元", text(a, R.id.wantSalary));
		assertEquals(3000, EditUser.userInfo.get("wantSalaryMax"));
		// Min index 0 means no lower bound, so max 8000 (index 4) alone reads "8000元及以下" and the
		// `wantSalaryMin` key is removed.
		pick(a, R.id.wantSalaryLayout, 0, 4);
		assertEquals("8000元及以下", text(a, R.id.wantSalary));
		assertFalse(EditUser.userInfo.containsKey("wantSalaryMin"));
	}

	@Test
	public void e5_typeAndSaveWholeProfile() throws Exception {
		JSONObject u = registeredUser("13910000005", "小白");
		Index index = Robolectric.buildActivity(Index.class).setup().get();
		click(index, R.id.rbMe);
		// The Me fragment's views are taken before editing, so the checks after saving show that
		// they were refreshed.
		TextView nickname = Me.instance.getView().findViewById(R.id.nickname);
		TextView editState = Me.instance.getView().findViewById(R.id.editState);
		assertEquals("未完善", editState.getText().toString());
		EditUser a = openEditUser("小白");
		pick(a, R.id.heightLayout, index(online.calsanex.yyhl.util.AreaData.heightTypes, "168"));
		pick(a, R.id.degreeLayout, 3);
		pick(a, R.id.salaryLayout, 2);
		pick(a, R.id.marriageLayout, 0);
		type(a, R.id.nickname, "小白白");
		type(a, R.id.weixin, "bai_2024x");
		type(a, R.id.descr, "喜欢旅行和读书");
		click(a, R.id.save2);
		waitUntil("saved and closed", a::isFinishing);
		assertEquals("小白白", u.get("nickname"));
		assertEquals("168", String.valueOf(u.get("height")));
		assertEquals("bai_2024x", u.get("weixin"));
		assertEquals("喜欢旅行和读书", u.get("descr"));
		// Saving the whole profile sets `detailState` to 1 on the server and in
		// `AppConfig.userInfo`, and clears the incomplete note on Me.
		assertEquals(1, u.getIntValue("detailState"));
		assertEquals("the login-time copy is brought up to date", 1,
				Integer.parseInt(AppConfig.userInfo.get("detailState").toString()));
		assertEquals("小白白", AppConfig.userInfo.get("nickname"));
		assertEquals("Me shows the saved profile", "小白白", nickname.getText().toString());
		assertEquals("", editState.getText().toString());
	}

	@Test
	public void e5_wantedConditionsSurviveSaveAndReload() throws Exception {
		JSONObject u = registeredUser("13910000026", "小米");
		EditUser a = openEditUser("小米");
		click(a, R.id.wantAgeLayout);
		Dialog d = ShadowDialog.getLatestDialog();
		wheels(d).get(1).setCurrentItem(32 - 18);
		wheels(d).get(0).setCurrentItem(26 - 18);
		d.findViewById(R.id.confirm).performClick();
		pick(a, R.id.wantCarLayout, 1);
		// Min 3000 with max index 0 means no upper bound, read back as "3000元及以上".
		pick(a, R.id.wantSalaryLayout, 2, 0);
		click(a, R.id.save2);
		waitUntil("saved", a::isFinishing);

		EditUser b = openEditUser("小米");
		assertEquals("26岁 - 32岁", text(b, R.id.wantAge));
		assertEquals("已购车", text(b, R.id.wantCar));
		assertEquals("3000元及以上", text(b, R.id.wantSalary));
		// a condition set back to "不限" is no longer sent, and the server drops it
		pick(b, R.id.wantCarLayout, 0);
		click(b, R.id.save2);
		waitUntil("saved again", b::isFinishing);
		assertFalse(u.containsKey("wantCar"));
		assertEquals("不限", text(openEditUser("小米"), R.id.wantCar));
	}

	@Test
	public void e5_invalidInputIsRefusedAndNothingSent() throws Exception {
		JSONObject u = registeredUser("13910000015", "小黄");
		EditUser a = openEditUser("小黄");
		type(a, R.id.nickname, "");
		click(a, R.id.save);
		Dialog d = ShadowDialog.getLatestDialog();
		// An empty nickname opens a MsgDialog; the same dialog `d` is read again for the email and
		// QQ messages below.
		assertTrue(d instanceof MsgDialog && d.isShowing());
		assertEquals("昵称不能为空", ((TextView) d.findViewById(R.id.xbase_message)).getText().toString());

		// A nickname holding a phone number is refused with a toast instead of the dialog.
		type(a, R.id.nickname, "加我13812345678");
		click(a, R.id.save);
		assertEquals("为保护个人隐私,请不要使用手机号码作为昵称", ShadowToast.getTextOfLatestToast());

		type(a, R.id.nickname, "小黄");
		type(a, R.id.email, "not-an-email");
		click(a, R.id.save);
		assertTrue(((TextView) d.findViewById(R.id.xbase_message)).getText().toString().startsWith("请输入正确的邮箱"));
		// Emptying the email lets the QQ check run; "12a" is not a valid QQ number.
		type(a, R.id.email, "");
		type(a, R.id.qq, "12a");
		click(a, R.id.save);
		assertEquals("请输入正确的QQ号码", ((TextView) d.findViewById(R.id.xbase_message)).getText().toString());
		// Waits and runs the main looper so any request sent would have landed; the activity stays
		// open and the server's nickname and qq are unchanged.
		Thread.sleep(300);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		assertEquals("小黄", u.get("nickname"));
		assertNull(u.get("qq"));
	}

	@Test
	public void e5_profileSavedWithoutQqCanBeSavedAgain() throws Exception {
		JSONObject u = registeredUser("13910000025", "小灰");
		EditUser a = openEditUser("小灰");
		click(a, R.id.save2);
		waitUntil("first save", a::isFinishing);
		EditUser again = openEditUser("小灰");
		// After a save without QQ, the field reloads empty, and the second save must still
		// succeed.
		assertEquals("", text(again, R.id.qq));
		type(again, R.id.descr, "第二次保存");
		click(again, R.id.save2);
		waitUntil("second save", again::isFinishing);
		assertEquals("第二次保存", u.get("descr"));
	}

	@Test
	public void e6_leaveEditorWithIncompleteProfileAsksFirst() throws Exception {
		registeredUser("13910000006", "小黑");
		EditUser a = openEditUser("小黑");
		click(a, R.id.backIcon);
		Dialog d = ShadowDialog.getLatestDialog();
		// While `detailState` is not 1, leaving asks first: confirm stays, cancel leaves.
		assertTrue(d instanceof ConfirmMsgDialog && d.isShowing());
		assertTrue(((TextView) d.findViewById(R.id.xbase_message)).getText().toString().startsWith("资料未全部完善"));
		d.findViewById(R.id.confirm).performClick();
		assertFalse(d.isShowing());
		assertFalse("完善资料 stays", a.isFinishing());
		// The back key shows the same dialog again and does not finish until it is answered.
		pressBack(a);
		assertTrue(d.isShowing());
		assertFalse("the back key waits for the answer", a.isFinishing());
		d.findViewById(R.id.cancel).performClick();
		assertTrue("残忍离开 closes", a.isFinishing());
	}

	@Test
	public void e6_leaveEditorWithCompleteProfileClosesAtOnce() throws Exception {
		JSONObject u = registeredUser("13910000016", "小绿");
		// With `detailState` 1 the editor closes at once, with no dialog.
		u.put("detailState", 1);
		EditUser a = openEditUser("小绿");
		click(a, R.id.backIcon);
		assertTrue(a.isFinishing());
	}

	@Test
	public void e7_readOnlyRowsExplainThemselves() throws Exception {
		registeredUser("13910000007", "小棕");
		EditUser a = openEditUser("小棕");
		click(a, R.id.phoneLayout);
		assertEquals("注册号码不可编辑", ShadowToast.getTextOfLatestToast());
		click(a, R.id.sexLayout);
		assertEquals("性别不可编辑,实名认证后会自动修改为身份证性别", ShadowToast.getTextOfLatestToast());
		click(a, R.id.birthdayLayout);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("出生日期不可编辑"));
		// The phone field cannot take focus, so it cannot be typed into.
		assertFalse(a.findViewById(R.id.phone).isFocusable());
	}

	// ------------------------------------------------------------------ EditInterest (from EditUser)

	@Test
	public void e8_i1_i2_editInterestsFromEditorAndSave() throws Exception {
		JSONObject u = registeredUser("13910000008", "小蓝");
		u.put("label", new JSONArray(Arrays.asList("温柔")));
		EditUser editor = openEditUser("小蓝");
		click(editor, R.id.interestBox);
		org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(EditInterest.class.getName(), sent.intent.getComponent().getClassName());
		// The interest editor is started with request code 1.
		assertEquals(1, sent.requestCode);

		// I1: options loaded, own tags preselected
		EditInterest a = Robolectric.buildActivity(EditInterest.class, sent.intent).setup().get();
		waitUntil("options shown", () -> tags(a, R.id.sports).getChildCount() > 0);
		// The personality group offers 8 tags, and the user's saved "温柔" comes preselected.
		assertEquals(8, tags(a, R.id.labels).getChildCount());
		assertEquals(Arrays.asList("温柔"), tags(a, R.id.labels).getSelected());

		// I2: pick one in every group and save
		tapTag(tags(a, R.id.labels), "幽默");
		tapTag(tags(a, R.id.films), "喜剧片");
		tapTag(tags(a, R.id.musics), "民谣");
		tapTag(tags(a, R.id.books), "历史");
		tapTag(tags(a, R.id.delicacys), "火锅");
		tapTag(tags(a, R.id.sports), "游泳");
		click(a, R.id.save2);
		waitUntil("success", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog ok = ShadowDialog.getLatestDialog();
		assertEquals("编辑成功", ((TextView) ok.findViewById(R.id.xbase_message)).getText().toString());
		// The server's label list keeps the saved tag first and the new one after it.
		assertEquals(Arrays.asList("温柔", "幽默"), u.get("label"));
		assertEquals(Arrays.asList("火锅"), u.get("delicacy"));
		assertEquals(1, u.getIntValue("interestState"));
		assertEquals(1, AppConfig.userInfo.get("interestState"));
		ok.findViewById(R.id.confirm).performClick();
		assertTrue(a.isFinishing());
		// A successful save returns result code 1 to the caller.
		assertEquals(1, shadowOf(a).getResultCode());

		// E8: the editor redraws its tag rows on result code 1
		shadowOf(editor).receiveResult(sent.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		assertEquals(Arrays.asList("温柔", "幽默"), tagTexts(tags(editor, R.id.labels)));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.filmBox).getVisibility());
		assertEquals(Arrays.asList("喜剧片"), tagTexts(tags(editor, R.id.films)));
	}

	@Test
	public void i2_saveNeedsATagInEveryGroup() throws Exception {
		JSONObject u = registeredUser("13910000009", "小金");
		openEditUser("小金");
		EditInterest a = Robolectric.buildActivity(EditInterest.class).setup().get();
		waitUntil("options shown", () -> tags(a, R.id.sports).getChildCount() > 0);
		tapTag(tags(a, R.id.labels), "阳光");
		click(a, R.id.save);
		// With only a personality tag chosen, the first group found missing is films.
		assertEquals("请选择喜欢电影标签", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The server's label array was empty after creation and is still empty.
		assertEquals(0, u.getJSONArray("label").size());
		assertFalse(a.isFinishing());
	}

	@Test
	public void i3_leaveWithUnfinishedTagsAsksFirst() throws Exception {
		registeredUser("13910000010", "小银");
		openEditUser("小银");
		EditInterest a = Robolectric.buildActivity(EditInterest.class).setup().get();
		waitUntil("options shown", () -> tags(a, R.id.sports).getChildCount() > 0);
		click(a, R.id.backIcon);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ConfirmMsgDialog && d.isShowing());
		assertTrue(((TextView) d.findViewById(R.id.xbase_message)).getText().toString().startsWith("个人标签还未完善"));
		// Confirm keeps the user on the page; a second back and cancel then leave.
		d.findViewById(R.id.confirm).performClick();
		assertFalse(d.isShowing());
		assertFalse(a.isFinishing());
		click(a, R.id.backIcon);
		d.findViewById(R.id.cancel).performClick();
		assertTrue(a.isFinishing());
	}

	// ------------------------------------------------------------------ EditHead

	@Test
	public void h1_h2_h4_pickCropUploadThenPendingHeadShows() throws Exception {
		long id = loginAs("13910000011", "小彩", 1);
		EditHead a = openEditHead();
		// H1 without a pending head: the buttons stay usable; nothing to confirm before a pick
		assertTrue(a.findViewById(R.id.select).isEnabled());
		// Before a pick there is nothing to confirm.
		assertFalse(a.findViewById(R.id.confirm).isEnabled());
		// H2
		pickHead(a, png("head-a.png", Color.BLUE));
		// H4
		click(a, R.id.confirm);
		waitUntil("uploaded", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) done.findViewById(R.id.xbase_message)).getText().toString().startsWith("上传的头像审核成功后自动更新"));
		// After upload, confirm is disabled again, the server marks the head pending (`iconState`
		// 1) and stores an icon URL on its own base URL.
		assertFalse(a.findViewById(R.id.confirm).isEnabled());
		JSONObject u = server.findUser("13910000011");
		assertEquals(1, u.getIntValue("iconState"));
		assertTrue(u.getString("icon").startsWith(server.baseUrl()));
		done.findViewById(R.id.confirm).performClick();
		assertTrue(a.isFinishing());

		// H1: the pending head is shown and the editor is locked
		EditHead again = Robolectric.buildActivity(EditHead.class).setup().get();
		// A fresh EditHead must show a new dialog, the pending notice, and disable both select and
		// camera.
		waitUntil("pending notice", () -> ShadowDialog.getLatestDialog() != done
				&& ShadowDialog.getLatestDialog().isShowing());
		assertEquals("头像正在审核中...",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.xbase_message)).getText().toString());
		assertFalse(again.findViewById(R.id.select).isEnabled());
		assertFalse(again.findViewById(R.id.camera).isEnabled());
		assertTrue(id > 0);
	}

	@Test
	public void h4_imageAlreadyOnServerIsSentWithoutFile() throws Exception {
		File same = png("head-shared.png", Color.GREEN);
		loginAs("13910000012", "甲", 1);
		EditHead first = openEditHead();
		pickHead(first, same);
		click(first, R.id.confirm);
		waitUntil("first upload", () -> server.findUser("13910000012").getIntValue("iconState") == 1);

		loginAs("13910000013", "乙", 2);
		EditHead second = openEditHead();
		// Evicting the cached copy and deleting its file (which must exist from the first pick)
		// makes the second pick read the original file again.
		String cached = app.device.ImageLoader.buildCacheKey(same.getAbsolutePath(), 2);
		app.device.ImageLoader.evict(cached);
		assertTrue(new File(StoragePaths.imageDir(), cached).delete());
		pickHead(second, same);
		click(second, R.id.confirm);
		waitUntil("second upload", () -> server.findUser("13910000013").getIntValue("iconState") == 1);
		waitUntil("notice", () -> ShadowDialog.getLatestDialog() instanceof MsgDialog
				&& ShadowDialog.getLatestDialog().isShowing() && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.xbase_message)).getText().toString()
				.startsWith("上传的头像审核成功后自动更新"));
		// The same file uploaded by two users must end with identical icon URLs.
		assertEquals("the same stored file serves both heads",
				server.findUser("13910000012").getString("icon"), server.findUser("13910000013").getString("icon"));
	}

	@Test
	public void h3_takePhotoWithCamera() throws Exception {
		loginAs("13910000017", "小影", 2);
		EditHead a = openEditHead();
		// the platform hands the file target to the media provider, which this host lacks
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		click(a, R.id.camera);
		org.robolectric.shadows.ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
		// The camera is started with request code 2.
		assertEquals(2, cam.requestCode);
		// The photo is written to `head.jpg` in the image dir before the result arrives with null
		// data, so the app reads it from there.
		File out = new File(StoragePaths.imageDir() + "head.jpg");
		java.nio.file.Files.copy(png("camera.png", Color.RED).toPath(), out.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
		waitUntil("photo shown", () -> a.findViewById(R.id.confirm).isEnabled());

		// the picker's camera entry opens the camera too
		click(a, R.id.select);
		Intent sel = shadowOf(a).getNextStartedActivityForResult().intent;
		// A picker answer carrying the camera button's id as a string makes the app start the
		// camera.
		shadowOf(a).receiveResult(sel, Activity.RESULT_OK, new Intent().putExtra("json", R.id.camera + ""));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void h5_closeEditor() throws Exception {
		loginAs("13910000018", "小关", 1);
		EditHead a = openEditHead();
		// `activityClass` is used once: back starts that activity and clears the field to null, so
		// a later back starts nothing.
		EditHead.activityClass = EditUser.class;
		click(a, R.id.backIcon);
		assertTrue(a.isFinishing());
		assertEquals(EditUser.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull("opened once", EditHead.activityClass);
		EditHead b = openEditHead();
		click(b, R.id.backIcon);
		assertTrue(b.isFinishing());
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** The media provider's scan call, answered as the system's provider does (a content uri). */
	public static class MediaScanner extends android.content.ContentProvider {
		/**
		 * Answers every call with the same content uri under `EXTRA_STREAM`, whatever the method;
		 * the other operations return null or 0.
		 */
		@Override
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as ready once Robolectric creates it.
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(android.net.Uri u) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
			return null;
		}

		@Override
		public int delete(android.net.Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
