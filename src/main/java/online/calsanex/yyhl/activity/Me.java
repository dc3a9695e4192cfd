/*
 * Fragment that shows the user held in AppConfig.userInfo, with VIP and identity badges and
 * visitor and attention counts, and opens a screen for each tapped row or icon. All of its data
 * comes from global state in AppConfig (userInfo, vipLevel, extraParams), not from arguments.
 * onCreateView inflates the layout, looks up views, wires clicks and draws once. Later updates go
 * through refreshWhenVisible, which draws at once only when Index.currentTab is 4 and otherwise
 * sets a flag for refreshIfPending to consume. The viewsReady flag stops refreshUserInfo from
 * touching views before they exist.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.TextSpans;
import app.common.ObjectUtil;

import me.xingchao.android.xbase.activity.MyFragment;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.util.PermissionUtil;
import online.calsanex.yyhl.widget.RoundImageView;

public class Me extends MyFragment implements View.OnClickListener {

    /**
     * Holds the most recently constructed fragment; the constructor assigns it.
     */
    public static Me instance;
    private View rootView;
    private Context context = Index.activeInstance;
    private ImageView vipIcon;
    private ImageView identityIcon;
    private RoundImageView headIcon;
    private TextView nicknameText;
    private TextView idText;
    private TextView visitorNumText;
    private TextView attentionNumText;
    private TextView editStateText;
    private RelativeLayout visitorRow;
    private RelativeLayout attentionRow;
    private RelativeLayout albumRow;
    private RelativeLayout showRow;
    private RelativeLayout findRow;
    private RelativeLayout editHeadRow;
    private RelativeLayout editUserRow;
    private RelativeLayout editPwdRow;
    private RelativeLayout settingRow;
    /**
     * Set by findViews. Until then refreshUserInfo returns at once, so early calls never touch
     * unset views.
     */
    private boolean viewsReady;
    /**
     * Set when a refresh is requested while Index.currentTab is not 4; every real refresh clears
     * it.
     */
    private boolean refreshPending;

    /**
     * Routes all thirteen tappable views to onClick, so it must run after findViews has filled the
     * fields.
     */
    private void bindClicks() {
        headIcon.setOnClickListener(this);
        nicknameText.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        identityIcon.setOnClickListener(this);
        visitorRow.setOnClickListener(this);
        attentionRow.setOnClickListener(this);
        albumRow.setOnClickListener(this);
        showRow.setOnClickListener(this);
        findRow.setOnClickListener(this);
        editHeadRow.setOnClickListener(this);
        editUserRow.setOnClickListener(this);
        editPwdRow.setOnClickListener(this);
        settingRow.setOnClickListener(this);
    }

    /**
     * Reads only global state. AppConfig.userInfo must hold nickname and id, because toString is
     * called on both without a check.
     */
    private void refreshUserInfo() {
        if (!viewsReady) {
            return;
        }
        refreshPending = false;
        nicknameText.setText(AppConfig.userInfo.get("nickname").toString());
        // Any VIP level above 1 turns the nickname red: level 2 is red, while levels 0 and 1 stay
        // black.
        nicknameText.setTextColor(AppConfig.vipLevel > 1 ? Color.RED : Color.BLACK);
        idText.setText("ID: " + AppConfig.userInfo.get("id").toString());
        // Shows a built-in avatar picked by AreaData.avatarRes first, and replaces it with the
        // remote icon only when userInfo has a non-empty icon.
        headIcon.setImageResource(AreaData.avatarRes(AppConfig.userInfo));
        if (!ObjectUtil.isEmpty(AppConfig.userInfo.get("icon"))) {
            ImageLoader.display(headIcon, AppConfig.userInfo.get("icon").toString());
        }
        // Levels 1 to 6 map to five badges, with 2 and 3 sharing vip2; any other level keeps 0 as
        // the resource id.
        int vipRes = 0;
        switch (AppConfig.vipLevel) {
            case 1:
                vipRes = R.drawable.vip1;
                break;
            case 2:
            case 3:
                vipRes = R.drawable.vip2;
                break;
            case 4:
                vipRes = R.drawable.vip3;
                break;
            case 5:
                vipRes = R.drawable.vip4;
                break;
            case 6:
                vipRes = R.drawable.vip5;
                break;
        }
        vipIcon.setImageResource(vipRes);
        identityIcon.setImageResource(PermissionUtil.isVip() ? R.drawable.identity_blue : R.drawable.identity_gray);
        // Each badge appears only for a count above 0. For example, 3 visitors shows the badge
        // while 0 hides it.
        int visitorNum = ObjectUtil.toInt(AppConfig.extraParams.get("userVisitorNum"));
        int attentionNum = ObjectUtil.toInt(AppConfig.extraParams.get("userAttentionNum"));
        visitorNumText.setVisibility(visitorNum > 0 ? View.VISIBLE : View.GONE);
        attentionNumText.setVisibility(attentionNum > 0 ? View.VISIBLE : View.GONE);
        visitorNumText.setText(TextSpans.countBadge(visitorNum));
        attentionNumText.setText(TextSpans.countBadge(attentionNum));
        // Index.activeInstance then updates its own counters, so it must exist whenever this runs.
        Index.activeInstance.updateCounters();

        // A missing detailState counts as an incomplete profile
        int detailState = ObjectUtil.toInt(AppConfig.userInfo.get("detailState"), 2);
        // Only the value 2 shows the incomplete label; a stored 1, for example, leaves the text
        // empty.
        editStateText.setText(detailState == 2 ? "未完善" : "");
    }

    /**
     * rootView must already be inflated before this runs, and viewsReady is raised here.
     */
    private void findViews() {
        vipIcon = (ImageView) rootView.findViewById(R.id.vip);
        identityIcon = (ImageView) rootView.findViewById(R.id.identity);
        idText = (TextView) rootView.findViewById(R.id.id);
        headIcon = (RoundImageView) rootView.findViewById(R.id.headIcon);
        nicknameText = (TextView) rootView.findViewById(R.id.nickname);
        visitorNumText = (TextView) rootView.findViewById(R.id.visitorNum);
        attentionNumText = (TextView) rootView.findViewById(R.id.attentionNum);
        visitorRow = (RelativeLayout) rootView.findViewById(R.id.visitor);
        attentionRow = (RelativeLayout) rootView.findViewById(R.id.attention);
        albumRow = (RelativeLayout) rootView.findViewById(R.id.album);
        showRow = (RelativeLayout) rootView.findViewById(R.id.show);
        findRow = (RelativeLayout) rootView.findViewById(R.id.find);
        editHeadRow = (RelativeLayout) rootView.findViewById(R.id.editHead);
        editStateText = (TextView) rootView.findViewById(R.id.editState);
        editUserRow = (RelativeLayout) rootView.findViewById(R.id.editUser);
        editPwdRow = (RelativeLayout) rootView.findViewById(R.id.editPwd);
        settingRow = (RelativeLayout) rootView.findViewById(R.id.setting);
        viewsReady = true;
        headIcon.setAngle(AppConfig.spacing);
    }

    /**
     * Applies a refresh deferred by refreshWhenVisible, and does nothing when none is pending.
     */
    public void refreshIfPending() {
        if (refreshPending) {
            refreshUserInfo();
        }
    }

    /**
     * Draws now when Index.currentTab is 4; on any other tab it only sets the pending flag.
     */
    public void refreshWhenVisible() {
        if (Index.currentTab == 4) {
            refreshUserInfo();
        } else {
            refreshPending = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the Index activity taken at construction with the host activity.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: findViews fills the fields that bindClicks and refreshUserInfo use, and
        // raises viewsReady so that the first refresh actually draws.
        rootView = inflater.inflate(R.layout.me, container, false);
        findViews();
        bindClicks();
        refreshUserInfo();
        return rootView;
    }

    public Me() {
        instance = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headIcon:
            case R.id.editHead:
                AppUtil.startActivity(getActivity(), EditHead.class);
                break;
            case R.id.nickname:
            case R.id.editUser:
                AppUtil.startActivity(getActivity(), EditUser.class);
                break;
            case R.id.vip:
                AppUtil.startActivity(getActivity(), VipExplain.class);
                break;
            case R.id.identity:
                AppUtil.startActivity(getActivity(), CreditExplain.class);
                break;
            case R.id.visitor:
                AppUtil.startActivity(getActivity(), Visitor.class);
                break;
            case R.id.attention:
                AppUtil.startActivity(getActivity(), Attention.class);
                break;
            case R.id.album:
                AppUtil.startActivity(getActivity(), Album.class);
                break;
            case R.id.show:
                // The profile preview receives the current userInfo serialized to JSON under the
                // json extra.
                AppUtil.startActivity(getActivity(), ShowUser.class, "json", JSON.toJSONString(AppConfig.userInfo));
                break;
            case R.id.find:
                AppUtil.startActivity(getActivity(), Find.class);
                break;
            case R.id.editPwd:
                AppUtil.startActivity(getActivity(), EditPwd.class);
                break;
            case R.id.setting:
                AppUtil.startActivity(getActivity(), Setting.class);
        }
    }
}
