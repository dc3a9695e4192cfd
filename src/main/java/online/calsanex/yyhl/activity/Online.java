package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.PreferenceStore;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyFragment;
import me.xingchao.android.xbase.widget.ItemMenuPopup;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.OnlineUserAdapter;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.PermissionUtil;

/**
 * Online-user list, loaded page by page with the searchWhere conditions. It reloads from page 1
 * when the conditions change or the tab becomes visible.
 */
public class Online extends MyFragment
        implements SwipeListView.ListRefreshListener, OnlineUserAdapter.OnUserSelectListener, View.OnClickListener {

    // 活动的全局实例
    public static Online instance;
    // 页面控件是否已初始化
    private boolean viewReady;
    // 页面不可见，数据待刷新
    private boolean pendingReload;

    // 页面数据搜索条件
    JSONObject searchWhere;

    // Handler引用
    @SuppressLint("HandlerLeak")
    Handler handler;

    // 上下文
    Context context;
    // 可刷新列表>>>>>>>>>>>>>>>
    SwipeListView swipeList;
    /**
     * The adapter made in bindViews wraps this same list object.
     */
    List onlineList;
    // <<<<<<<<<<<<<<<<<<<

    // 更多user信息窗口>>>>>>>>>>>>>>>>>
    private ItemMenuPopup statusPopup;
    private Button identityButton, detailButton, creditButton;
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    // 根视图
    private View rootView;

    // 搜索栏>>>>>>>>>>>>>>>>>>>>
    private ImageView searchBar;
    // 搜索栏<<<<<<<<<<<<<<<<<<<<<

    // 构造函数
    public Online() {
        onlineList = new ArrayList();
        handler = new OnlineHandler(this);

        // Placeholder until onActivityCreated sets the attached activity.
        context = Index.activeInstance;
        instance = this;
    }

    /**
     * 重新加载列表
     */
    private void reloadList() {
        // 列表未加载
        if (!viewReady)
            return;

        // 标记页面数据已刷新
        pendingReload = false;

        // 重置页码
        swipeList.hasMore = true;
        // hasMore and page are reset, otherwise loadOnlineUsers would return early after the last
        // page.
        swipeList.page = 1;
        loadOnlineUsers();
    }

    /**
     * 加载页面控件
     */
    private void bindViews() {
        // 搜索栏
        searchBar = (ImageView) rootView.findViewById(R.id.searchBar);
        searchBar.setOnClickListener(this);

        swipeList = (SwipeListView) rootView.findViewById(R.id.swipe);
        swipeList.setOnRefreshListener(this);

        OnlineUserAdapter adapter = new OnlineUserAdapter(this, onlineList);
        swipeList.setAdp(adapter);

        // 标记页面数据就绪
        viewReady = true;
    }

    /**
     * 加载用户列表
     */
    private void loadOnlineUsers() {
        // 无页可加载
        if (!swipeList.hasMore)
            return;

        new SearchThread(this).start();
    }

    // 页面切回前台响应
    public void onResumeReload() {
        // 有待刷新的数据则重新加载列表
        if (pendingReload)
            reloadList();
    }

    /**
     * 弹出用户信息完善/认证窗口
     */
    public void showIdentityPopup() {
        // The credit test is true from 600 up, since the check is credit > 599.
        boolean identity = PermissionUtil.isVip();
        boolean details = ObjectUtil.toInt(AppConfig.userInfo.get("detailState"), 0) == 1;
        boolean credit = AppConfig.credit > 599;

        // The filter screen opens only when all three are met. Otherwise the popup lists them,
        // with the met ones disabled.
        if (identity && details && credit) {
            // Request code 1 is matched in onActivityResult.
            AppUtil.startActivityForResult(this, SearchWhere.class, 1);
            return;
        }

        // Built once; button states and labels are refreshed on every call.
        if (statusPopup == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout dataBox = (LinearLayout) inflater.inflate(R.layout.online_win, null);
            identityButton = (Button) dataBox.findViewById(R.id.identityBtn);
            detailButton = (Button) dataBox.findViewById(R.id.detailBtn);
            creditButton = (Button) dataBox.findViewById(R.id.creditBtn);
            identityButton.setOnClickListener(this);
            detailButton.setOnClickListener(this);
            creditButton.setOnClickListener(this);

            // The popup is 80% of the screen width, e.g. 1080 px gives 864 px.
            statusPopup = new ItemMenuPopup(getActivity(), dataBox, (int) (AppUtil.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        identityButton.setEnabled(!identity);
        detailButton.setEnabled(!details);
        creditButton.setEnabled(!credit);

        identityButton.setText(identity ? "已认证" : "去认证");
        detailButton.setText(details ? "已完善" : "去完善");
        creditButton.setText(credit ? "已完成" : "去提升");

        statusPopup.showAtLocation(swipeList.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 页面切换到前台响应
     */
    public void onBecomeVisible() {
        // 当前处于在线显示页面
        if (Index.currentTab == 0)
            reloadList();
            // 当前处于其他页面
        else
            pendingReload = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 认证信息
            case R.id.identityBtn:
                statusPopup.hide();

                // State 1 is treated as under review, so the user is told to wait instead of being
                // sent to the form.
                if (PermissionUtil.getIdentityState() == 1)
                    AppUtil.showToast(context, "认证资料正在审核中...");
                else
                    AppUtil.startActivity(getActivity(), AttestIdentity.class);

                break;
            // 详情信息
            case R.id.detailBtn:
                statusPopup.hide();
                AppUtil.startActivity(getActivity(), EditUser.class);
                break;
            // 信用提升
            case R.id.creditBtn:
                statusPopup.hide();
                AppUtil.startActivity(getActivity(), CreditExplain.class, "credit", AppConfig.credit + "");
                break;


            // 搜索条件
            case R.id.searchBar:
                showIdentityPopup();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.online, container, false);

        bindViews();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        context = getActivity();
        // With nothing stored, the "{}" default parses to an empty condition object.
        searchWhere = JSON.parseObject(PreferenceStore.getString("searchWhere", "{}"));
        // The first page needs searchWhere, so it loads only once it has been read.
        loadOnlineUsers();
    }

    // 下拉刷新在线用户
    @Override
    public void onRefresh() {
        loadOnlineUsers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // New conditions replace the old ones whole, and the list restarts from page 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            searchWhere = JSON.parseObject(data.getStringExtra("json"));
            reloadList();
        }
    }

    // 点击查看用户信息
    @Override
    public void onUserSelected(Map user) {
        AppUtil.startActivity(getActivity(), ShowUser.class, "json", user.toString());
    }

}
