/*
 * Shows another user's profile page and gates access to its sections and contact details. onCreate
 * binds the views, parses the profile JSON from the intent into the static userInfo map, then
 * starts background threads for photos, mood, interests and the visitor record. refreshAll
 * re-renders every section from userInfo. Opening mood, detail, label or want pages first checks
 * the viewer's own profile state. Viewing a WeChat or QQ id goes through a chain of checks, then a
 * paid or VIP-free CoinDialog whose callbacks update the local and persisted view counters.
 */
package online.calsanex.yyhl.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.ShareHelper;
import app.device.TextSpans;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.adapter.ViewPagerAdapter;
import me.xingchao.android.xbase.widget.AutoLineView;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.ExpandableTextView;
import me.xingchao.android.xbase.widget.BaseWindow;
import me.xingchao.android.xbase.widget.ViewPager;
import me.xingchao.android.xbase.widget.ZoomScrollView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.util.PermissionUtil;
import online.calsanex.yyhl.widget.CoinDialog;

public class ShowUser extends MyActivity implements CoinDialog.CoinCallback, ZoomScrollView.ZoomScrollViewAction, View.OnClickListener, DialogInterface.OnKeyListener, Chat.ChatUpdateListener {
    /**
     * Profile map being shown. It is static, so it is shared by every instance and outlives this
     * activity; loadUserData replaces it on each launch.
     */
    public static Map userInfo;
    /**
     * Set from outside this class; when it is Msg, the chat icon finishes this page instead of
     * opening a new chat. onDestroy clears it.
     */
    public static Class openedChatClass;
    /**
     * Static share payload filled by buildShareParams and handed to ShareHelper when the share
     * icon is tapped.
     */
    public static Map shareParams = new HashMap();
    Context context = null;
    ViewPagerAdapter photoAdapter = null;
    /**
     * Single mutable parameter object. requestContact and buildPayParams both write into it, and
     * CoinDialog is built around this same object.
     */
    JSONObject payParams = new JSONObject();
    private ImageView backIcon;
    private ImageView shareIcon;
    private ZoomScrollView scrollView;
    private TextView scoreText;
    private TextView idText;
    private TextView titleText;
    private TextView vipText;
    private ExpandableTextView descrText;
    private TextView nicknameText;
    private TextView simpleInfoText;
    TextView weixinText;
    TextView qqText;
    private TextView ageText;
    private TextView heightText;
    private TextView degreeInfoText;
    private TextView salaryText;
    private TextView addrText;
    private TextView marriageTimeText;
    private ImageView reportIcon;
    private TextView reportText;
    private ImageView attentionIcon;
    private ImageView qqIcon;
    private ImageView weixinIcon;
    private ImageView chatIcon;
    TextView attentionText;
    private Button qqButton;
    private Button weixinButton;
    private LinearLayout scoreBox;
    private ImageView identityIcon;
    private ImageView degreeIcon;
    private ImageView jobIcon;
    private ImageView houseIcon;
    private ImageView carIcon;
    private TextView identityText;
    private TextView degreeText;
    private TextView jobText;
    private TextView houseText;
    private TextView carText;
    private TextView degreeText2;
    private TextView jobText2;
    private TextView houseText2;
    private TextView carText2;
    private RelativeLayout moodBox;
    private RelativeLayout detailBox;
    private RelativeLayout labelsBox;
    private RelativeLayout interestBox;
    private RelativeLayout wantBox;
    private TextView moodText;
    private ImageView invitePhotoIcon;
    private LinearLayout photosLayout;
    private AutoLineView labelsView;
    private AutoLineView interestsView;
    ViewPager photoPager;
    ImageView iconView;
    private TextView wantAgeText;
    private TextView wantHeightText;
    private TextView wantDegreeText;
    private TextView wantAddrText;
    ConfirmMsgDialog confirmDialog;
    private BaseWindow disabledDialog;
    CoinDialog payDialog;
    String userId;
    /**
     * Which contact is being requested: 2 for WeChat, 3 for QQ. It is also used as the product id
     * in buildPayParams, so it must stay a valid product id.
     */
    private int contactType = 2;
    private boolean hasMood;
    /**
     * Local copy of the daily contact-view counter, read from AppConfig key 8. It is compared with
     * AppConfig.contactNum in requestContact and increments together with that key in onPaid.
     */
    private int dailyLookCount = 0;
    /**
     * VIP free-view counter from AppConfig key 9. buildPayParams offers a free view while it is
     * below AppConfig.freeContactNum.
     */
    private int vipLookCount = 0;
    private int credit = 0;
    private List labelList = new ArrayList();
    private List interestList = new ArrayList();
    List photoList;
    List<View> photoViews;
    /**
     * Message handler for this screen; the background threads are built with a reference to this
     * activity.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new ShowUserHandler(this);

    /**
     * Starts FollowUserThread with this activity. onClick calls it only when the user is not
     * already followed and is not viewing their own profile.
     */
    private void follow() {
        new FollowUserThread(this).start();
    }

    private void bindClicks() {
        backIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        scoreBox.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        moodBox.setOnClickListener(this);
        detailBox.setOnClickListener(this);
        labelsBox.setOnClickListener(this);
        interestBox.setOnClickListener(this);
        wantBox.setOnClickListener(this);
        invitePhotoIcon.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        attentionIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        weixinIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
    }

    /**
     * Starts VisitorAddThread. loadUserData skips it when the viewer is looking at their own
     * profile, or when either id equals "1".
     */
    private void loadDetails() {
        new VisitorAddThread(this).start();
    }

