/*
 * Runs the profile-editing screen. It looks up the views, starts a background load of the user's
 * data into the static userInfo map, and shows the stored values through fillViews and
 * refreshAutoLines. Tapping a picker row opens a bottom dialog of one to three WheelViews; each
 * dialog is built on its first open, cached in a field and reused, and its confirm listener
 * receives this activity and the wheels. readInputsToMap copies the text inputs into userInfo
 * before validation or the exit hint reads them. Save validates and then starts UserUpdateThread,
 * and back asks for confirmation when detailState is 2.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.common.CommonUtils;
import app.common.ListUtil;
import app.common.NumberUtils;
import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.TextSpans;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.AutoLineView;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.EditTextWithClear;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

/**
 * The activity is its own View.OnClickListener, so one id switch in onClick handles every row,
 * both save controls and the back icon that bindClickListeners registers.
 */
public class EditUser extends MyActivity implements View.OnClickListener {
	/**
	 * Static profile map shared by every method here and by the helper classes that are handed
	 * this activity. Keys such as provinceId, cityId, countyId, birthday and phone are
	 * dereferenced without null checks, so the map must hold them before fillViews or the address,
	 * hometown and birthday dialogs run. The interest keys label, film, music, book, delicacy and
	 * sport must map to Lists for refreshAutoLines.
	 */
	public static Map userInfo;
	/**
	 * One cached picker dialog per field. Each stays null until its show method first runs. After
	 * that the show method only calls show() on the existing dialog, and onDestroy dismisses any
	 * dialog that exists.
	 */
	ConfirmBottomBoxDialog birthdayDialog,addressDialog,heightDialog,
			weightDialog,degreeDialog,salaryDialog,marriageDialog,houseDialog,
			carDialog,jobDialog,nationalDialog,godDialog,childDialog,bloodDialog,
			smokeDialog,wineDialog,stateDialog,hometownDialog,loveTimesDialog,
			marriageTimeDialog,familyTopDialog,parentStateDialog,datingTypeDialog,
			wantAgeDialog,wantHeightDialog,wantDegreeDialog,wantSalaryDialog,wantAddrDialog,
			wantMarriageDialog,wantChildDialog,wantHouseDialog,wantCarDialog,wantSmokeDialog,wantWineDialog,
			wantJobDialog;
	/**
	 * Lists behind the wheels. provinceList is reassigned each time the address, hometown or
	 * wanted-address dialog opens. The want*List fields are assigned from AreaData when their
	 * range dialogs open.
	 */
	private List provinceList,wantAgeList,wantHeightList,wantDegreeList,wantSalaryList;
	/**
	 * Package-private, so the wheel listeners that receive this activity can read and replace
	 * them. cityList and countyList are shared by the address, hometown and wanted-address
	 * dialogs, so their contents come from whichever of those dialogs last assigned them.
	 */
	List cityList,countyList,wantAgeMaxList,wantHeightMaxList,wantDegreeMaxList,wantSalaryMaxList;
	private List monthList,yearList;
	/**
	 * Package-private day list that showBirthdayDialog computes from the stored birthday's year
	 * and month.
	 */
	List dayList;
	/**
	 * Row containers looked up in findViews. The clickable ones get this activity as their
	 * listener in bindClickListeners, so their ids must match the cases in onClick.
	 */
	private RelativeLayout sexLayout,realnameLayout,identityNoLayout,
			phoneLayout,emailLayout,birthdayLayout,addressLayout,
			heightLayout,weightLayout,degreeLayout,salaryLayout,marriageLayout,
			houseLayout,carLayout,jobLayout,nationalLayout,godLayout,
			childLayout,bloodLayout,smokeLayout,wineLayout,stateLayout,
			hometownLayout,loveTimesLayout,marriageTimeLayout,familyTopLayout,
			parentStateLayout,datingTypeLayout,wantAgeLayout,wantHeightLayout,
			wantDegreeLayout,wantSalaryLayout,wantAddrLayout,wantMarriageLayout,
			wantChildLayout,wantHouseLayout,wantCarLayout,wantSmokeLayout,wantWineLayout,
			wantJobLayout;
	private RadioGroup sexGroup;
	/**
	 * Free-text inputs. readInputsToMap copies seven of them into userInfo, every one except
	 * phoneInput. Realname, email and identity number become read-only in fillViews once a stored
	 * value exists.
	 */
	private EditTextWithClear nicknameInput,realnameInput,
			phoneInput,emailInput,qqInput,weixinInput,
			identityNoInput,descrInput;
	/**
	 * Package-private display texts for the wheel-picked fields, so confirm listeners given this
	 * activity can write the chosen label into them.
	 */
	TextView birthdayText,addressText,heightText,weightText,degreeText,
			salaryText,marriageText,houseText,carText,jobText,nationalText,
			godText,childText,bloodText,smokeText,wineText,stateText,
			hometownText,loveTimesText,marriageTimeText,familyTopText,
			parentStateText,datingTypeText,wantAgeText,wantHeightText,
			wantDegreeText,wantSalaryText,wantAddrText,wantMarriageText,
			wantChildText,wantHouseText,wantCarText,wantSmokeText,wantWineText,
			wantJobText;
	/**
	 * Created lazily by showMsg and reused for every validation message.
	 */
	private MsgDialog msgDialog;
	/**
	 * Built once by confirmExit. Its title, button text and content gravity are set again on each
	 * call, from the hint built at that moment.
	 */
	ConfirmMsgDialog exitDialog;
	private TextView saveText;
	private Button save2Button;
	private ImageView backIconView;
	private RelativeLayout interestBoxLayout;
	private LinearLayout labelBox,filmBox,musicBox,bookBox,delicacyBox,sportBox;
	private AutoLineView labelsView,filmsView,musicsView,booksView,delicacysView,sportsView;
	private List labelList;
	/**
	 * Shows the credit-point hint that initScoreHint builds.
	 */
	private TextView addScoreText;
	Context context;
	/**
	 * Full screen width, set in initScoreHint and used by the single-wheel dialogs. The
	 * multi-wheel dialogs declare a local itemWidth with a third or a half of the width instead.
	 */
	private int itemWidth;
	/**
	 * Colour for locked inputs, cached by initScoreHint so fillViews can apply it.
	 */
	private int grayColor;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on result code 1, not RESULT_OK (which is -1), and the request code is not
		// checked. Any started activity that returns 1 therefore redraws the interest tags from
		// userInfo.
		if(resultCode == 1){
			refreshAutoLines();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Routes taps by view id. Locked fields show a toast that explains why they can't be
		// edited, picker rows open their cached dialog, the interest box opens EditInterest for a
		// result, and both save controls submit. Any id without a case falls to default and does
		// nothing.
		switch (v.getId()) {
		// 返回，退出
		case R.id.backIcon:
			confirmExit();
			break;
		// The row and the radio group share one toast. fillViews disables both radio buttons, so
		// sex can't be changed from this screen.
		case R.id.sexLayout:
		case R.id.sex:
			AppUtil.showToast(context, "性别不可编辑,实名认证后会自动修改为身份证性别");
			break;
		// R.id.realname, identityNo and email only get this listener in fillViews, after a stored
		// value has locked the input. These toasts therefore appear only for those locked inputs.
		case R.id.realname:
			AppUtil.showToast(context, "真实姓名不可编辑,实名认证后会自动修改为身份证姓名");
			break;
		case R.id.identityNo:
			AppUtil.showToast(context, "身份证号码不可编辑,实名认证后会自动修改为认证号码");
			break;
		case R.id.phone:
		case R.id.phoneLayout:
			AppUtil.showToast(context, "注册号码不可编辑");
			break;
		case R.id.email:
			AppUtil.showToast(context, "邮箱不可编辑");
			break;
		// Birthday is read-only here, so the row shows a toast instead of opening a picker.
		case R.id.birthdayLayout:
			AppUtil.showToast(context, "出生日期不可编辑,如填错实名认证后会自动修改为身份证日期");
			break;
		case R.id.addressLayout:
			showAddressDialog();
			break;
		case R.id.heightLayout:
			showHeightDialog();
			break;
		case R.id.weightLayout:
			showWeightDialog();
			break;
		case R.id.degreeLayout:
			showDegreeDialog();
			break;
		case R.id.salaryLayout:
			showSalaryDialog();
			break;
		case R.id.marriageLayout:
			showMarriageDialog();
			break;
		case R.id.houseLayout:
			showHouseDialog();
			break;
		case R.id.carLayout:
			showCarDialog();
			break;
		case R.id.jobLayout:
			showJobDialog();
			break;
		case R.id.nationalLayout:
			showNationalDialog();
			break;
		case R.id.godLayout:
			showGodDialog();
			break;
		case R.id.childLayout:
			showChildDialog();
			break;
		case R.id.bloodLayout:
			showBloodDialog();
			break;
		case R.id.smokeLayout:
			showSmokeDialog();
			break;
		case R.id.wineLayout:
			showWineDialog();
			break;
		case R.id.stateLayout:
			showStateDialog();
			break;
		case R.id.hometownLayout:
			showHometownDialog();
			break;
		case R.id.loveTimesLayout:
			showLoveTimesDialog();
			break;
		case R.id.marriageTimeLayout:
			showMarriageTimeDialog();
			break;
		case R.id.familyTopLayout:
			showFamilyTopDialog();
			break;
		case R.id.parentStateLayout:
			showParentStateDialog();
			break;
		case R.id.datingTypeLayout:
			showDatingTypeDialog();
			break;
		case R.id.wantAgeLayout:
			showWantAgeDialog();
			break;
		case R.id.wantHeightLayout:
			showWantHeightDialog();
			break;
		case R.id.wantDegreeLayout:
			showWantDegreeDialog();
			break;
		case R.id.wantSalaryLayout:
			showWantSalaryDialog();
			break;
		case R.id.wantAddrLayout:
			showWantAddrDialog();
			break;
		case R.id.wantMarriageLayout:
			showWantMarriageDialog();
			break;
		case R.id.wantChildLayout:
			showWantChildDialog();
			break;
		case R.id.wantHouseLayout:
			showWantHouseDialog();
			break;
		case R.id.wantCarLayout:
			showWantCarDialog();
			break;
		case R.id.wantSmokeLayout:
			showWantSmokeDialog();
			break;
		case R.id.wantWineLayout:
			showWantWineDialog();
			break;
		case R.id.wantJobLayout:
			showWantJobDialog();
			break;
		case R.id.interestBox:
			// Request code 1 pairs with onActivityResult, which redraws the tags when the interest
			// screen returns result code 1.
			AppUtil.startActivityForResult(EditUser.this, EditInterest.class, 1);
			break;
		case R.id.save:
		// The toolbar text and the bottom button both submit through the same path.
		case R.id.save2:
			submitProfile();
			break;
		default:
			break;
		}
	}