    /**
     * Does nothing for enabled profiles (enabled == 1). Otherwise it builds a 90% by 70% screen
     * window once and reuses it on later calls. The id and nickname are filled only at creation.
     */
    private void showDisabledDialog() {
        if (ObjectUtil.toInt(userInfo.get("enabled")) == 1) return;

        if (disabledDialog == null) {
            disabledDialog = new BaseWindow(this, R.layout.show_user_disabled_win,
                    (int) (AppUtil.screenWidth * 0.9d), (int) (AppUtil.screenHeight * 0.7d));
            disabledDialog.getWindow().setBackgroundDrawableResource(R.drawable.disabled_notice);

            Window win = disabledDialog.getWindow();
            TextView idText = win.findViewById(R.id.id);
            TextView nicknameText = win.findViewById(R.id.nickname);
            idText.setText(userId);
            nicknameText.setText(userInfo.get("nickname").toString());
            // Back on this dialog closes the whole activity through onKey, so a disabled profile
            // cannot be browsed after the dialog is gone.
            disabledDialog.setOnKeyListener(this);
        }

        disabledDialog.show();
    }

    /**
     * Returns true immediately when viewers look at their own profile. Otherwise a photoState of
     * 2, which is also the value used when the key is missing, opens an upload prompt and returns
     * false. Any earlier confirm dialog is dismissed first, so only one is ever showing.
     */
    final boolean checkPhotoUploaded() {
        if (AppConfig.userId.equals(userId)) return true;

        int photoState = ObjectUtil.toInt(AppConfig.userInfo.get("photoState"), 2);
        if (photoState == 2) {
            if (confirmDialog != null) confirmDialog.dismiss();
            confirmDialog = new ConfirmMsgDialog(context);
            confirmDialog.setMessage("基于真诚原则\n查看前,TA希望你上传3~6张照片");
            confirmDialog.setConfirmText("去上传");
            confirmDialog.setCancelText("残忍离开");
            confirmDialog.setConfirmListener(new ShowUserAlbumListener(this));
            confirmDialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Below 580 it warns that the profile's credit is low and returns false. Cancel finishes the
     * activity; confirm only dismisses the dialog. A credit of 580 or more returns true with no
     * dialog.
     */
    private boolean checkCredit() {
        if (credit < 580) {
            if (confirmDialog != null) confirmDialog.dismiss();

            confirmDialog = new ConfirmMsgDialog(context);
            confirmDialog.setMessage(TextSpans.colorText("该用户的信用分数过低,为防止上当受骗,请确认是否查看TA的资料?", 0, 32, Color.RED));
            confirmDialog.setCancelListener(new ShowUserFinishClickListener(this));
            confirmDialog.setConfirmListener(new DismissClickListener(this));
            confirmDialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the viewer's own contactTimes setting, defaulting to 20 when missing. Only 0 blocks,
     * offering to open settings.
     */
    private boolean checkContactPermission() {
        int contactTimes = ObjectUtil.toInt(AppConfig.userInfo.get("contactTimes"), 20);
        if (contactTimes == 0) {
            if (confirmDialog != null) confirmDialog.dismiss();

            confirmDialog = new ConfirmMsgDialog(context);
            confirmDialog.setMessage("基于平等原则,只有开启查看微信QQ的用户才能查看TA人联系方式");
            confirmDialog.setConfirmText("去开启");
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmListener(new SettingClickListener(this));
            confirmDialog.show();
            return false;
        }

        return true;
    }

    private void loadContactLook() {
        new CheckLookContactThread(this).start();
    }

    private void loadUserData() {
        // Parses the "json" extra. A missing extra or a missing "id" key would fail here before
        // any view is filled.
        userInfo = JSON.parseObject(getIntent().getStringExtra("json"));
        userId = userInfo.get("id").toString();
        // Counters must be read before any contact request, since requestContact compares
        // dailyLookCount against the daily limit.
        dailyLookCount = AppConfig.getCount(8);
        vipLookCount = AppConfig.getCount(9);

        // A sex-based default avatar is shown first; loadIconImage may then replace it with the
        // remote image.
        if (!ObjectUtil.isEmpty(userInfo.get("sex")))
            iconView.setImageResource(AreaData.avatarRes(userInfo));

        loadIconImage();
        loadPhotoList();
        loadMood();
        loadInterests();

        if (!userId.equals(AppConfig.userId) && !AppConfig.userId.equals("1") && !userId.equals("1"))
            loadDetails();
    }

    /**
     * credit is assigned before checkCredit runs. Because of short-circuiting, checkCredit, with
     * its possible warning dialog, is evaluated only for enabled profiles. The verify prompt
     * appears only on the viewer's own enabled, unverified profile, and only if the credit check
     * passed.
     */
    private void fillBasicInfo() {
        credit = ObjectUtil.toInt(userInfo.get("credit"));
        if (ObjectUtil.toInt(userInfo.get("enabled")) == 1 && checkCredit() &&
                AppConfig.userId.equals(userId) && PermissionUtil.isVerified() == false)
            showVerifyDialog();

        scoreText.setText(credit + "");
        idText.setText(" ( ID: " + userId + " )");
        titleText.setText(userInfo.get("nickname").toString());
        nicknameText.setText(userInfo.get("nickname").toString());

        String age = AreaData.formatAge(userInfo.get("birthday")) + "岁";
        ageText.setText(age);

        String height = ObjectUtil.isEmpty(userInfo.get("height"))
                ? AreaData.NO_LIMIT : userInfo.get("height").toString() + "cm";
        heightText.setText(height);

        degreeInfoText.setText(AreaData.degreeName(userInfo.get("degree")));
        salaryText.setText(AreaData.salaryName(userInfo.get("salary")));

        String informedAddr = AreaData.addressName(userInfo);
        // Keeps at most 11 characters; a 15-character address shows its first 11.
        if (informedAddr.length() > 11) informedAddr = informedAddr.substring(0, 11);
        addrText.setText(informedAddr);

        marriageTimeText.setText(AreaData.marriageTimeName(userInfo.get("marriageTime")));
    }

    /**
     * Only runs when iconBig is present. It shows the avatar URL sized to a third of the screen
     * width plus 8 px, then loads iconBig asynchronously into ShowUserBitmapCallback.
     */
    private void loadIconImage() {
        if (!ObjectUtil.isEmpty(userInfo.get("iconBig"))) {
            int defaultSize = AppUtil.screenWidth / 3 + 8;
            ImageLoader.display(iconView, AreaData.avatarUrl(userInfo), defaultSize, defaultSize, 1);
            ImageLoader.loadAsync(userInfo.get("iconBig").toString(),
                    new ShowUserBitmapCallback(this),
                    2);
        }
    }

    /**
     * For each of identity, job, degree, house and car, a state of 2 shows the blue (or ok) icon,
     * "verified" text and black text. Any other value, including a missing key (default 1), shows
     * the gray variant. The job, degree, house and car rows also recolor their second text view.
     */
    private void showAuthStates() {
        if (ObjectUtil.toInt(userInfo.get("identityState"), 1) == 2) {
            identityIcon.setImageResource(R.drawable.identity_blue);
            identityText.setText("身份已认证");
            identityText.setTextColor(Color.BLACK);
        } else {
            identityIcon.setImageResource(R.drawable.identity_gray);
            identityText.setText("身份未认证");
            identityText.setTextColor(Color.GRAY);
        }

        if (ObjectUtil.toInt(userInfo.get("jobState"), 1) == 2) {
            jobIcon.setImageResource(R.drawable.job_blue);
            jobText.setText("已认证");
            jobText.setTextColor(Color.BLACK);
            jobText2.setTextColor(Color.BLACK);
        } else {
            jobIcon.setImageResource(R.drawable.job_gray);
            jobText.setText("未认证");
            jobText.setTextColor(Color.GRAY);
            jobText2.setTextColor(Color.GRAY);
        }

        if (ObjectUtil.toInt(userInfo.get("degreeState"), 1) == 2) {
            degreeIcon.setImageResource(R.drawable.degree_ok);
            degreeText.setText("已认证");
            degreeText.setTextColor(Color.BLACK);
            degreeText2.setTextColor(Color.BLACK);
        } else {
            degreeIcon.setImageResource(R.drawable.degree_gray);
            degreeText.setText("未认证");
            degreeText.setTextColor(Color.GRAY);
            degreeText2.setTextColor(Color.GRAY);
        }

        if (ObjectUtil.toInt(userInfo.get("houseState"), 1) == 2) {
            houseIcon.setImageResource(R.drawable.house_blue);
            houseText.setText("已认证");
            houseText.setTextColor(Color.BLACK);
            houseText2.setTextColor(Color.BLACK);
        } else {
            houseIcon.setImageResource(R.drawable.house_gray);
            houseText.setText("未认证");
            houseText.setTextColor(Color.GRAY);
            houseText2.setTextColor(Color.GRAY);
        }

        if (ObjectUtil.toInt(userInfo.get("carState"), 1) == 2) {
            carIcon.setImageResource(R.drawable.car_blue);
            carText.setText("已认证");
            carText.setTextColor(Color.BLACK);
            carText2.setTextColor(Color.BLACK);
        } else {
            carIcon.setImageResource(R.drawable.car_gray);
            carText.setText("未认证");
            carText.setTextColor(Color.GRAY);
            carText2.setTextColor(Color.GRAY);
        }
    }

    /**
     * Labels are shown read-only. An empty label list is replaced by a one-item placeholder list
     * ("not filled yet") without changing labelList itself.
     */
    private void fillLabels() {
        ColorStateList colors = getResources().getColorStateList(R.color.orange_normal);
        // A missing "label" key would make labelList null and fail on size(); the profile JSON is
        // expected to carry all these list keys.
        labelList = (List) userInfo.get("label");
        List tempList = new ArrayList();
        if (labelList.size() == 0) {
            tempList.add("暂未填写");
        } else {
            tempList = labelList;
        }

        labelsView.setClickChange(false);
        labelsView.setItems(tempList, false, colors, R.drawable.corners_orange_disabled);

        List films = (List) userInfo.get("film");
        List musics = (List) userInfo.get("music");
        List books = (List) userInfo.get("book");
        List foods = (List) userInfo.get("delicacy");
        List sports = (List) userInfo.get("sport");

        // Interests are concatenated in a fixed order: films, music, books, food, sports. The
        // lists are appended to the field, not to a fresh list.
        interestList.addAll(films);
        interestList.addAll(musics);
        interestList.addAll(books);
        interestList.addAll(foods);
        interestList.addAll(sports);

        if (interestList.size() == 0)
            interestList.add("暂未填写");
        else if (interestList.size() > 6) {
            for (int i = 7; i < interestList.size(); ) interestList.remove(7);
        }

        interestsView.setClickChange(false);
        interestsView.setItems(interestList, false, colors, R.drawable.corners_orange_disabled);
    }

    /**
     * Builds a description such as "28岁 170cm <extra>\n可以交个朋友吗?" when formatAge gives 28 and
     * height is 170. The height part is skipped if empty.
     */
    private void buildShareParams() {
        String age = AreaData.formatAge(userInfo.get("birthday")) + "岁";
        if (!ObjectUtil.isEmpty(userInfo.get("height"))) age += " " + userInfo.get("height").toString() + "cm";

        age += " " + AreaData.extraInfo(userInfo);
        age += "\n可以交个朋友吗?";

        // The link is the configured shareUserLink with "?uid=" plus the user id appended.
        shareParams.put("shareLink", AppConfig.shareParams.get("shareUserLink").toString() + "?uid=" + userId);
        // realname is preferred; nickname is the fallback, so nickname must be present.
        shareParams.put("shareTitle", ObjectUtil.toStr(userInfo.get("realname"), userInfo.get("nickname").toString()) + "的资料");
        shareParams.put("shareDescr", age);
        // When the profile has no icon, falls back to heart.png under apiBaseUrl.
        shareParams.put("shareIcon", ObjectUtil.toStr(userInfo.get("icon"), AppConfig.apiBaseUrl + "/image/icon/heart.png"));
    }

    private void fillExtraInfo() {
        // The VIP badge shows only for vip values above 1; a missing key defaults to 1 and stays
        // hidden.
        if (ObjectUtil.toInt(userInfo.get("vip"), 1) > 1)
            vipText.setVisibility(View.VISIBLE);

        // birthday is expected to be epoch milliseconds as text; a missing or non-numeric value
        // throws here.
        Date birthDate = new Date(Long.valueOf(userInfo.get("birthday").toString()));
        String summary = AreaData.formatAge(userInfo.get("birthday")) + "岁";
        if (!ObjectUtil.isEmpty(userInfo.get("height")))
            summary += " | " + userInfo.get("height").toString() + "cm";

        // The summary joins age, optional height, birth date, zodiac and extra info with " | ".
        summary += " | " + AreaData.formatDate(birthDate);
        summary += " | " + AreaData.zodiacName(birthDate);
        summary += " | " + AreaData.extraInfo(userInfo);

        simpleInfoText.setText(summary);
        descrText.setText(ObjectUtil.toStr(userInfo.get("descr"), ""));

        // The follow state arrives as a value whose text must be exactly "true". onClick later
        // reads this label text to decide whether following is allowed again.
        if (userInfo.get("isAttention").toString().equals("true"))
            attentionText.setText("已加关注");

        // The system account's profile hides the report controls.
        if (userId.equals(AppConfig.systemUserId)) {
            reportIcon.setVisibility(View.GONE);
            reportText.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        backIcon = findViewById(R.id.backIcon);
        shareIcon = findViewById(R.id.shareIcon);
        iconView = findViewById(R.id.icon);
        scrollView = findViewById(R.id.scrollView);
        scrollView.setZoomScrollViewAction(this);

        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
        // The avatar is made a square the width of the screen. onScrollChanged uses the same width
        // as the distance over which the title fades in.
        iconParams.height = iconParams.width = AppUtil.screenWidth;

        scoreText = findViewById(R.id.score);
        idText = findViewById(R.id.id);
        titleText = findViewById(R.id.title);
        // The title starts invisible and is faded in by onScrollChanged.
        titleText.setAlpha(0);
        vipText = findViewById(R.id.vip);
        descrText = findViewById(R.id.descr);
        nicknameText = findViewById(R.id.nickname);
        simpleInfoText = findViewById(R.id.simpleInfo);
        weixinText = findViewById(R.id.weixin);
        qqText = findViewById(R.id.qq);
        ageText = findViewById(R.id.age);
        heightText = findViewById(R.id.height);
        degreeInfoText = findViewById(R.id.degree);
        salaryText = findViewById(R.id.salary);
        addrText = findViewById(R.id.addr);
        marriageTimeText = findViewById(R.id.marriageTime);
        wantAgeText = findViewById(R.id.wantAge);
        wantDegreeText = findViewById(R.id.wantDegree);
        wantAddrText = findViewById(R.id.wantAddr);
        wantHeightText = findViewById(R.id.wantHeight);
        reportIcon = findViewById(R.id.reportIcon);
        attentionIcon = findViewById(R.id.attentionIcon);
        reportText = findViewById(R.id.reportText);
        qqIcon = findViewById(R.id.qqIcon);
        weixinIcon = findViewById(R.id.weixinIcon);
        chatIcon = findViewById(R.id.chatIcon);
        attentionText = findViewById(R.id.attentionText);
        qqButton = findViewById(R.id.btnQq);
        weixinButton = findViewById(R.id.btnWeixin);
        scoreBox = findViewById(R.id.scoreBox);
        identityIcon = findViewById(R.id.identityIcon);
        degreeIcon = findViewById(R.id.degreeIcon);
        jobIcon = findViewById(R.id.jobIcon);
        houseIcon = findViewById(R.id.houseIcon);
        carIcon = findViewById(R.id.carIcon);
        identityText = findViewById(R.id.identityText);
        degreeText = findViewById(R.id.degreeText);
        jobText = findViewById(R.id.jobText);
        houseText = findViewById(R.id.houseText);
        carText = findViewById(R.id.carText);
        degreeText2 = findViewById(R.id.degreeText2);
        jobText2 = findViewById(R.id.jobText2);
        houseText2 = findViewById(R.id.houseText2);
        carText2 = findViewById(R.id.carText2);
        moodBox = findViewById(R.id.moodBox);
        detailBox = findViewById(R.id.detailBox);
        wantBox = findViewById(R.id.wantBox);
        labelsBox = findViewById(R.id.labelsBox);
        interestBox = findViewById(R.id.interestBox);
        moodText = findViewById(R.id.mood);
        invitePhotoIcon = findViewById(R.id.invitePhoto);
        photosLayout = findViewById(R.id.photos);
        labelsView = findViewById(R.id.labels);
        interestsView = findViewById(R.id.interests);
        photoPager = findViewById(R.id.viewPager);

        // Builds payParams and creates payDialog up front, so later payDialog.show and hide calls
        // never see null. userId is still null at this point; requestContact rebuilds the params
        // with the real id before any lookup.
        buildPayParams("2");
    }

    /**
     * For age, height and degree, a range with both ends prints "min - max". Only a max prints
     * "…以下" (and below); only a min prints "…以上" (and above). Height and degree show "不限" (no
     * limit) when both ends are empty. The age text is left at its layout value when both ends are
     * empty.
     */
    private void fillWantInfo() {
        if (!ObjectUtil.isEmpty(userInfo.get("wantAgeMin")) || !ObjectUtil.isEmpty(userInfo.get("wantAgeMax"))) {
            if (ObjectUtil.isEmpty(userInfo.get("wantAgeMin")))
                wantAgeText.setText(AreaData.formatAge(userInfo.get("wantAgeMax").toString()) + "岁以下");
            else if (ObjectUtil.isEmpty(userInfo.get("wantAgeMax")))
                wantAgeText.setText(AreaData.formatAge(userInfo.get("wantAgeMin").toString()) + "岁以上");
            else
                wantAgeText.setText(AreaData.formatAge(userInfo.get("wantAgeMin").toString()) + "岁 - " +
                        AreaData.formatAge(userInfo.get("wantAgeMax").toString()) + "岁");
        }

            if (ObjectUtil.isEmpty(userInfo.get("wantHeightMin")) && ObjectUtil.isEmpty(userInfo.get("wantHeightMax")))
                wantHeightText.setText("不限");
            else if (ObjectUtil.isEmpty(userInfo.get("wantHeightMin")))
                wantHeightText.setText(userInfo.get("wantHeightMax").toString() + "cm以下");
            else if (ObjectUtil.isEmpty(userInfo.get("wantHeightMax")))
                wantHeightText.setText(userInfo.get("wantHeightMin").toString() + "cm以上");
            else
                wantHeightText.setText(userInfo.get("wantHeightMin").toString() + "cm - " +
                        userInfo.get("wantHeightMax").toString() + "cm");

            if (ObjectUtil.isEmpty(userInfo.get("wantDegreeMin")) && ObjectUtil.isEmpty(userInfo.get("wantDegreeMax")))
                wantDegreeText.setText("不限");
            else if (ObjectUtil.isEmpty(userInfo.get("wantDegreeMin")))
                wantDegreeText.setText(AreaData.degreeName(userInfo.get("wantDegreeMax").toString()) + "及以下");
            else if (ObjectUtil.isEmpty(userInfo.get("wantDegreeMax")))
                wantDegreeText.setText(AreaData.degreeName(userInfo.get("wantDegreeMin").toString()) + "及以上");
            else
                wantDegreeText.setText(AreaData.degreeName(userInfo.get("wantDegreeMin").toString()) + " - " +
                        AreaData.degreeName(userInfo.get("wantDegreeMax").toString()));

            // City is added only after a province, and county only after a city. The result is cut
            // to 11 characters like the profile address.
            String wantAddr = "不限";
            if (!ObjectUtil.isEmpty(userInfo.get("wantProvinceName"))) {
                wantAddr = userInfo.get("wantProvinceName").toString();
                if (!ObjectUtil.isEmpty(userInfo.get("wantCityName"))) {
                    wantAddr += " " + userInfo.get("wantCityName").toString();
                    if (!ObjectUtil.isEmpty(userInfo.get("wantCountyName"))) wantAddr += " " + userInfo.get("wantCountyName").toString();
                }
            }
            if (wantAddr.length() > 11) wantAddr = wantAddr.substring(0, 11);
            wantAddrText.setText(wantAddr);
    }

    private void loadInvitePhoto() {
        new PhotoInviteThread(this).start();
    }

    private void loadPhotoList() {
        new ShowUserLoadThread(this).start();
    }

    private void loadMood() {
        new LoadMoodThread(this).start();
    }

    private void loadInterests() {
        new LoadShowListThread(this).start();
    }

    /**
     * Re-renders every section from the current userInfo map. showDisabledDialog runs last, so the
     * disabled notice sits on top of a filled page.
     */
    final void refreshAll() {
        loadIconImage();
        fillBasicInfo();
        fillWantInfo();
        fillLabels();
        fillExtraInfo();
        buildShareParams();
        showAuthStates();
        showDisabledDialog();
    }

    /**
     * Cancel just dismisses; confirm goes through ShowUserAttestClickListener.
     */
    private void showVerifyDialog() {
        if (confirmDialog != null) confirmDialog.dismiss();
        confirmDialog = new ConfirmMsgDialog(context);
        confirmDialog.setContentGravity(Gravity.LEFT);
        confirmDialog.setMessage(TextSpans.colorText("你还未完成实名认证,信用度较低,无法获取系统推荐,是否现在去认证?",
                0, 33, Color.RED));
        confirmDialog.setCancelListener(new DismissClickListener(this));
        confirmDialog.setConfirmListener(new ShowUserAttestClickListener(this));
        confirmDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes up to 2 recompute payParams for the current contactType from current
        // AppConfig values. The result is then forwarded to the share SDK so share callbacks
        // complete.
        if (requestCode <= 2) buildPayParams(contactType + "");
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.attentionIcon:
                // The follow state is read from the label text, which fillExtraInfo sets from
                // isAttention.
                if (ObjectUtil.isEqual(attentionText.getText(), "已加关注"))
                    AppUtil.showToast(context, "已加关注");
                else if (ObjectUtil.isEqual(AppConfig.userId, userId))
                    AppUtil.showToast(context, "不能关注自己");
                else
                    follow();
                break;
            case R.id.backIcon:
                finish();
                break;
            case R.id.btnWeixin:
            case R.id.weixinIcon:
                requestContact(2);
                break;
            case R.id.btnQq:
            case R.id.qqIcon:
                requestContact(3);
                break;
            case R.id.scoreBox:
                AppUtil.startActivity(this, CreditExplain.class, "credit", credit + "");
                break;
            case R.id.shareIcon:
                if (userInfo != null) ShareHelper.openShareBoard(this, shareParams);
                break;
            case R.id.moodBox:
                // Each section tap first runs checkPermissionOrTip with the viewer's own state
                // key. Returning here leaves the dialog it opened on screen.
                if (!checkPermissionOrTip("detailState", "心情动态")) return;
                if (!hasMood) {
                    AppUtil.showToast(context, "TA还没发布过动态哦");
                    return;
                }
                AppUtil.startActivity(this, ShowUserMood.class, "userId", userId);
                break;
            case R.id.detailBox:
                if (!checkPermissionOrTip("detailState", "详细资料")) return;
                AppUtil.startActivity(this, ShowUserDetail.class);
                break;
            case R.id.labelsBox:
                if (!checkPermissionOrTip("interestState", "个人标签")) return;
                AppUtil.startActivity(this, ShowUserInterest.class);
                break;
            case R.id.interestBox:
                if (!checkPermissionOrTip("interestState", "兴趣爱好")) return;
                AppUtil.startActivity(this, ShowUserInterest.class);
                break;
            case R.id.wantBox:
                if (!checkPermissionOrTip("detailState", "择偶标准")) return;
                AppUtil.startActivity(this, ShowUserWant.class);
                break;
            case R.id.invitePhoto:
                loadInvitePhoto();
                break;
            case R.id.reportIcon:
                JSONObject reportUserParams = new JSONObject();
                reportUserParams.put("tuserId", userId);
                reportUserParams.put("nickname", userInfo.get("nickname"));
                AppUtil.startActivity(this, ReportUser.class, "json", reportUserParams.toString());
                break;
            case R.id.chatIcon:
                // The checks run in order: friend limit, opened from Msg (go back instead),
                // self-chat, then blacklist. Only after all of them pass is this activity
                // registered so Chat can call onUpdate.
                if (!PermissionUtil.checkFriendLimit(this, userId)) return;
                if (openedChatClass == Msg.class) {
                    finish();
                    return;
                } else if (userId.equals(AppConfig.userId)) {
                    AppUtil.showToast(context, "不能和自己聊天");
                    return;
                } else if (Contact.instance.isBlacklisted(userId)) {
                    AppUtil.showToast(context, "不能给黑名单用户发消息");
                    return;
                }

                Chat.updateListener = this;
                Chat.instance.openFriendChat(userId);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViews must run before loadUserData, because loading writes into the views it
        // assigns.
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.show_user);
        context = this;
        findViews();
        bindClicks();
        loadUserData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static references that point back to this activity, so Chat will not call
        // onUpdate on a destroyed page.
        openedChatClass = null;
        Chat.updateListener = null;
        if (payDialog != null) payDialog.dismiss();
        if (confirmDialog != null) confirmDialog.dismiss();
        if (disabledDialog != null) disabledDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the full-screen photo pager first if it is open. Repeated key events are
        // ignored so one long press does not also close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (photoPager.getVisibility() == View.VISIBLE)
                photoPager.setVisibility(View.GONE);
            else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * An empty map means the contact was not viewed before, so the pay dialog is shown. Otherwise
     * a free re-view confirmation passes the map to ShowMapClickListener.
     */
    void showContactDialog(Map info) {
        if (info.isEmpty())
            payDialog.show();
        else {
            if (confirmDialog != null) confirmDialog.dismiss();
            confirmDialog = new ConfirmMsgDialog(context);
            confirmDialog.setMessage("你已经查看过TA的联系方式\n再次查看不需要消耗金币");
            confirmDialog.setConfirmText("查看");
            confirmDialog.setCancelText("取消");
            confirmDialog.setConfirmListener(new ShowMapClickListener(this, info));
            confirmDialog.show();
        }
    }

    /**
     * The gates run in order: own profile, permission 6, the viewer's own contact setting, the
     * other user's contactTimes (0 means closed), the viewer's credit of at least 580, and the
     * daily limit. contactType is stored before the gates so later callbacks know which contact is
     * involved.
     */
    private void requestContact(int contactType) {
        if (AppConfig.userId.equals(userId)) {
            AppUtil.showToast(context, "自己联系方式请在编辑资料页查看");
            return;
        } else {
            this.contactType = contactType;
        }

        String contactName = "";
        if (!PermissionUtil.checkPermission(this, 6)) return;
        if (!checkContactPermission()) return; //开启查看微信权限
        if (ObjectUtil.toInt(userInfo.get("contactTimes"), 20) == 0) {
            AppUtil.showToast(context, "对方关闭了查看联系方式功能");
            return;
        }
        if (AppConfig.credit < 580) {
            AppUtil.showWarning(context, "你的信用分等级过低,无法使用该功能");
            return;
        }
        if (dailyLookCount >= AppConfig.contactNum) {
            AppUtil.showToast(context, "你当前的等级,每天最多可查看" + AppConfig.contactNum + "个联系方式,已达限额,请明日再用该功能");
            return;
        }

        boolean isOK = true;
        String sex = "他";
        // A sex of "1" uses 他 (he); anything else uses 她 (she).
        if (userInfo.get("sex").toString().equals("1"))
            sex = "他";
        else
            sex = "她";

        // WeChat (2) is sent to the server as contactType "1", and QQ (3) as "2".
        switch (this.contactType) {
            case 2:
                if (ObjectUtil.isEmpty(userInfo.get("weixin")))
                    isOK = false;
                payParams.put("contactType", "1");
                contactName = "微信";
                break;
            case 3:
                if (ObjectUtil.isEmpty(userInfo.get("qq")))
                    isOK = false;
                payParams.put("contactType", "2");
                contactName = "QQ";
                break;
        }

        if (!isOK) {
            AppUtil.showToast(context, sex + "的" + contactName + "还未填写,看看别的用户吧!");
            return;
        }

        payParams.put("name", "查看" + contactName + "消耗");
        payParams.put("title2", "就可以看到" + sex + "的" + contactName + "了");

        // Rebuilds prices and the VIP state for this product, then asks the server whether the
        // contact was already viewed; CheckLookContactThread carries the flow on.
        buildPayParams(contactType + "");
        loadContactLook();
    }

    /**
     * Fills the text of the requested contact and turns its button into a copy action. It also
     * copies the id to the clipboard straight away with a toast.
     */
    public void showContactCopy(Map friend) {
        switch (this.contactType) {
            case 2:
                weixinText.setText(friend.get("weixin").toString());
                weixinButton.setText("复制");
                weixinButton.setOnClickListener(new CopyWechatListener(this));
                copyWithToast(weixinText.getText().toString(), "微信号码已复制到剪切板");
                break;
            case 3:
                qqText.setText(friend.get("qq").toString());
                qqButton.setText("复制");
                qqButton.setOnClickListener(new ShowUserCopyQqListener(this));
                copyWithToast(qqText.getText().toString(), "QQ号码已复制到剪切板");
                break;
        }
    }

    void fillPhotos(List photos) {
        if (photos != null && photos.size() > 0) {
            // More than six photos hides the invite-photo button.
            if (photos.size() > 6)
                invitePhotoIcon.setVisibility(View.GONE);

            photoViews = new ArrayList();
            for (int i = 0; i < photos.size(); i++) {
                Map photo = (Map) photos.get(i);
                ImageView imageView = new ImageView(this);
                // Thumbnails are 80dp squares with a 7dp left gap; they are decoded 8 px larger
                // than their displayed size.
                int imageSize = AppUtil.dp(80);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
                params.leftMargin = AppUtil.dp(7);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.image_no);
                String httpPath = photo.get("httpPath").toString();
                ShowUserImageCallback callback = new ShowUserImageCallback(this, imageView);
                int defaultSize = imageSize + 8;
                ImageLoader.loadAsync(httpPath, callback, defaultSize, defaultSize, 1);

                // The tag stores the photo's index so the click listener can open the pager at
                // that page.
                imageView.setTag(i);
                imageView.setOnClickListener(new ShowUserImageListener(this, imageView, photos));
                photoViews.add(imageView);
                photosLayout.addView(imageView);
            }

            // The full-screen adapter is built only when there are photos, on a black background.
            photoAdapter = new ViewPagerAdapter(null, buildPhotoViews(photos));
            photoAdapter.setBackgroundColor(0xff000000);
        }
    }

    /**
     * Builds one full-size ImageView per photo from its httpPath, in list order, so page index
     * matches thumbnail index.
     */
    public List<View> buildPhotoViews(List photoList) {
        List views = new ArrayList();
        for (int i = 0; i < photoList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ImageLoader.display(imageView, ((Map) photoList.get(i)).get("httpPath").toString());
            views.add(imageView);
        }

        return views;
    }

    /**
     * Called by Chat after this activity registered itself in onClick. It opens Msg, unregisters
     * itself and closes this page.
     */
    @Override
    public void onUpdate() {
        AppUtil.startActivity(this, Msg.class);
        Chat.updateListener = null;
        finish();
    }

    void loadPhotoInto(ImageView photoTag, ImageView photoView, String photoPath) {
        ImageLoader.loadAsync(photoPath, new PhotoViewCallback(this, photoView, photoTag), 2);
    }

    @Override
    public void onClose(Map infoMap) {
        // The dialog is hidden rather than dismissed, so the same instance can be shown again.
        payDialog.hide();
    }

    public void copyWithToast(String text, String toast) {
        AppUtil.copyToClipboard(context, text);
        AppUtil.showToast(context, toast);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
        // The title alpha follows scroll progress over one screen width. For example, with a width
        // of 1080 and a scrollY of 540 it is 0.5. Past the width it stays at 1; negative scroll
        // leaves it unchanged.
        int maxHeight = AppUtil.screenWidth;
        if (scrollY <= maxHeight && scrollY >= 0)
            titleText.setAlpha((float) scrollY / maxHeight);
        else if (scrollY > maxHeight) titleText.setAlpha(1);
    }

    @Override
    public void onPaid(Map infoMap) {
        // Both the local and the persisted daily counters go up. The VIP free counter goes up only
        // for VIP viewers, keeping buildPayParams' free-view check in sync.
        dailyLookCount++;
        AppConfig.increment(8);
        if (AppConfig.isVip) {
            vipLookCount++;
            AppConfig.increment(9);
        }

        payDialog.hide();
        showContactCopy(infoMap);
    }

    /**
     * Own profile always passes. A viewer state of 2, including a missing key, shows a prompt
     * naming the section and returns false.
     */
    private boolean checkPermissionOrTip(String permissionState, String permissionHint) {
        if (AppConfig.userId.equals(userId)) return true;
        int permissionValue = ObjectUtil.toInt(AppConfig.userInfo.get(permissionState), 2);
        if (permissionValue == 2) {
            if (confirmDialog != null) confirmDialog.dismiss();

            confirmDialog = new ConfirmMsgDialog(context);
            confirmDialog.setMessage("基于公平原则查看前\nta希望你完善自己的" + permissionHint);
            confirmDialog.setConfirmText("去完善");
            confirmDialog.setCancelText("残忍离开");
            confirmDialog.setConfirmListener(new ShowUserEditClickListener(this));
            confirmDialog.show();
            return false;
        } else {
            return true;
        }
    }

    private void buildPayParams(String productId) {
        // Looks up the product's current price; findProduct must know productId, since the result
        // is used without a null check.
        String newPrice = AppConfig.findProduct(productId).get("newPrice").toString();

        payParams.put("msg1", "VIP可免费查看,去了解>>");
        payParams.put("btnText", "马上查看");
        payParams.put("productId", productId);
        payParams.put("friendId", userId);
        payParams.put("selfId", AppConfig.userId);
        payParams.put("action", "/lookContactService/saveLookContact");

        // A VIP with free views left gets payType 1 and 0 coins. For example, with freeContactNum
        // 3 and vipLookCount 1 the title shows 1 used. Everyone else gets payType 2 at the product
        // price.
        if (AppConfig.isVip && vipLookCount < AppConfig.freeContactNum) {
            payParams.put("title1", "VIP会员免费查看");
            payParams.put("title2", "每天可免费查看" + AppConfig.freeContactNum + "次(已消耗" + vipLookCount + "次)");
            payParams.put("payType", "1");
            payParams.put("coin", 0);
        } else {
            payParams.put("title1", "需要消耗" + newPrice + "个金币");
            payParams.put("payType", "2");
            payParams.put("coin", newPrice);
        }

        // The dialog is created once around payParams; later calls rebind it to the updated
        // params.
        if (payDialog == null) {
            payDialog = new CoinDialog(this, (int) (AppUtil.screenWidth * 0.9d),
                    (int) (AppUtil.screenWidth * 0.9d), payParams, this);
        } else {
            payDialog.bindData();
        }
    }

    /**
     * Only the first entry's content is shown, with emojis drawn at 20dp. hasMood set here lets
     * the mood box open the mood page.
     */
    void showMood(List list) {
        if (list != null && list.size() > 0) {
            String date = ((Map) list.get(0)).get("content").toString();
            int emojiSize = AppUtil.dp(20);
            moodText.setText(AreaData.buildSpannable(this, date, emojiSize, emojiSize));
            hasMood = true;
        } else
            moodText.setText("还没有发表动态");
    }

    final void showPhotoViewer(ImageView photoTag, int clickedIndex, List photoList, List<View> photoViews, ViewPagerAdapter photoAdapter) {
        photoPager.setAdapter(photoAdapter);
        photoPager.setVisibility(View.VISIBLE);
        photoPager.addOnPageChangeListener(new PhotoPageListener(this, photoViews, photoAdapter, photoList));
        photoPager.setCurrentItem(clickedIndex);

        Rect rect = new Rect();
        photoTag.getGlobalVisibleRect(rect);
        // The zoom pivot is the tapped thumbnail's centre in window coordinates. For a top of 600,
        // a window top of 72 and a height of 200, pivotY is 628. Height is used for both axes
        // because thumbnails are square.
        photoPager.setPivotX(rect.left + photoTag.getHeight() / 2);
        photoPager.setPivotY(rect.top - AppUtil.windowRect.top + photoTag.getHeight() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animX = ObjectAnimator.ofFloat(photoPager, "scaleX", 0, 1);
        ObjectAnimator animY = ObjectAnimator.ofFloat(photoPager, "scaleY", 0, 1);
        animatorSet.play(animX).with(animY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
        // After the zoom starts, the page for the tapped photo is loaded from its httpPath2 entry,
        // replacing what buildPhotoViews put there from httpPath.
        loadPhotoInto(photoTag, (ImageView) photoAdapter.getViews().get(clickedIndex), ((Map) photoList.get(clickedIndex)).get("httpPath2").toString());
    }
}