	/**
	 * The handler is constructed with this activity. The annotation silences the lint warning
	 * about a Handler field held by an Activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new EditUserHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. setContentView must run before findViews. initScoreHint needs
		// context and addScoreText, both set just before it. loadUserInfo runs last, so the
		// background load starts only once every view field exists.
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(online.calsanex.yyhl.R.layout.edit_user);
		context = this;
		findViews();
		initScoreHint();
		loadUserInfo();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses every dialog that was ever built before super.onDestroy, so no dialog window
		// outlives the activity. Dialogs that were never opened are still null and are skipped.
		if(msgDialog != null){
			msgDialog.dismiss();
		}
		if(birthdayDialog != null){
			birthdayDialog.dismiss();
		}
		if(addressDialog != null){
			addressDialog.dismiss();
		}
		if(heightDialog != null){
			heightDialog.dismiss();
		}
		if(weightDialog != null){
			weightDialog.dismiss();
		}
		if(degreeDialog != null){
			degreeDialog.dismiss();
		}
		if(salaryDialog != null){
			salaryDialog.dismiss();
		}
		if(marriageDialog != null){
			marriageDialog.dismiss();
		}
		if(houseDialog != null){
			houseDialog.dismiss();
		}
		if(carDialog != null){
			carDialog.dismiss();
		}
		if(jobDialog != null){
			jobDialog.dismiss();
		}
		if(nationalDialog != null){
			nationalDialog.dismiss();
		}
		if(godDialog != null){
			godDialog.dismiss();
		}
		if(childDialog != null){
			childDialog.dismiss();
		}
		if(bloodDialog != null){
			bloodDialog.dismiss();
		}
		if(smokeDialog != null){
			smokeDialog.dismiss();
		}
		if(wineDialog != null){
			wineDialog.dismiss();
		}
		if(stateDialog != null){
			stateDialog.dismiss();
		}
		if(hometownDialog != null){
			hometownDialog.dismiss();
		}
		if(loveTimesDialog != null){
			loveTimesDialog.dismiss();
		}
		if(marriageTimeDialog != null){
			marriageTimeDialog.dismiss();
		}
		if(familyTopDialog != null){
			familyTopDialog.dismiss();
		}
		if(parentStateDialog != null){
			parentStateDialog.dismiss();
		}
		if(datingTypeDialog != null){
			datingTypeDialog.dismiss();
		}
		if(wantAgeDialog != null){
			wantAgeDialog.dismiss();
		}
		if(wantHeightDialog != null){
			wantHeightDialog.dismiss();
		}
		if(wantDegreeDialog != null){
			wantDegreeDialog.dismiss();
		}
		if(wantSalaryDialog != null){
			wantSalaryDialog.dismiss();
		}
		if(wantAddrDialog != null){
			wantAddrDialog.dismiss();
		}
		if(wantMarriageDialog != null){
			wantMarriageDialog.dismiss();
		}
		if(wantChildDialog != null){
			wantChildDialog.dismiss();
		}
		if(wantHouseDialog != null){
			wantHouseDialog.dismiss();
		}
		if(wantCarDialog != null){
			wantCarDialog.dismiss();
		}
		if(wantSmokeDialog != null){
			wantSmokeDialog.dismiss();
		}
		if(wantWineDialog != null){
			wantWineDialog.dismiss();
		}
		if(wantJobDialog != null){
			wantJobDialog.dismiss();
		}
		if(exitDialog != null){
			exitDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 首次按下返回键时确认退出
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			confirmExit();
			return true;
		}
		// The first back press is consumed after confirmExit; other key events are passed to super.
		return super.onKeyDown(keyCode, event);
	}

	// 设置监听事件
	final void bindClickListeners() {
		// Must run after findViews, because every field here is dereferenced. This method is
		// package-private and is not called inside this class. Every listener is this activity, so
		// each click goes through onClick's id switch.
		sexGroup.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		phoneInput.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		degreeLayout.setOnClickListener(this);
		salaryLayout.setOnClickListener(this);
		marriageLayout.setOnClickListener(this);
		houseLayout.setOnClickListener(this);
		carLayout.setOnClickListener(this);
		jobLayout.setOnClickListener(this);
		nationalLayout.setOnClickListener(this);
		godLayout.setOnClickListener(this);
		childLayout.setOnClickListener(this);
		bloodLayout.setOnClickListener(this);
		smokeLayout.setOnClickListener(this);
		wineLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
		hometownLayout.setOnClickListener(this);
		loveTimesLayout.setOnClickListener(this);
		marriageTimeLayout.setOnClickListener(this);
		familyTopLayout.setOnClickListener(this);
		parentStateLayout.setOnClickListener(this);
		datingTypeLayout.setOnClickListener(this);
		wantAgeLayout.setOnClickListener(this);
		wantHeightLayout.setOnClickListener(this);
		wantDegreeLayout.setOnClickListener(this);
		wantSalaryLayout.setOnClickListener(this);
		wantAddrLayout.setOnClickListener(this);
		wantMarriageLayout.setOnClickListener(this);
		wantChildLayout.setOnClickListener(this);
		wantHouseLayout.setOnClickListener(this);
		wantCarLayout.setOnClickListener(this);
		wantSmokeLayout.setOnClickListener(this);
		wantWineLayout.setOnClickListener(this);
		wantJobLayout.setOnClickListener(this);
		interestBoxLayout.setOnClickListener(this);
		saveText.setOnClickListener(this);
		save2Button.setOnClickListener(this);
		backIconView.setOnClickListener(this);
	}
	
	// 确认退出
	private void confirmExit(){
		// ObjectUtil.toInt falls back to its second argument, 2. Only a value of 2 opens the
		// confirmation dialog. Any other value finishes the activity at once, and unsaved edits
		// are discarded.
		int detailState = ObjectUtil.toInt(userInfo.get("detailState"),2);
		if(detailState == 2){
			// The dialog and its two listeners are created on the first call only. Later calls
			// just reconfigure the dialog's text and layout.
			if(exitDialog == null){
				exitDialog = new ConfirmMsgDialog(context);
				exitDialog.setCancelText("残忍离开");
				exitDialog.setConfirmListener(new EditUserCloseListener(this));
				exitDialog.setCancelListener(new EditUserCancelListener(this));
			}
			// The hint's leading text picks the layout. The all-complete prompt and the
			// too-many-missing prompt hide the title. A red list of 1 to 10 missing items keeps
			// the title that promises 10 credit points. Example: with 3 empty fields the message
			// is three red ">  ..." lines. It starts with neither prefix, so the else branch sets
			// the title and centres the text.
			SpannableString msg = buildMissingItemsHint();
			if(msg.toString().startsWith("资料已全部完善")){
				exitDialog.setConfirmText("返回保存");
				exitDialog.setTitleVisible(false);
				exitDialog.setContentGravity(Gravity.CENTER);
			}
			else if(msg.toString().startsWith("资料未全部完善")){
				exitDialog.setConfirmText("完善资料");
				exitDialog.setTitleVisible(false);
				exitDialog.setContentGravity(Gravity.LEFT);
			}
			else{
				exitDialog.setTitle("完善以下资料,将获得10信用分");
				exitDialog.setConfirmText("完善资料");
				exitDialog.setContentGravity(Gravity.CENTER);
			}
			// The message is set last, after gravity and button text, and then the dialog is
			// shown.
			exitDialog.setMessage(msg);
			exitDialog.show();
		}
		else{
			finish();
		}
	}
	
	// 提交修改
	private void submitProfile(){
		// validateInput shows its own message when it fails, so returning here needs no extra
		// feedback. When it passes, the inputs have already been copied into userInfo and the
		// update runs on a new thread constructed with this activity.
		if(!validateInput(true)){
			return;
		}
		new UserUpdateThread(this).start();
	}
	
	// 构建缺少的项目提示文本
	private SpannableString buildMissingItemsHint(){
		// Refreshes userInfo from the text inputs first, so edits that are typed but not saved
		// count as filled. It then checks 26 keys and adds one label for each empty one.
		// wantAgeMin alone stands for the expected-age preference.
		SpannableString msg;
		readInputsToMap();
		List missedItems = new ArrayList();
		if(ObjectUtil.isEmpty(userInfo.get("nickname"))){
			missedItems.add(">  展示昵称");
		}
		if(ObjectUtil.isEmpty(userInfo.get("realname"))){
			missedItems.add(">  真实姓名");
		}
		if(ObjectUtil.isEmpty(userInfo.get("identityNo"))){
			missedItems.add(">  身份证号");
		}
		if(ObjectUtil.isEmpty(userInfo.get("qq"))){
			missedItems.add(">  真实QQ  ");
		}
		if(ObjectUtil.isEmpty(userInfo.get("weixin"))){
			missedItems.add(">  真实微信");
		}
		if(ObjectUtil.isEmpty(userInfo.get("height"))){
			missedItems.add(">  个人身高");
		}
		if(ObjectUtil.isEmpty(userInfo.get("weight"))){
			missedItems.add(">  个人体重");
		}
		if(ObjectUtil.isEmpty(userInfo.get("degree"))){
			missedItems.add(">  个人学历");
		}
		if(ObjectUtil.isEmpty(userInfo.get("salary"))){
			missedItems.add(">  个人薪水");
		}
		if(ObjectUtil.isEmpty(userInfo.get("job"))){
			missedItems.add(">  个人职业");
		}
		if(ObjectUtil.isEmpty(userInfo.get("god"))){
			missedItems.add(">  个人信仰");
		}
		if(ObjectUtil.isEmpty(userInfo.get("blood"))){
			missedItems.add(">  个人血型");
		}
		if(ObjectUtil.isEmpty(userInfo.get("national"))){
			missedItems.add(">  所属民族");
		}
		if(ObjectUtil.isEmpty(userInfo.get("marriage"))){
			missedItems.add(">  婚姻状况");
		}
		if(ObjectUtil.isEmpty(userInfo.get("loveTimes"))){
			missedItems.add(">  情感经历");
		}
		if(ObjectUtil.isEmpty(userInfo.get("house"))){
			missedItems.add(">  房屋状况");
		}
		if(ObjectUtil.isEmpty(userInfo.get("car"))){
			missedItems.add(">  车辆状况");
		}
		if(ObjectUtil.isEmpty(userInfo.get("child"))){
			missedItems.add(">  子女状况");
		}
		if(ObjectUtil.isEmpty(userInfo.get("smoke"))){
			missedItems.add(">  是否吸烟");
		}
		if(ObjectUtil.isEmpty(userInfo.get("wine"))){
			missedItems.add(">  是否喝酒");
		}
		if(ObjectUtil.isEmpty(userInfo.get("parentState"))){
			missedItems.add(">  父母状况");
		}
		if(ObjectUtil.isEmpty(userInfo.get("familyTop"))){
			missedItems.add(">  家中排行");
		}
		if(ObjectUtil.isEmpty(userInfo.get("datingType"))){
			missedItems.add(">  约会方式");
		}
		if(ObjectUtil.isEmpty(userInfo.get("wantAgeMin"))){
			missedItems.add(">  期望年龄");
		}
		if(ObjectUtil.isEmpty(userInfo.get("descr"))){
			missedItems.add(">  内心独白");
		}
		if(ObjectUtil.isEmpty(userInfo.get("marriageTime"))){
			missedItems.add(">  期望婚时");
		}
		// The count picks one of three outcomes. 0 gives the all-complete text. 1 to 10 gives the
		// labels joined by newlines and coloured red from index 0 to the string's length. 11 or
		// more gives the incomplete warning. confirmExit tells these apart by their leading text,
		// so the two prefixes must stay identical in both places.
		if(missedItems.size() == 0){
			msg = new SpannableString("资料已全部完善\n"
					+"还未提交保存,是否确认退出?");
		}
		else if(missedItems.size() <= 10){
			String itemsStr = ObjectUtil.join(missedItems, "\n");
			msg = TextSpans.colorText(itemsStr, 0,
					itemsStr.length(), Color.RED);
		}
		else{
			msg = new SpannableString("资料未全部完善,无法获得信用分奖励,无法查看其他用户详细资料,是否确认退出编辑?");
		}
		return msg;
	}
	
	// 加分提示 +20信用分
	private void initScoreHint() {
		// Sets the shared itemWidth to the full screen width and caches the gray colour that
		// fillViews applies to locked inputs. This must happen before any dialog opens or
		// fillViews runs.
		itemWidth = AppUtil.screenWidth;
		grayColor = ContextCompat.getColor(context, R.color.gray);
		// Six Chinese characters and a space come before "+20", so characters 7, 8 and 9 are the
		// ones coloured red.
		SpannableString addScore = TextSpans.colorText("认真填写资料 +20 信用分",
				7, 10, Color.RED);
		addScoreText.setText(addScore);
	}
	
	// 刷新兴趣标签
	final void refreshAutoLines() {
		// Redraws the six tag rows from userInfo. The label row always stays visible and shows a
		// single placeholder item when empty. The film, music, book, delicacy and sport rows are
		// hidden when their list is empty. Each key must map to a List, or the size() call fails.
		// Every row uses the orange colour list and disabled background with click-change off, so
		// tags are display-only here.
		ColorStateList c = ContextCompat.getColorStateList(context, R.color.orange_normal);
		labelList = (List) userInfo.get("label");
		List<String> temList = new ArrayList<String>();
		// When it is non-empty, temList refers to userInfo's own label list rather than a copy.
		// The placeholder is added only to the fresh list, so userInfo's list is never changed
		// here.
		if(labelList.size() > 0){
			temList = labelList;
		}
		else{
			temList.add("暂未填写");
		}
		// 初始化喜欢的标签
		labelsView.setClickChange(false);
		labelsView.setItems(temList, false, c,
				R.drawable.corners_orange_disabled);
		List filmList = (List) userInfo.get("film");
		if(filmList.size() == 0){
			filmBox.setVisibility(View.GONE);
		}
		else{
			filmBox.setVisibility(View.VISIBLE);
			filmsView.setClickChange(false);
			filmsView.setItems(filmList, false, c,
					R.drawable.corners_orange_disabled);
		}
		List musicList = (List) userInfo.get("music");
		if(musicList.size() == 0){
			musicBox.setVisibility(View.GONE);
		}
		else{
			musicBox.setVisibility(View.VISIBLE);
			musicsView.setClickChange(false);
			musicsView.setItems(musicList, false, c,
					R.drawable.corners_orange_disabled);
		}
		List bookList = (List) userInfo.get("book");
		if(bookList.size() == 0){
			bookBox.setVisibility(View.GONE);
		}
		else{
			bookBox.setVisibility(View.VISIBLE);
			booksView.setClickChange(false);
			booksView.setItems(bookList, false, c,
					R.drawable.corners_orange_disabled);
		}
		List delicacyList = (List) userInfo.get("delicacy");
		if(delicacyList.size() == 0){
			delicacyBox.setVisibility(View.GONE);
		}
		else{
			delicacyBox.setVisibility(View.VISIBLE);
			delicacysView.setClickChange(false);
			delicacysView.setItems(delicacyList, false, c,
					R.drawable.corners_orange_disabled);
		}
		List sportList = (List) userInfo.get("sport");
		if(sportList.size() == 0){
			sportBox.setVisibility(View.GONE);
		}
		else{
			sportBox.setVisibility(View.VISIBLE);
			sportsView.setClickChange(false);
			sportsView.setItems(sportList, false, c,
					R.drawable.corners_orange_disabled);
		}
	}
	
	// 组件初始化
	private void findViews() {
		// Must run after setContentView and before anything else touches these fields, because
		// findViewById searches only the content view that was set.
		backIconView = (ImageView) findViewById(R.id.backIcon);
		sexGroup = (RadioGroup) findViewById(R.id.sex);
		addScoreText = (TextView) findViewById(R.id.addScore);
		birthdayText = (TextView) findViewById(R.id.birthday);
		addressText = (TextView) findViewById(R.id.address);
		nicknameInput = (EditTextWithClear) findViewById(R.id.nickname);
		realnameInput = (EditTextWithClear) findViewById(R.id.realname);
		phoneInput = (EditTextWithClear) findViewById(R.id.phone);
		emailInput = (EditTextWithClear) findViewById(R.id.email);
		qqInput = (EditTextWithClear) findViewById(R.id.qq);
		weixinInput = (EditTextWithClear) findViewById(R.id.weixin);
		identityNoInput = (EditTextWithClear) findViewById(R.id.identityNo);
		heightText = (TextView) findViewById(R.id.height);
		weightText = (TextView) findViewById(R.id.weight);
		degreeText = (TextView) findViewById(R.id.degree);
		salaryText = (TextView) findViewById(R.id.salary);
		marriageText = (TextView) findViewById(R.id.marriage);
		houseText = (TextView) findViewById(R.id.house);
		carText = (TextView) findViewById(R.id.car);
		jobText = (TextView) findViewById(R.id.job);
		nationalText = (TextView) findViewById(R.id.national);
		godText = (TextView) findViewById(R.id.god);
		childText = (TextView) findViewById(R.id.child);
		bloodText = (TextView) findViewById(R.id.blood);
		smokeText = (TextView) findViewById(R.id.smoke);
		wineText = (TextView) findViewById(R.id.wine);
		stateText = (TextView) findViewById(R.id.state);
		descrInput = (EditTextWithClear) findViewById(R.id.descr);
		hometownText = (TextView) findViewById(R.id.hometown);
		loveTimesText = (TextView) findViewById(R.id.loveTimes);
		marriageTimeText = (TextView) findViewById(R.id.marriageTime);
		familyTopText = (TextView) findViewById(R.id.familyTop);
		parentStateText = (TextView) findViewById(R.id.parentState);
		datingTypeText = (TextView) findViewById(R.id.datingType);
		wantAgeText = (TextView) findViewById(R.id.wantAge);
		wantHeightText = (TextView) findViewById(R.id.wantHeight);
		wantDegreeText = (TextView) findViewById(R.id.wantDegree);
		wantSalaryText = (TextView) findViewById(R.id.wantSalary);
		wantAddrText = (TextView) findViewById(R.id.wantAddr);
		wantMarriageText = (TextView) findViewById(R.id.wantMarriage);
		wantChildText = (TextView) findViewById(R.id.wantChild);
		wantHouseText = (TextView) findViewById(R.id.wantHouse);
		wantCarText = (TextView) findViewById(R.id.wantCar);
		wantSmokeText = (TextView) findViewById(R.id.wantSmoke);
		wantWineText = (TextView) findViewById(R.id.wantWine);
		wantJobText = (TextView) findViewById(R.id.wantJob);
		sexLayout = (RelativeLayout) findViewById(R.id.sexLayout);
		realnameLayout = (RelativeLayout) findViewById(R.id.realnameLayout);
		identityNoLayout = (RelativeLayout) findViewById(R.id.identityNoLayout);
		phoneLayout = (RelativeLayout) findViewById(R.id.phoneLayout);
		emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
		birthdayLayout = (RelativeLayout) findViewById(R.id.birthdayLayout);
		addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);
		heightLayout = (RelativeLayout) findViewById(R.id.heightLayout);
		weightLayout = (RelativeLayout) findViewById(R.id.weightLayout);
		degreeLayout = (RelativeLayout) findViewById(R.id.degreeLayout);
		salaryLayout = (RelativeLayout) findViewById(R.id.salaryLayout);
		marriageLayout = (RelativeLayout) findViewById(R.id.marriageLayout);
		houseLayout = (RelativeLayout) findViewById(R.id.houseLayout);
		carLayout = (RelativeLayout) findViewById(R.id.carLayout);
		jobLayout = (RelativeLayout) findViewById(R.id.jobLayout);
		nationalLayout = (RelativeLayout) findViewById(R.id.nationalLayout);
		godLayout = (RelativeLayout) findViewById(R.id.godLayout);
		childLayout = (RelativeLayout) findViewById(R.id.childLayout);
		bloodLayout = (RelativeLayout) findViewById(R.id.bloodLayout);
		smokeLayout = (RelativeLayout) findViewById(R.id.smokeLayout);
		wineLayout = (RelativeLayout) findViewById(R.id.wineLayout);
		stateLayout = (RelativeLayout) findViewById(R.id.stateLayout);
		hometownLayout = (RelativeLayout) findViewById(R.id.hometownLayout);
		loveTimesLayout = (RelativeLayout) findViewById(R.id.loveTimesLayout);
		marriageTimeLayout = (RelativeLayout) findViewById(R.id.marriageTimeLayout);
		familyTopLayout = (RelativeLayout) findViewById(R.id.familyTopLayout);
		parentStateLayout = (RelativeLayout) findViewById(R.id.parentStateLayout);
		datingTypeLayout = (RelativeLayout) findViewById(R.id.datingTypeLayout);
		wantAgeLayout = (RelativeLayout) findViewById(R.id.wantAgeLayout);
		wantHeightLayout = (RelativeLayout) findViewById(R.id.wantHeightLayout);
		wantDegreeLayout = (RelativeLayout) findViewById(R.id.wantDegreeLayout);
		wantSalaryLayout = (RelativeLayout) findViewById(R.id.wantSalaryLayout);
		wantAddrLayout = (RelativeLayout) findViewById(R.id.wantAddrLayout);
		wantMarriageLayout = (RelativeLayout) findViewById(R.id.wantMarriageLayout);
		wantChildLayout = (RelativeLayout) findViewById(R.id.wantChildLayout);
		wantHouseLayout = (RelativeLayout) findViewById(R.id.wantHouseLayout);
		wantCarLayout = (RelativeLayout) findViewById(R.id.wantCarLayout);
		wantSmokeLayout = (RelativeLayout) findViewById(R.id.wantSmokeLayout);
		wantWineLayout = (RelativeLayout) findViewById(R.id.wantWineLayout);
		wantJobLayout = (RelativeLayout) findViewById(R.id.wantJobLayout);
		interestBoxLayout = (RelativeLayout) findViewById(R.id.interestBox);
		labelBox = (LinearLayout) findViewById(R.id.labelBox);
		filmBox = (LinearLayout) findViewById(R.id.filmBox);
		musicBox = (LinearLayout) findViewById(R.id.musicBox);
		bookBox = (LinearLayout) findViewById(R.id.bookBox);
		delicacyBox = (LinearLayout) findViewById(R.id.delicacyBox);
		sportBox = (LinearLayout) findViewById(R.id.sportBox);
		labelsView = (AutoLineView) findViewById(R.id.labels);
		filmsView = (AutoLineView) findViewById(R.id.films);
		musicsView = (AutoLineView) findViewById(R.id.musics);
		booksView = (AutoLineView) findViewById(R.id.books);
		delicacysView = (AutoLineView) findViewById(R.id.delicacys);
		sportsView = (AutoLineView) findViewById(R.id.sports);
		saveText = (TextView) findViewById(R.id.save);
		save2Button = (Button) findViewById(R.id.save2);
	}
	
	// 加载用户信息
	@SuppressWarnings("unchecked")
	private void loadUserInfo() {
		// The load runs on EditUserLoadThread, constructed with this activity. onCreate returns
		// without waiting, so userInfo may not be filled yet when onCreate finishes.
		new EditUserLoadThread(this).start();
	}
	
	// 填充信息到控件
	final void fillViews() {
		// Copies userInfo into the views. Stored real name, email and ID number lock their inputs:
		// not focusable, gray, and clickable for the explaining toast. The phone is locked
		// unconditionally. Wheel-picked codes are turned into labels through AreaData lookups, and
		// the want rows show "不限" when nothing is set. Any exception, such as a missing key that
		// is used without a check, is logged and stops filling the remaining views.
		try {
			RadioButton male = (RadioButton) findViewById(R.id.male);
			RadioButton female = (RadioButton) findViewById(R.id.female);
			// Sex comes from AppConfig.userKind rather than userInfo: 1 checks male, any other
			// value checks female. Both buttons are then disabled.
			sexGroup.check(AppConfig.userKind == 1 ? male.getId() : female.getId());
			male.setEnabled(false);
			female.setEnabled(false);
			// 填充信息
			birthdayText.setText(CommonUtils.formatDate(new Date(ObjectUtil.toLong(userInfo
					.get("birthday")))));
			// The province, city and county names are joined with single spaces, and all three
			// must be present because toString() is called on each.
			addressText.setText(userInfo.get("provinceName").toString() + " "
					+ userInfo.get("cityName").toString() + " "
					+ userInfo.get("countyName").toString());
			nicknameInput.setText(userInfo.get("nickname").toString());
			if (!ObjectUtil.isEmpty(userInfo.get("realname"))) {
				realnameInput.setText(userInfo.get("realname").toString());
				realnameInput.setFocusable(false);
				realnameInput.setFocusableInTouchMode(false);
				realnameInput.setTextColor(grayColor);
				realnameInput.setOnClickListener(this);
			}
			// Phone is locked without a stored-value check and gets no click listener here,
			// because bindClickListeners already registered phoneInput and phoneLayout.
			phoneInput.setText(userInfo.get("phone").toString());
			phoneInput.setFocusable(false);
			phoneInput.setFocusableInTouchMode(false);
			phoneInput.setTextColor(grayColor);
			if (!ObjectUtil.isEmpty(userInfo.get("email"))) {
				emailInput.setText(userInfo.get("email").toString());
				emailInput.setFocusable(false);
				emailInput.setFocusableInTouchMode(false);
				emailInput.setTextColor(grayColor);
				emailInput.setOnClickListener(this);
			}
			if (!ObjectUtil.isEmpty(userInfo.get("qq"))) {
				qqInput.setText(userInfo.get("qq").toString());
			}
			if (!ObjectUtil.isEmpty(userInfo.get("weixin"))) {
				weixinInput.setText(userInfo.get("weixin").toString());
			}
			if (!ObjectUtil.isEmpty(userInfo.get("identityNo"))) {
				identityNoInput.setText(userInfo.get("identityNo").toString());
				identityNoInput.setFocusable(false);
				identityNoInput.setFocusableInTouchMode(false);
				identityNoInput.setTextColor(grayColor);
				identityNoInput.setOnClickListener(this);
			}
			// Height and weight show the stored number with a unit appended, so 170 becomes
			// "170cm" and 60 becomes "60kg".
			if (!ObjectUtil.isEmpty(userInfo.get("height"))) {
				heightText.setText(userInfo.get("height").toString() + "cm");
			}
			if (!ObjectUtil.isEmpty(userInfo.get("weight"))) {
				weightText.setText(userInfo.get("weight").toString() + "kg");
			}
			if (!ObjectUtil.isEmpty(userInfo.get("degree"))) {
				// Coded fields go through an AreaData name lookup, and each is set only when a
				// value is stored. Empty fields keep whatever text the layout gave the view.
				degreeText.setText(AreaData.degreeName(userInfo.get("degree")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("salary"))) {
				salaryText.setText(AreaData.salaryName(userInfo.get("salary"))
						);
			}
			if (!ObjectUtil.isEmpty(userInfo.get("marriage"))) {
				marriageText.setText(AreaData.marriageName(userInfo
						.get("marriage")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("house"))) {
				houseText.setText(AreaData.houseName(userInfo.get("house")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("car"))) {
				carText.setText(AreaData.carName(userInfo.get("car")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("job"))) {
				jobText.setText(AreaData.jobName(userInfo.get("job")));
			}
			if(!ObjectUtil.isEmpty(userInfo.get("national"))){
				nationalText.setText(AreaData.nationalName(userInfo.get("national")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("god"))) {
				godText.setText(AreaData.godName(userInfo.get("god")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("child"))) {
				childText.setText(AreaData.childName(userInfo.get("child")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("blood"))) {
				bloodText.setText(AreaData.bloodName(userInfo.get("blood")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("smoke"))) {
				smokeText.setText(AreaData.smokeName(userInfo.get("smoke")));
			}
			if (!ObjectUtil.isEmpty(userInfo.get("wine"))) {
				wineText.setText(AreaData.wineName(userInfo.get("wine")));
			}
			if(!ObjectUtil.isEmpty(userInfo.get("descr"))){
				descrInput.setText(userInfo.get("descr").toString());
			}
			stateText.setText(AreaData.stateName(userInfo.get("state")));
			if(!ObjectUtil.isEmpty(userInfo.get("loveTimes"))){
				loveTimesText.setText(AreaData.loveTimesName(userInfo.get("loveTimes").toString()));
			}
			if(!ObjectUtil.isEmpty(userInfo.get("marriageTime"))){
				marriageTimeText.setText(AreaData.marriageTimeName(userInfo.get("marriageTime").toString()));
			}
			if(!ObjectUtil.isEmpty(userInfo.get("familyTop"))){
				familyTopText.setText(AreaData.familyTopName(userInfo.get("familyTop").toString()));
			}
			if(!ObjectUtil.isEmpty(userInfo.get("parentState"))){
				parentStateText.setText(AreaData.parentStateName(userInfo.get("parentState").toString()));
			}
			if(!ObjectUtil.isEmpty(userInfo.get("datingType"))){
				datingTypeText.setText(AreaData.datingTypeName(userInfo.get("datingType").toString()));
			}
			// Only the hometown province name is checked. When it exists, the city and county
			// names must exist too, because all three are joined with toString().
			if(!ObjectUtil.isEmpty(userInfo.get("hometownProvinceName"))){
				hometownText.setText(userInfo.get("hometownProvinceName").toString() + " "
						+ userInfo.get("hometownCityName").toString() + " "
						+ userInfo.get("hometownCountyName").toString());
			}
			// Each range has four cases, decided by which bound is empty. Both empty gives "不限".
			// Only a max gives "<max>岁以下". Only a min gives "<min>岁以上". Both give "<min>岁 -
			// <max>岁". Stored age bounds pass through AreaData.formatAge first.
			if(ObjectUtil.isEmpty(userInfo.get("wantAgeMin")) && ObjectUtil.isEmpty(userInfo.get("wantAgeMax"))){
				wantAgeText.setText("不限");
			}
			else if(ObjectUtil.isEmpty(userInfo.get("wantAgeMin"))){
				wantAgeText.setText(AreaData.formatAge(userInfo.get("wantAgeMax").toString())+"岁以下");
			}
			else if(ObjectUtil.isEmpty(userInfo.get("wantAgeMax"))){
				wantAgeText.setText(AreaData.formatAge(userInfo.get("wantAgeMin").toString())+"岁以上");
			}
			else{
				wantAgeText.setText(AreaData.formatAge(userInfo.get("wantAgeMin").toString())+"岁 - "+AreaData.formatAge(userInfo.get("wantAgeMax").toString())+"岁");
			}
			// Height uses the same four cases with raw centimetre values. For example, min 160 and
			// max 175 give "160cm - 175cm", and max 175 alone gives "175cm以下".
			if(ObjectUtil.isEmpty(userInfo.get("wantHeightMin")) && ObjectUtil.isEmpty(userInfo.get("wantHeightMax"))){
				wantHeightText.setText("不限");
			}
			else if(ObjectUtil.isEmpty(userInfo.get("wantHeightMin"))){
				wantHeightText.setText(userInfo.get("wantHeightMax").toString()+"cm以下");
			}
			else if(ObjectUtil.isEmpty(userInfo.get("wantHeightMax"))){
				wantHeightText.setText(userInfo.get("wantHeightMin").toString()+"cm以上");
			}
			else{
				wantHeightText.setText(userInfo.get("wantHeightMin").toString()+"cm - "+userInfo.get("wantHeightMax").toString()+"cm");
			}
			// Salary bounds are turned into labels by AreaData.salaryLabel and use the suffixes
			// 及以下 and 及以上 instead of a unit.
			if(ObjectUtil.isEmpty(userInfo.get("wantSalaryMin")) && ObjectUtil.isEmpty(userInfo.get("wantSalaryMax"))){
				wantSalaryText.setText("不限");
			}
			else if(ObjectUtil.isEmpty(userInfo.get("wantSalaryMin"))){
				wantSalaryText.setText(AreaData.salaryLabel(userInfo.get("wantSalaryMax").toString())+"及以下");
			}
			else if(ObjectUtil.isEmpty(userInfo.get("wantSalaryMax"))){
				wantSalaryText.setText(AreaData.salaryLabel(userInfo.get("wantSalaryMin").toString())+"及以上");
			}
			else{
				wantSalaryText.setText(AreaData.salaryLabel(userInfo.get("wantSalaryMin").toString())+" - "+AreaData.salaryLabel(userInfo.get("wantSalaryMax").toString()));
			}
			// Degree bounds reuse degreeName, the same lookup as the user's own degree, with the
			// same suffixes as salary.
			if(ObjectUtil.isEmpty(userInfo.get("wantDegreeMin")) && ObjectUtil.isEmpty(userInfo.get("wantDegreeMax"))){
				wantDegreeText.setText("不限");
			}
			else if(ObjectUtil.isEmpty(userInfo.get("wantDegreeMin"))){
				wantDegreeText.setText(AreaData.degreeName(userInfo.get("wantDegreeMax").toString())+"及以下");
			}
			else if(ObjectUtil.isEmpty(userInfo.get("wantDegreeMax"))){
				wantDegreeText.setText(AreaData.degreeName(userInfo.get("wantDegreeMin").toString())+"及以上");
			}
			else{
				wantDegreeText.setText(AreaData.degreeName(userInfo.get("wantDegreeMin").toString())+" - "+AreaData.degreeName(userInfo.get("wantDegreeMax").toString()));
			}
			// The wanted address is built outward. The city is appended only if it is present, and
			// the county only if the city was, each after a space. No province gives "不限".
			if(!ObjectUtil.isEmpty(userInfo.get("wantProvinceName"))){
				String addr = userInfo.get("wantProvinceName").toString();
				if(!ObjectUtil.isEmpty(userInfo.get("wantCityName"))){
					addr += " "+userInfo.get("wantCityName").toString();
					if(!ObjectUtil.isEmpty(userInfo.get("wantCountyName"))){
						addr += " "+userInfo.get("wantCountyName").toString();
					}
				}
				wantAddrText.setText(addr);
			}
			else{
				wantAddrText.setText("不限");
			}
			// Single-value preferences reuse the personal label lookups (marriageName, childName,
			// houseName and so on) on the value as a string, and fall back to "不限" when it is
			// empty.
			if (!ObjectUtil.isEmpty(userInfo.get("wantMarriage"))) {
				wantMarriageText.setText(AreaData.marriageName(userInfo
						.get("wantMarriage").toString()));
			}
			else{
				wantMarriageText.setText("不限");
			}
			if (!ObjectUtil.isEmpty(userInfo.get("wantChild"))) {
				wantChildText.setText(AreaData.childName(userInfo.get("wantChild").toString()));
			}
			else{
				wantChildText.setText("不限");
			}
			if (!ObjectUtil.isEmpty(userInfo.get("wantHouse"))) {
				wantHouseText.setText(AreaData.houseName(userInfo.get("wantHouse").toString()));
			}
			else{
				wantHouseText.setText("不限");
			}
			if (!ObjectUtil.isEmpty(userInfo.get("wantCar"))) {
				wantCarText.setText(AreaData.carName(userInfo.get("wantCar").toString()));
			}
			else{
				wantCarText.setText("不限");
			}
			if (!ObjectUtil.isEmpty(userInfo.get("wantSmoke"))) {
				wantSmokeText.setText(AreaData.smokeName(userInfo.get("wantSmoke").toString()));
			}
			else{
				wantSmokeText.setText("不限");
			}
			if (!ObjectUtil.isEmpty(userInfo.get("wantWine"))) {
				wantWineText.setText(AreaData.wineName(userInfo.get("wantWine").toString()));
			}
			else{
				wantWineText.setText("不限");
			}
			if (!ObjectUtil.isEmpty(userInfo.get("wantJob"))) {
				wantJobText.setText(AreaData.jobName(userInfo.get("wantJob").toString()));
			}
			else{
				wantJobText.setText("不限");
			}
		} catch (Exception ex) {
			// Logging instead of rethrowing keeps the screen open with whatever views were filled
			// before the failure.
			ErrorLogger.logError(context, ex);
		}
	}
	
	// 读取输入框中的值到map
	private void readInputsToMap(){
		// Overwrites the seven text keys with the inputs' current text, so an empty input stores
		// an empty string rather than removing the key. validateInput and buildMissingItemsHint
		// call this first and then read userInfo.
		userInfo.put("nickname", nicknameInput.getText().toString());
		userInfo.put("realname", realnameInput.getText().toString());
		userInfo.put("qq", qqInput.getText().toString());
		userInfo.put("weixin", weixinInput.getText().toString());
		userInfo.put("identityNo", identityNoInput.getText().toString());
		userInfo.put("descr", descrInput.getText().toString());
		userInfo.put("email", emailInput.getText().toString());
	}
	
	// 会面方式 选择对话框
		private void showDatingTypeDialog() {
			// Single-wheel picker pattern shared by most fields. AreaData.initList runs before the
			// cache check, so it runs on every open, even when the cached dialog is reused. The
			// wheel is built only on the first open. It starts at the stored value's index,
			// matched on "value", or at 0 when nothing is stored.
			List items = AreaData.datingTypes;
			AreaData.initList(items, false);
			int radix = 0;
			if (datingTypeDialog != null) {
				datingTypeDialog.show();
				return;
			}
			LinearLayout wheelRoot = new LinearLayout(context);
			wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
			final WheelView wheel3 = new WheelView(context);
			wheel3.setVisibleItems(9);
			wheel3.setCyclic(false);
			final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
			adapter3.setTextKey("name");
			wheel3.setAdapter(adapter3);
			
			// Uses the field itemWidth, the full screen width, because this dialog has only one
			// wheel.
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.gravity = Gravity.LEFT;
			wheelRoot.addView(wheel3, layoutParams3);
			// 设置初始值
			wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("datingType")) ? radix
					: ListUtil.indexOf(items, "value", userInfo.get("datingType").toString()));
			datingTypeDialog = new ConfirmBottomBoxDialog(context);
			// The listener gets the adapter and the wheel rather than the list, so it reads the
			// confirmed item from them.
			datingTypeDialog.setOnConfirmListener(new DatingWheelConfirm(this,adapter3,wheel3));
			datingTypeDialog.setContentLayout(wheelRoot);
			datingTypeDialog.show();
		}

	// 地址选择对话框
	private void showAddressDialog() {
		// Three dependent wheels. The province index selects the city list through
		// AreaData.cities, and the city index selects the county list through AreaData.counties.
		// Each wheel starts at the stored provinceId, cityId or countyId, matched on "id". The
		// changing listeners on wheels 1 and 2 receive the later wheels, and RegionConfirmListener
		// receives all three.
		provinceList = AreaData.provinces(false);
		if (addressDialog != null) {
			addressDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel1 = new WheelView(context);
		wheel1.setVisibleItems(9);
		wheel1.setCyclic(false);
		final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(provinceList);
		adapter1.setTextKey("name");
		wheel1.setAdapter(adapter1);
		// 初始化城市省份值
		int radix = ListUtil.indexOf(provinceList,"id", userInfo.get("provinceId").toString());
		wheel1.setCurrentItem(radix);
		final WheelView wheel2 = new WheelView(context);
		wheel2.setVisibleItems(9);
		wheel2.setCyclic(false);
		// cities is called with the province's wheel position, not its id, so the city list
		// depends on the order of provinceList.
		cityList = AreaData.cities(radix, false);
		final ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(cityList);
		adapter2.setTextKey("name");
		wheel2.setAdapter(adapter2);
		// 初始化城市市区值
		int radix2 = ListUtil.indexOf(cityList,"id", userInfo.get("cityId").toString());
		wheel2.setCurrentItem(radix2);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		// counties takes the city list together with the chosen city position.
		countyList = AreaData.counties(cityList, radix2, false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(countyList);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 初始化区县值
		wheel3.setCurrentItem(ListUtil.indexOf(countyList,"id", userInfo.get("countyId").toString()));
		// A local itemWidth shadows the field. Each of the three wheels gets a third of the
		// screen, with weight 1 to share any leftover space; a 1080-pixel screen gives 360 pixels
		// each.
		int itemWidth = AppUtil.screenWidth / 3;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.RIGHT;
		wheelRoot.addView(wheel1, layoutParams);
		wheelRoot.addView(wheel2, layoutParams2);
		wheelRoot.addView(wheel3, layoutParams3);
		// The province listener gets both later wheels and the city listener gets only the county
		// wheel, matching which wheels depend on each one.
		wheel1.addChangingListener(new EditUserRegionWheelListener(this, wheel2, wheel3));
		wheel2.addChangingListener(new AddressCityWheelListener(this, wheel3));
		addressDialog = new ConfirmBottomBoxDialog(context);
		addressDialog.setOnConfirmListener(new RegionConfirmListener(this,wheel1,wheel2,wheel3));
		addressDialog.setContentLayout(wheelRoot);
		addressDialog.show();
	}

	// 出生年月日选择对话框
	private void showBirthdayDialog() {
		// Builds year, month and day wheels from the stored birthday in epoch milliseconds. Each
		// wheel starts at its date part, matched on "value" as a decimal string. The day list
		// depends on year and month, so both changing listeners and BirthdayPickerListener receive
		// all three wheels. The date is read only on the first open.
		if (birthdayDialog != null) {
			birthdayDialog.show();
			return;
		}
		// Long.valueOf throws NumberFormatException if birthday is not a plain integer string, and
		// this line has no surrounding catch.
		Date birthday = new Date(Long.valueOf(userInfo.get("birthday")
				.toString()));
		yearList = AreaData.birthYears;
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel1 = new WheelView(context);
		wheel1.setVisibleItems(9);
		wheel1.setCyclic(false);
		final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(yearList);
		adapter1.setTextKey("name");
		wheel1.setAdapter(adapter1);
		// 初始化年份值
		int radix = ListUtil.indexOf(yearList,"value", CommonUtils.getYear(birthday) + "");
		wheel1.setCurrentItem(radix);
		final WheelView wheel2 = new WheelView(context);
		wheel2.setVisibleItems(9);
		wheel2.setCyclic(false);
		monthList = AreaData.months;
		final ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(monthList);
		adapter2.setTextKey("name");
		wheel2.setAdapter(adapter2);
		// 初始化月分值
		int radix2 = ListUtil.indexOf(monthList,"value", CommonUtils.getMonth(birthday) + "");
		wheel2.setCurrentItem(radix2);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		// If AreaData.days fails, the error is logged and dayList keeps its previous value before
		// it goes into the adapter.
		try {
			dayList = AreaData.days(CommonUtils.getYear(birthday) + "",
					CommonUtils.getMonth(birthday) + "");
		} catch (Exception ex) {
			ErrorLogger.logError(context, ex);
		}
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(dayList);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 初始化天分值
		wheel3.setCurrentItem(ListUtil.indexOf(dayList,"value", CommonUtils.getDay(birthday) + ""));
		int itemWidth = AppUtil.screenWidth / 3;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.RIGHT;
		wheelRoot.addView(wheel1, layoutParams);
		wheelRoot.addView(wheel2, layoutParams2);
		wheelRoot.addView(wheel3, layoutParams3);
		wheel1.addChangingListener(new EditUserAreaListener(this, wheel1, wheel2,
				wheel3));
		wheel2.addChangingListener(new CityPickerListener(this,wheel1,wheel2,wheel3));
		birthdayDialog = new ConfirmBottomBoxDialog(context);
		birthdayDialog.setOnConfirmListener(new BirthdayPickerListener(this,wheel1,wheel2,wheel3));
		birthdayDialog.setContentLayout(wheelRoot);
		birthdayDialog.show();
	}

	// 血型选择对话框
	private void showBloodDialog() {
		// Blood-type picker following the single-wheel pattern. BloodPickClickListener handles the
		// confirmed choice.
		List items = AreaData.bloodTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (bloodDialog != null) {
			bloodDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("blood")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("blood").toString()));
		bloodDialog = new ConfirmBottomBoxDialog(context);
		bloodDialog.setOnConfirmListener(new BloodPickClickListener(this,adapter3,wheel3));
		bloodDialog.setContentLayout(wheelRoot);
		bloodDialog.show();
	}

	// 车辆拥有 选择对话框
	private void showCarDialog() {
		// AreaData.carTypes is the same list object that showWantCarDialog passes to initList with
		// true. This dialog passes false on every open.
		List items = AreaData.carTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (carDialog != null) {
			carDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("car")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("car").toString()));
		carDialog = new ConfirmBottomBoxDialog(context);
		carDialog.setOnConfirmListener(new EditUserCarClick(this,adapter3,wheel3));
		carDialog.setContentLayout(wheelRoot);
		carDialog.show();
	}

	// 子女 选择对话框
	private void showChildDialog() {
		// childTypes is also used by showWantChildDialog with initList(true). The start position
		// is 0 when no child value is stored.
		List items = AreaData.childTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (childDialog != null) {
			childDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("child")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("child").toString()));
		childDialog = new ConfirmBottomBoxDialog(context);
		childDialog.setOnConfirmListener(new ChildOptionClickListener(this,adapter3,wheel3));
		childDialog.setContentLayout(wheelRoot);
		childDialog.show();
	}

	// 学历 选择对话框
	private void showDegreeDialog() {
		// The start index is chosen in an explicit if: the stored degree's index, or 0.
		// degreeTypes is also the list behind both wheels of showWantDegreeDialog.
		List items = AreaData.degreeTypes;
		AreaData.initList(items, false);
		if (degreeDialog != null) {
			degreeDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3,layoutParams3);
		// 设置初始值
		if (!ObjectUtil.isEmpty(userInfo.get("degree"))) {
			wheel3.setCurrentItem(ListUtil.indexOf(items,"value", userInfo.get("degree").toString()));
		} else {
			wheel3.setCurrentItem(0);
		}
		degreeDialog = new ConfirmBottomBoxDialog(context);
		degreeDialog.setOnConfirmListener(new DegreePickListener(this,adapter3,wheel3));
		degreeDialog.setContentLayout(wheelRoot);
		degreeDialog.show();
	}

	// 家中排行 选择对话框
	private void showFamilyTopDialog() {
		// Family-rank picker. FamilyWheelConfirm gets the adapter and wheel, and the wheel starts
		// at index 0 when familyTop is empty.
		List items = AreaData.familyTopTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (familyTopDialog != null) {
			familyTopDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("familyTop")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("familyTop").toString()));
		familyTopDialog = new ConfirmBottomBoxDialog(context);
		familyTopDialog.setOnConfirmListener(new FamilyWheelConfirm(this,adapter3,wheel3));
		familyTopDialog.setContentLayout(wheelRoot);
		familyTopDialog.show();
	}
	
	// 信仰选择对话框
	private void showGodDialog() {
		// Belief picker following the single-wheel pattern, confirmed through GodPickClick.
		List items = AreaData.godTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (godDialog != null) {
			godDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("god")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("god").toString()));
		godDialog = new ConfirmBottomBoxDialog(context);
		godDialog.setOnConfirmListener(new GodPickClick(this,adapter3,wheel3));
		godDialog.setContentLayout(wheelRoot);
		godDialog.show();
	}
	
	// 身高的选择
	private void showHeightDialog() {
		// heightTypes is shared with showWantHeightDialog, which calls initList with true. Here
		// the single wheel uses weight 1 so it fills the row.
		List items = AreaData.heightTypes;
		AreaData.initList(items, false);
		if (heightDialog != null) {
			heightDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 设置格式
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		int radix = 0;
		if (!ObjectUtil.isEmpty(userInfo.get("height"))) {
			radix = ListUtil.indexOf(items,"value",
					userInfo.get("height").toString());
		} else {
			// Without a stored height, the wheel starts at the item whose value is "165" instead
			// of at index 0.
			radix = ListUtil.indexOf(items,"value", "165");// 165默认值
		}
		wheel3.setCurrentItem(radix);
		heightDialog = new ConfirmBottomBoxDialog(context);
		heightDialog.setOnConfirmListener(new HeightPickListener(this,adapter3,wheel3));
		heightDialog.setContentLayout(wheelRoot);
		heightDialog.show();
	}
	
	// 家乡地址选择对话框
	private void showHometownDialog() {
		// Same three-wheel cascade as the address dialog, but each level starts from the hometown
		// id. ObjectUtil.toStr falls back to the user's current address id when the hometown id is
		// unset, so a user without a hometown sees their residence preselected. The fallback
		// provinceId, cityId and countyId strings are evaluated even when hometown ids exist, so
		// those keys must be present.
		provinceList = AreaData.provinces(false);
		if (hometownDialog != null) {
			hometownDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel1 = new WheelView(context);
		wheel1.setVisibleItems(9);
		wheel1.setCyclic(false);
		final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(provinceList);
		adapter1.setTextKey("name");
		wheel1.setAdapter(adapter1);
		// 初始化城市省份值
		int radix = ListUtil.indexOf(provinceList,"id",
				ObjectUtil.toStr(userInfo.get("hometownProvinceId"), userInfo.get("provinceId").toString()));
		wheel1.setCurrentItem(radix);
		final WheelView wheel2 = new WheelView(context);
		wheel2.setVisibleItems(9);
		wheel2.setCyclic(false);
		cityList = AreaData.cities(radix, false);
		final ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(cityList);
		adapter2.setTextKey("name");
		wheel2.setAdapter(adapter2);
		// 初始化城市市区值
		int radix2 = ListUtil.indexOf(cityList,"id",
				ObjectUtil.toStr(userInfo.get("hometownCityId"), userInfo.get("cityId").toString()));
		wheel2.setCurrentItem(radix2);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		countyList = AreaData.counties(cityList, radix2, false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(countyList);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);

		// 初始化区县值
		wheel3.setCurrentItem(ListUtil.indexOf(countyList,"id",
				ObjectUtil.toStr(userInfo.get("hometownCountyId"), userInfo.get("countyId").toString())));
		int itemWidth = AppUtil.screenWidth / 3;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.RIGHT;
		wheelRoot.addView(wheel1, layoutParams);
		wheelRoot.addView(wheel2, layoutParams2);
		wheelRoot.addView(wheel3, layoutParams3);
		// RegionWheelListener and HometownCityWheelListener are separate from the address dialog's
		// listeners, although the wheels are wired the same way.
		wheel1.addChangingListener(new RegionWheelListener(this,
				wheel2, wheel3));
		wheel2.addChangingListener(new HometownCityWheelListener(this,
				wheel3));
		hometownDialog = new ConfirmBottomBoxDialog(context);
		hometownDialog.setOnConfirmListener(new HometownPickListener(this,wheel1,wheel2,wheel3));
		hometownDialog.setContentLayout(wheelRoot);
		hometownDialog.show();
	}

	// 房屋拥有 选择对话框
	private void showHouseDialog() {
		// houseTypes is shared with showWantHouseDialog. EditUserHouseClick confirms the choice.
		List items = AreaData.houseTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (houseDialog != null) {
			houseDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("house")) ? radix
				: ListUtil.indexOf(items, "value",
						userInfo.get("house").toString()));
		houseDialog = new ConfirmBottomBoxDialog(context);
		houseDialog.setOnConfirmListener(new EditUserHouseClick(this,adapter3,wheel3));
		houseDialog.setContentLayout(wheelRoot);
		houseDialog.show();
	}

	// 职业 选择对话框
	private void showJobDialog() {
		// jobTypes is shared with showWantJobDialog. The wheel starts at 0 when job is empty.
		List items = AreaData.jobTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (jobDialog != null) {
			jobDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("job")) ? radix
				: ListUtil.indexOf(items,"value",
						userInfo.get("job").toString()));
		jobDialog = new ConfirmBottomBoxDialog(context);
		jobDialog.setOnConfirmListener(new EditUserJobClick(this,adapter3,wheel3));
		jobDialog.setContentLayout(wheelRoot);
		jobDialog.show();
	}
	
	// 情感经历选择对话框
		private void showLoveTimesDialog() {
			// Relationship-history picker. EditUserLoveTimesConfirm gets the adapter and wheel.
			List items = AreaData.loveTimesTypes;
			AreaData.initList(items, false);
			int radix = 0;
			if (loveTimesDialog != null) {
				loveTimesDialog.show();
				return;
			}
			LinearLayout wheelRoot = new LinearLayout(context);
			wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
			final WheelView wheel3 = new WheelView(context);
			wheel3.setVisibleItems(9);
			wheel3.setCyclic(false);
			final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
			adapter3.setTextKey("name");
			wheel3.setAdapter(adapter3);
			// 装配Dialog
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.gravity = Gravity.LEFT;
			wheelRoot.addView(wheel3, layoutParams3);
			// 设置初始值
			wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("loveTimes")) ? radix
					: ListUtil.indexOf(items,"value", userInfo.get("loveTimes").toString()));
			loveTimesDialog = new ConfirmBottomBoxDialog(context);
			loveTimesDialog.setOnConfirmListener(new EditUserLoveTimesConfirm(this,adapter3,wheel3));
			loveTimesDialog.setContentLayout(wheelRoot);
			loveTimesDialog.show();
		}
		
	// 婚姻状态选择对话框
	private void showMarriageDialog() {
		// marriageTypes is shared with showWantMarriageDialog, which passes true to initList.
		List items = AreaData.marriageTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (marriageDialog != null) {
			marriageDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("marriage")) ? radix
				: ListUtil.indexOf(items,"value",
						userInfo.get("marriage").toString()));
		marriageDialog = new ConfirmBottomBoxDialog(context);
		marriageDialog.setOnConfirmListener(new EditUserMarriageClick(this,adapter3,wheel3));
		marriageDialog.setContentLayout(wheelRoot);
		marriageDialog.show();
	}


	// 提示框
	private void showMsg(String msg) {
		// One MsgDialog is reused. Each call replaces its message, so a second call before
		// dismissal shows only the newer text.
		if (msgDialog == null) {
			msgDialog = new MsgDialog(context);
		}
		msgDialog.setMessage(msg);
		msgDialog.show();
	}

	// 意向婚时选择对话框
	private void showMarriageTimeDialog() {
		// Marriage-timing picker. Unlike most pickers, it has no layout comment, but it follows
		// the same single-wheel pattern.
		List items = AreaData.marriageTimeTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (marriageTimeDialog != null) {
			marriageTimeDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("marriageTime")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("marriageTime").toString()));
		marriageTimeDialog = new ConfirmBottomBoxDialog(context);
		marriageTimeDialog.setOnConfirmListener(new EditUserMarriageConfirm(this,adapter3,wheel3));
		marriageTimeDialog.setContentLayout(wheelRoot);
		marriageTimeDialog.show();
	}

	// 民族选择对话框
	private void showNationalDialog() {
		// Ethnicity picker following the single-wheel pattern, confirmed through
		// NationalPickClick.
		List items = AreaData.nationalTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (nationalDialog != null) {
			nationalDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 布局Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("national")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("national").toString()));
		nationalDialog = new ConfirmBottomBoxDialog(context);
		nationalDialog.setOnConfirmListener(new NationalPickClick(this,adapter3,wheel3));
		nationalDialog.setContentLayout(wheelRoot);
		nationalDialog.show();
	}

	// 父母选择对话框
	private void showParentStateDialog() {
		// Parent-status picker. ParentWheelConfirm receives the adapter and wheel.
		List items = AreaData.parentStateTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (parentStateDialog != null) {
			parentStateDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("parentState")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("parentState").toString()));
		parentStateDialog = new ConfirmBottomBoxDialog(context);
		parentStateDialog.setOnConfirmListener(new ParentWheelConfirm(this,adapter3,wheel3));
		parentStateDialog.setContentLayout(wheelRoot);
		parentStateDialog.show();
	}

	// 薪水的选择对话框
	private void showSalaryDialog() {
		// Salary picker over salaryTypes, which is a separate list from wantSalaryTypes.
		List items = AreaData.salaryTypes;
		AreaData.initList(items, false);
		if (salaryDialog != null) {
			salaryDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		int radix = 2;
		if (!ObjectUtil.isEmpty(userInfo.get("salary"))) {
			radix = ListUtil.indexOf(items,"value",
					userInfo.get("salary").toString());
		}
		wheel3.setCurrentItem(radix);
		salaryDialog = new ConfirmBottomBoxDialog(context);
		salaryDialog.setOnConfirmListener(new SalaryPickListener(this,adapter3,wheel3));
		salaryDialog.setContentLayout(wheelRoot);
		salaryDialog.show();
	}

	// 吸烟拥有 选择对话框
	private void showSmokeDialog() {
		// smokeTypes is shared with showWantSmokeDialog. SmokePickClickListener confirms the
		// choice.
		List items = AreaData.smokeTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (smokeDialog != null) {
			smokeDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("smoke")) ? radix
				: ListUtil.indexOf(items, "value",
						userInfo.get("smoke").toString()));
		smokeDialog = new ConfirmBottomBoxDialog(context);
		smokeDialog.setOnConfirmListener(new SmokePickClickListener(this,adapter3,wheel3));
		smokeDialog.setContentLayout(wheelRoot);
		smokeDialog.show();
	}

	// 感情状态选择对话框
	private void showStateDialog() {
		// Relationship-state picker. fillViews writes stateText without an emptiness check, while
		// here an empty state starts the wheel at 0.
		List items = AreaData.stateTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (stateDialog != null) {
			stateDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("state")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("state").toString()));
		stateDialog = new ConfirmBottomBoxDialog(context);
		stateDialog.setOnConfirmListener(new EditUserStateConfirm(this,adapter3,wheel3));
		stateDialog.setContentLayout(wheelRoot);
		stateDialog.show();
	}

	// 期望地址选择对话框
	private void showWantAddrDialog() {
		// The province list is built with true. An unset wantProvinceId gives the city wheel
		// AreaData.defaultAreaList, and an unset wantCityId gives the county wheel that same list.
		// Start positions use the wanted ids and fall back to the user's own address ids.
		provinceList = AreaData.provinces(true);
		if (wantAddrDialog != null) {
			wantAddrDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel1 = new WheelView(context);
		wheel1.setVisibleItems(9);
		wheel1.setCyclic(false);
		final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter(provinceList);
		adapter1.setTextKey("name");
		wheel1.setAdapter(adapter1);
		// 初始化城市省份值
		int radix = ListUtil.indexOf(provinceList,"id",
				ObjectUtil.toStr(userInfo.get("wantProvinceId"),userInfo.get("provinceId").toString()));
		wheel1.setCurrentItem(radix);
		final WheelView wheel2 = new WheelView(context);
		wheel2.setVisibleItems(9);
		wheel2.setCyclic(false);
		if(ObjectUtil.isEmpty(userInfo.get("wantProvinceId"))){
			cityList = AreaData.defaultAreaList;
		}
		else{
			// The province's wheel position is lowered by one before AreaData.cities. For example,
			// position 5 requests cities(4, true).
			cityList = AreaData.cities(radix-1, true);
		}
		final ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(cityList);
		adapter2.setTextKey("name");
		wheel2.setAdapter(adapter2);
		// 初始化城市市区值
		int radix2 = ListUtil.indexOf(cityList,"id",
				ObjectUtil.toStr(userInfo.get("wantCityId"),userInfo.get("cityId").toString()));
		wheel2.setCurrentItem(radix2);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		if(ObjectUtil.isEmpty(userInfo.get("wantCityId"))){
			countyList = AreaData.defaultAreaList;
		}
		else{
			countyList = AreaData.counties(cityList, radix2, true);
		}
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(countyList);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);

		// 初始化区县值
		wheel3.setCurrentItem(ListUtil.indexOf(countyList,"id",
				ObjectUtil.toStr(userInfo.get("wantCountyId"),userInfo.get("countyId").toString())));
		int itemWidth = AppUtil.screenWidth / 3;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.RIGHT;
		wheelRoot.addView(wheel1, layoutParams);
		wheelRoot.addView(wheel2, layoutParams2);
		wheelRoot.addView(wheel3, layoutParams3);
		wheel1.addChangingListener(new ProvinceWheelListener(this,
				wheel2, wheel3));
		wheel2.addChangingListener(new CityWheelListener(this,
				wheel3));
		wantAddrDialog = new ConfirmBottomBoxDialog(context);
		// AddressConfirmListener gets all three wheels. ProvinceWheelListener and
		// CityWheelListener drive the cascade on scroll.
		wantAddrDialog.setOnConfirmListener(new AddressConfirmListener(this,wheel1,wheel2,wheel3));
		wantAddrDialog.setContentLayout(wheelRoot);
		wantAddrDialog.show();
	}

	// 期望年龄选择对话框
	private void showWantAgeDialog() {
		// Two wheels over the same AreaData.ageTypes list hold the lower and upper bound. Stored
		// bounds are epoch-millisecond dates that CommonUtils.ageOf turns into ages, and an unset
		// bound uses the date 18 years ago. The wheel position is age minus 18, so the first list
		// item corresponds to age 18; a stored date 25 years back lands on index 7.
		if (wantAgeDialog != null) {
			wantAgeDialog.show();
			return;
		}
		wantAgeList = AreaData.ageTypes;
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel1 = new WheelView(context);
		wheel1.setVisibleItems(9);
		wheel1.setCyclic(false);
		final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter<String>(wantAgeList);
		adapter1.setTextKey("name");
		wheel1.setAdapter(adapter1);
		// 初始化最小年龄
		int radix = ObjectUtil.isEmpty(userInfo.get("wantAgeMin")) ? CommonUtils
				.ageOf(CommonUtils.yearsAgo(18)) : CommonUtils
				.ageOf(new Date(Long.parseLong(userInfo.get("wantAgeMin").toString())));
				wheel1.setCurrentItem(radix - 18);

		// 最大年龄
		final WheelView wheel2 = new WheelView(context);
		wheel2.setVisibleItems(9);
		wheel2.setCyclic(false);
		// The max wheel uses the very same list object as the min wheel.
		wantAgeMaxList = AreaData.ageTypes;
		final ArrayWheelAdapter adapter2 = new ArrayWheelAdapter<String>(wantAgeMaxList);
		adapter2.setTextKey("name");
		wheel2.setAdapter(adapter2);

		// 初始化最大年龄
		int radix2 = ObjectUtil.isEmpty(userInfo.get("wantAgeMax")) ? CommonUtils
				.ageOf(CommonUtils.yearsAgo(18)) : CommonUtils
				.ageOf(new Date(Long.parseLong(userInfo.get("wantAgeMax").toString())));
				wheel2.setCurrentItem(radix2 - 18);

		// Half the screen width per wheel, so a 1080-pixel screen gives 540 pixels each.
		int itemWidth = AppUtil.screenWidth / 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.RIGHT;
		wheelRoot.addView(wheel1, layoutParams);
		wheelRoot.addView(wheel2, layoutParams2);
		// Each scroll listener gets both wheels. AgeConfirmClickListener reads both when the user
		// confirms.
		wheel1.addChangingListener(new StartAgeScrollListener(this, wheel1,wheel2));
		wheel2.addChangingListener(new EndAgeScrollListener(this,wheel1,wheel2));
		wantAgeDialog = new ConfirmBottomBoxDialog(context);
		wantAgeDialog.setOnConfirmListener(new AgeConfirmClickListener(this, wheel1, wheel2));
		wantAgeDialog.setContentLayout(wheelRoot);
		wantAgeDialog.show();
	}

	// 期望车辆选择对话框
		private void showWantCarDialog() {
			// Want pickers pass true to initList on the same list the personal pickers use. With
			// no stored preference the wheel starts at 0.
			List items = AreaData.carTypes;
			AreaData.initList(items, true);
			int radix = 0;
			if (wantCarDialog != null) {
				wantCarDialog.show();
				return;
			}
			LinearLayout wheelRoot = new LinearLayout(context);
			wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
			final WheelView wheel3 = new WheelView(context);
			wheel3.setVisibleItems(9);
			wheel3.setCyclic(false);
			final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
			adapter3.setTextKey("name");
			wheel3.setAdapter(adapter3);
			// 装配Dialog
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.gravity = Gravity.LEFT;
			wheelRoot.addView(wheel3, layoutParams3);
			// 设置初始值
			wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantCar")) ? radix
					: ListUtil.indexOf(items, "value",
							userInfo.get("wantCar").toString()));
			wantCarDialog = new ConfirmBottomBoxDialog(context);
			wantCarDialog.setOnConfirmListener(new WantCarClickListener(this,adapter3,wheel3));
			wantCarDialog.setContentLayout(wheelRoot);
			wantCarDialog.show();
		}
		
		// 期望子女选择对话框
		private void showWantChildDialog() {
			// Wanted-children picker over childTypes with initList(true), confirmed by
			// WantChildConfirmListener.
			List items = AreaData.childTypes;
			AreaData.initList(items, true);
			int radix = 0;
			if (wantChildDialog != null) {
				wantChildDialog.show();
				return;
			}
			LinearLayout wheelRoot = new LinearLayout(context);
			wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
			final WheelView wheel3 = new WheelView(context);
			wheel3.setVisibleItems(9);
			wheel3.setCyclic(false);
			final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
			adapter3.setTextKey("name");
			wheel3.setAdapter(adapter3);
			// 布局对话框
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.gravity = Gravity.LEFT;
			wheelRoot.addView(wheel3, layoutParams3);
			// 设置初始值
			wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantChild")) ? radix
					: ListUtil.indexOf(items,"value",
							userInfo.get("wantChild").toString()));
			wantChildDialog = new ConfirmBottomBoxDialog(context);
			wantChildDialog.setOnConfirmListener(new WantChildConfirmListener(this,adapter3,wheel3));
			wantChildDialog.setContentLayout(wheelRoot);
			wantChildDialog.show();
		}
		
		// 期望学历选择对话框
		private void showWantDegreeDialog() {
			// The min and max wheels share one list object, because wantDegreeMaxList is assigned
			// wantDegreeList. Start positions look up the stored min and max on "value" and use
			// the literal strings "18" and "60" when a bound is unset.
			List items = AreaData.degreeTypes;
			AreaData.initList(items, true);
			wantDegreeList = items;
			if (wantDegreeDialog != null) {
				wantDegreeDialog.show();
				return;
			}
			LinearLayout wheelRoot = new LinearLayout(context);
			wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
			final WheelView wheel1 = new WheelView(context);
			wheel1.setVisibleItems(9);
			wheel1.setCyclic(false);
			final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter<Map>(wantDegreeList);
			adapter1.setTextKey("name");
			wheel1.setAdapter(adapter1);
			// 初始化
			wheel1.setCurrentItem(ListUtil.indexOf(wantDegreeList,"value",
					ObjectUtil.toStr(userInfo.get("wantDegreeMin"), "18")));

			// 最高学历
			final WheelView wheel2 = new WheelView(context);
			wheel2.setVisibleItems(9);
			wheel2.setCyclic(false);
			wantDegreeMaxList = wantDegreeList;
			final ArrayWheelAdapter adapter2 = new ArrayWheelAdapter<Map>(wantDegreeMaxList);
			adapter2.setTextKey("name");
			wheel2.setAdapter(adapter2);
			// 初始化最高学历
			wheel2.setCurrentItem(ListUtil.indexOf(wantDegreeMaxList,"value",
					ObjectUtil.toStr(userInfo.get("wantDegreeMax"), "60")));
			int itemWidth = AppUtil.screenWidth / 2;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			layoutParams.gravity = Gravity.LEFT;
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
					itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			layoutParams3.gravity = Gravity.RIGHT;
			wheelRoot.addView(wheel1, layoutParams);
			wheelRoot.addView(wheel2, layoutParams2);
			// DegreeStartWheelListener and DegreeEndWheelListener each get both wheels, and
			// DegreeConfirmClickListener reads both on confirm.
			wheel1.addChangingListener(new DegreeStartWheelListener(this,wheel1,wheel2));
			wheel2.addChangingListener(new DegreeEndWheelListener(this, wheel1,wheel2));
			wantDegreeDialog = new ConfirmBottomBoxDialog(context);
			wantDegreeDialog.setOnConfirmListener(new DegreeConfirmClickListener(this, wheel1,wheel2));
			wantDegreeDialog.setContentLayout(wheelRoot);
			wantDegreeDialog.show();
		}
		
	// 意向身高的选择对话框
	private void showWantHeightDialog() {
		// Both height wheels share one list object. An unset bound starts at index 0, unlike the
		// degree and salary ranges, which look up default values.
		List items = AreaData.heightTypes;
		AreaData.initList(items, true);
		wantHeightList = items;
		if (wantHeightDialog != null) {
			wantHeightDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel1 = new WheelView(context);
		wheel1.setVisibleItems(9);
		wheel1.setCyclic(false);
		final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter<Map>(wantHeightList);
		adapter1.setTextKey("name");
		wheel1.setAdapter(adapter1);
		// 初始化最低身高
		wheel1.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantHeightMin")) ? 0
				: ListUtil.indexOf(wantHeightList,"value", userInfo.get("wantHeightMin").toString()));

		// 最高身高
		final WheelView wheel2 = new WheelView(context);
		wheel2.setVisibleItems(9);
		wheel2.setCyclic(false);
		wantHeightMaxList = wantHeightList;
		final ArrayWheelAdapter adapter2 = new ArrayWheelAdapter<Map>(wantHeightMaxList);
		adapter2.setTextKey("name");
		wheel2.setAdapter(adapter2);
		// 初始化最高身高
		wheel2.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantHeightMax")) ? 0
				: ListUtil.indexOf(wantHeightMaxList,"value", userInfo.get("wantHeightMax").toString()));
		int itemWidth = AppUtil.screenWidth / 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
				itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.RIGHT;
		wheelRoot.addView(wheel1, layoutParams);
		wheelRoot.addView(wheel2, layoutParams2);
		// HeightStartWheelListener and HeightRangeWheelListener each receive both wheels, and
		// HeightPickerConfirmListener reads the final pair.
		wheel1.addChangingListener(new HeightStartWheelListener(this,wheel1,wheel2));
		wheel2.addChangingListener(new HeightRangeWheelListener(this, wheel1,wheel2));
		wantHeightDialog = new ConfirmBottomBoxDialog(context);
		wantHeightDialog.setOnConfirmListener(new HeightPickerConfirmListener(this, wheel1,wheel2));
		wantHeightDialog.setContentLayout(wheelRoot);
		wantHeightDialog.show();
	}

	// 意向房屋选择对话框
	private void showWantHouseDialog() {
		// Wanted-house picker over houseTypes with initList(true), confirmed by
		// WantHouseClickListener.
		List items = AreaData.houseTypes;
		AreaData.initList(items, true);
		int radix = 0;
		if (wantHouseDialog != null) {
			wantHouseDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantHouse")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("wantHouse").toString()));
		wantHouseDialog = new ConfirmBottomBoxDialog(context);
		wantHouseDialog.setOnConfirmListener(new WantHouseClickListener(this,adapter3,wheel3));
		wantHouseDialog.setContentLayout(wheelRoot);
		wantHouseDialog.show();
	}

	// 意向职业选择对话框
	private void showWantJobDialog() {
		// Wanted-job picker over jobTypes with initList(true). It starts at 0 when wantJob is
		// empty.
		List items = AreaData.jobTypes;
		AreaData.initList(items, true);
		int radix = 0;
		if (wantJobDialog != null) {
			wantJobDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantJob")) ? radix
				: ListUtil.indexOf(items,"value",
						userInfo.get("wantJob").toString()));
		wantJobDialog = new ConfirmBottomBoxDialog(context);
		wantJobDialog.setOnConfirmListener(new WantJobClickListener(this,adapter3,wheel3));
		wantJobDialog.setContentLayout(wheelRoot);
		wantJobDialog.show();
	}

	// 期望婚姻选择对话框
	private void showWantMarriageDialog() {
		// Wanted-marriage picker over marriageTypes with initList(true), confirmed by
		// WantMarriageConfirmListener.
		List items = AreaData.marriageTypes;
		AreaData.initList(items, true);
		int radix = 0;
		if (wantMarriageDialog != null) {
			wantMarriageDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);

		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantMarriage")) ? radix
				: ListUtil.indexOf(items,"value",
						userInfo.get("wantMarriage").toString()));
		wantMarriageDialog = new ConfirmBottomBoxDialog(context);
		wantMarriageDialog.setOnConfirmListener(new WantMarriageConfirmListener(this,adapter3,wheel3));
		wantMarriageDialog.setContentLayout(wheelRoot);
		wantMarriageDialog.show();
	}

	// 期望薪水选择对话框
	private void showWantSalaryDialog() {
		// Uses AreaData.wantSalaryTypes, a separate list from salaryTypes, with the same two-wheel
		// layout as the degree range. Unset bounds fall back to the literal values "18" and "60".
		List items = AreaData.wantSalaryTypes;
		AreaData.initList(items, true);
		wantSalaryList = items;
		if (wantSalaryDialog != null) {
			wantSalaryDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel1 = new WheelView(context);
		wheel1.setVisibleItems(9);
		wheel1.setCyclic(false);
		final ArrayWheelAdapter adapter1 = new ArrayWheelAdapter<Map>(wantSalaryList);
		adapter1.setTextKey("name");
		wheel1.setAdapter(adapter1);
		// 初始化最低薪水
		wheel1.setCurrentItem(ListUtil.indexOf(wantSalaryList,"value",
				ObjectUtil.toStr(userInfo.get("wantSalaryMin"), "18")));

		// 最高薪水
		final WheelView wheel2 = new WheelView(context);
		wheel2.setVisibleItems(9);
		wheel2.setCyclic(false);
		wantSalaryMaxList = wantSalaryList;
		final ArrayWheelAdapter adapter2 = new ArrayWheelAdapter<Map>(wantSalaryMaxList);
		adapter2.setTextKey("name");
		wheel2.setAdapter(adapter2);
		// 初始化最高薪水
		wheel2.setCurrentItem(ListUtil.indexOf(wantSalaryMaxList,"value",
				ObjectUtil.toStr(userInfo.get("wantSalaryMax"), "60")));
		int itemWidth = AppUtil.screenWidth / 2;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.RIGHT;
		wheelRoot.addView(wheel1, layoutParams);
		wheelRoot.addView(wheel2, layoutParams2);
		// WheelChangeListener and WheelRangeListener each get both wheels, and SalaryWheelListener
		// confirms the pair.
		wheel1.addChangingListener(new WheelChangeListener(this, wheel1,wheel2));
		wheel2.addChangingListener(new WheelRangeListener(this,wheel1,wheel2));
		wantSalaryDialog = new ConfirmBottomBoxDialog(context);
		wantSalaryDialog.setOnConfirmListener(new SalaryWheelListener(this, wheel1, wheel2));
		wantSalaryDialog.setContentLayout(wheelRoot);
		wantSalaryDialog.show();
	}

	// 期望吸烟情况选择对话框
		private void showWantSmokeDialog() {
			// Wanted-smoking picker over smokeTypes with initList(true), confirmed by
			// EditUserSmokeConfirmListener.
			List items = AreaData.smokeTypes;
			AreaData.initList(items, true);
			int radix = 0;
			if (wantSmokeDialog != null) {
				wantSmokeDialog.show();
				return;
			}
			LinearLayout wheelRoot = new LinearLayout(context);
			wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
			final WheelView wheel3 = new WheelView(context);
			wheel3.setVisibleItems(9);
			wheel3.setCyclic(false);
			final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
			adapter3.setTextKey("name");
			wheel3.setAdapter(adapter3);
			
			// 装配Dialog
			LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams3.gravity = Gravity.LEFT;
			wheelRoot.addView(wheel3, layoutParams3);
			// 设置初始值
			wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantSmoke")) ? radix
					: ListUtil.indexOf(items,"value", userInfo.get("wantSmoke").toString()));
			wantSmokeDialog = new ConfirmBottomBoxDialog(context);
			wantSmokeDialog.setOnConfirmListener(new EditUserSmokeConfirmListener(this,adapter3,wheel3));
			wantSmokeDialog.setContentLayout(wheelRoot);
			wantSmokeDialog.show();
		}
	
	// 期望喝酒情况选择对话框
	private void showWantWineDialog() {
		// Wanted-drinking picker over wineTypes with initList(true), confirmed by
		// EditUserWantWineClickListener.
		List items = AreaData.wineTypes;
		AreaData.initList(items, true);
		int radix = 0;
		if (wantWineDialog != null) {
			wantWineDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wantWine")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("wantWine").toString()));
		wantWineDialog = new ConfirmBottomBoxDialog(context);
		wantWineDialog.setOnConfirmListener(new EditUserWantWineClickListener(this,adapter3,wheel3));
		wantWineDialog.setContentLayout(wheelRoot);
		wantWineDialog.show();
	}

	// 体重的选择对话框
	private void showWeightDialog() {
		// weightTypes with a single full-width wheel of weight 1, the same layout as the height
		// picker.
		List items = AreaData.weightTypes;
		AreaData.initList(items, false);
		if (weightDialog != null) {
			weightDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		// 设置格式
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		int radix = 0;
		if (!ObjectUtil.isEmpty(userInfo.get("weight"))) {
			radix = ListUtil.indexOf(items,"value",
					userInfo.get("weight").toString());
		} else {
			// Without a stored weight, the wheel starts at the item whose value is "55".
			radix = ListUtil.indexOf(items,"value", "55");// 55默认值
		}
		wheel3.setCurrentItem(radix);
		weightDialog = new ConfirmBottomBoxDialog(context);
		weightDialog.setOnConfirmListener(new WeightPickListener(this,adapter3,wheel3));
		weightDialog.setContentLayout(wheelRoot);
		weightDialog.show();
	}

	// 喝酒情况选择对话框
	private void showWineDialog() {
		// wineTypes is shared with showWantWineDialog. WineDrinkPickClickListener confirms the
		// choice.
		List items = AreaData.wineTypes;
		AreaData.initList(items, false);
		int radix = 0;
		if (wineDialog != null) {
			wineDialog.show();
			return;
		}
		LinearLayout wheelRoot = new LinearLayout(context);
		wheelRoot.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheel3 = new WheelView(context);
		wheel3.setVisibleItems(9);
		wheel3.setCyclic(false);
		final ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(items);
		adapter3.setTextKey("name");
		wheel3.setAdapter(adapter3);
		
		// 装配Dialog
		LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams3.gravity = Gravity.LEFT;
		wheelRoot.addView(wheel3, layoutParams3);
		// 设置初始值
		wheel3.setCurrentItem(ObjectUtil.isEmpty(userInfo.get("wine")) ? radix
				: ListUtil.indexOf(items,"value", userInfo.get("wine").toString()));
		wineDialog = new ConfirmBottomBoxDialog(context);
		wineDialog.setOnConfirmListener(new WineDrinkPickClickListener(this,adapter3,wheel3));
		wineDialog.setContentLayout(wheelRoot);
		wineDialog.show();
	}

	// 校验内心独白
	private boolean validateDescr(String descr){
		// Three checks run in order, each with its own warning, and the first failure returns
		// false: a phone number, then other contact details, then banned words. validateInput
		// calls this only for a non-empty description that is within 500 characters.
		if(NumberUtils.containsPhone(descr)){
			AppUtil.showWarning(context, "为保护个人隐私,内心独白中不能包含手机号码");
			return false;
		}
		if(ObjectUtil.containsContact(descr)){
			AppUtil.showWarning(context, "为保护个人隐私,内心独白中不能包含QQ,微信等联系方式");
			return false;
		}
		if(ObjectUtil.containsBannedWord(descr)){
			AppUtil.showWarning(context, "内心独白中不可包含违禁词语");
			return false;
		}
		return true;
	}
	
	// 校验昵称
	private boolean validateNickname(String nickname){
		// Same three checks as validateDescr, in the same order, with nickname-specific warnings.
		// By the time this runs, validateInput has already confirmed the nickname is non-empty and
		// within 15 characters.
		if(NumberUtils.containsPhone(nickname)){
			AppUtil.showWarning(context, "为保护个人隐私,请不要使用手机号码作为昵称");
			return false;
		}
		if(ObjectUtil.containsContact(nickname)){
			AppUtil.showWarning(context, "为保护个人隐私,请不要使用微信,QQ,等联系方式作为昵称");
			return false;
		}
		if(ObjectUtil.containsBannedWord(nickname)){
			AppUtil.showWarning(context, "昵称中不能包含违禁词语");
			return false;
		}
		return true;
	}
	
	// 校验输入
	private boolean validateInput(boolean isSignUp) {
		// Copies the inputs into userInfo first, so the typed text reaches the map even when
		// validation fails. Checks then run in order and stop at the first failure, which shows
		// its message in msgDialog. The nickname is required, must be 1 to 15 characters, and must
		// pass validateNickname. Realname, email, QQ, WeChat and ID number are format-checked only
		// when non-empty.
		readInputsToMap();
		String nickname = nicknameInput.getText().toString();
		String realname = realnameInput.getText().toString();
		String weixin = weixinInput.getText().toString();
		String qq = qqInput.getText().toString();
		String identityNo = identityNoInput.getText().toString();
		String descr = descrInput.getText().toString();
		String email = emailInput.getText().toString();
		if (ObjectUtil.isEmpty(nickname)) {
			showMsg("昵称不能为空");
			return false;
		}
		if (!NumberUtils.checkLength(nickname,1,15,false)) {
			showMsg("请输入15个字符以内,非空格的昵称");
			return false;
		}
		if(!validateNickname(nickname)){
			return false;
		}
		// An empty optional field skips its check entirely, so clearing a field is allowed. Any
		// non-empty text must pass its NumberUtils format check; for example, a blank QQ passes,
		// while any typed QQ goes to NumberUtils.isQq.
		if (!ObjectUtil.isEmpty(realname)
				&& !NumberUtils.checkLength(realname,2,15,false)) {
			showMsg("请输入2-15位个字符以内,非空格的姓名");
			return false;
		}
		if (!ObjectUtil.isEmpty(email) && !NumberUtils.isEmail(email)) {
			showMsg("请输入正确的邮箱\n格式事例: 123456@qq.com");
		    return false;
		}
		if (!ObjectUtil.isEmpty(qq) && !NumberUtils.isQq(qq)) {
			showMsg("请输入正确的QQ号码");
			return false;
		}
		if (!ObjectUtil.isEmpty(weixin) && !NumberUtils.isWeixin(weixin)) {
			showMsg("请输入正确的微信号码");
			return false;
		}
		if (!ObjectUtil.isEmpty(identityNo) && !NumberUtils.isIdCard(identityNo)) {
			showMsg("请输入正确的身份证号码");
			return false;
		}
		
		// The description's length and content checks run only when it is non-empty. Length comes
		// first, so the content checks never see text over 500 characters.
		if (!ObjectUtil.isEmpty(descr)){
			if(!NumberUtils.checkLength(descr, 1, 500, true)){
				showMsg("描述不能超过500个字符");
				return false;
			}
			if(!validateDescr(descr)){
				return false;
			}
		}
		// Reached only when every check has passed, and submitProfile then starts the update
		// thread.
		return true;
	}
}
