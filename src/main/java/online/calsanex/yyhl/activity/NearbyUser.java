/*
 * Fragment that lists nearby users. It checks the fine-location permission, asks LocationManager
 * for a position, and when latitude and longitude are present starts LoadNearbyUserThread with
 * them. The constructor already starts a load, so data can arrive before any view exists.
 * viewReady and pendingRefresh let refresh() hold the redraw until onCreateView has built the
 * views or onPendingRefresh is called. A gender popup, the GPS prompt box and a VIP banner change
 * the filter, request the permission or open VipExplain. The static instance and the handler give
 * other classes access to the current fragment.
 */
package online.calsanex.yyhl.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.PhotoPicker;
import app.location.LocationManager;
import app.common.ListUtil;
import me.xingchao.android.xbase.activity.MyFragment;
import me.xingchao.android.xbase.widget.ItemMenuPopup;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.NearbyUserAdapter;
import online.calsanex.yyhl.util.AppConfig;

public class NearbyUser extends MyFragment
        implements SwipeListView.ListRefreshListener, NearbyUserAdapter.OnUserClickListener
        , View.OnClickListener, LocationManager.ResultCallback {

    // 活动的全局实例
    public static NearbyUser instance;

    // 页面控件是否已初始化
    private boolean viewReady;
    // 数据有更新，页面不可见，缓存待刷新
    private boolean pendingRefresh;

    // 页面恢复时需要重新加载
    boolean resumeRefresh;

    // Handler引用
    @SuppressLint("HandlerLeak")
    Handler handler;

    // 上下文
    Context context;

    // 消息对话框
    MsgDialog messageDialog;

    // Title>>>>>>>>>>>>>>
    // Gender>>>>>>>>>>>>
    private ItemMenuPopup genderPopup;
    // 0:全部 1:男 2:女
    int gender;
    // Gender<<<<<<<<<<<<<
    // Title<<<<<<<<<<<<<<<<

    // 根视图
    private View rootView;

    // VIP用户提示栏>>>>>>>>>>>>>>>>
    private LinearLayout vipBannerBox;
    // VIP用户提示栏<<<<<<<<<<<<<<<<<

    // 开启定位>>>>>>>>>>>>>>>>>>>>
    private LinearLayout gpsBox;
    private Button openButton;
    // 开启定位<<<<<<<<<<<<<<<<<<<<<

    // 可刷新列表>>>>>>>>>>>>>>>
    SwipeListView swipeList;
    /**
     * Created once in the constructor and handed to NearbyUserAdapter in initViews; its size
     * drives the found-count tip.
     */
    List nearbyList;
    // <<<<<<<<<<<<<<<<<<<

    /**
     * 构造函数
     */
    public NearbyUser() {
        nearbyList = new ArrayList();
        handler = new NearbyUserHandler(this);

        // Index.activeInstance serves as context until onActivityCreated sets the attached
        // activity; loadNearby below already needs a context for the permission check.
        context = Index.activeInstance;
        instance = this;

        // 默认显示异性
        gender = AppConfig.userKind == 1 ? 2 : 1;

        // Loading starts at construction, before any view exists, which is why
        // checkLocationPermission and loadNearby guard their view access with viewReady.
        loadNearby();
    }

    // 数据有更新: 页面已就绪时立即刷新, 否则留待刷新
    public void refresh() {
        // The data is marked dirty first, so if refreshList returns early because the views are
        // not ready, onPendingRefresh can still redraw later.
        pendingRefresh = true;
        refreshList();
    }

    /**
     * 设置点击事件监听器
     */
    private void bindClicks() {
        vipBannerBox.setOnClickListener(this);

        // 开启定位
        openButton.setOnClickListener(this);
    }

    /**
     * Returns whether fine location is granted; once the views exist it also shows gpsBox only
     * when the permission is missing.
     */
    private boolean checkLocationPermission() {
        boolean allow = PhotoPicker.checkPermission(context, "android:fine_location", Manifest.permission.ACCESS_FINE_LOCATION);

        if (viewReady)
            gpsBox.setVisibility(allow ? View.GONE : View.VISIBLE);

        return allow;
    }

    /**
     * 用户刷新列表
     */
    final void refreshList() {
        // 页面数据未就绪
        if (!viewReady)
            return;

        // 重置脏数据标识符
        pendingRefresh = false;

        // A vipLevel of 1 or lower shows the VIP banner; higher levels hide it.
        if (AppConfig.vipLevel <= 1)
            vipBannerBox.setVisibility(View.VISIBLE);
        else
            vipBannerBox.setVisibility(View.GONE);

        swipeList.getAdp().notifyDataSetChanged();
        swipeList.setHeaderRefreshing(false);

        // Without a latitude or longitude in LocationManager.params the tip is blank; otherwise it
        // reports the count, e.g. 12 entries give 已为你找到了12位附近的人.
        boolean fail = ListUtil.hasEmptyValue(LocationManager.params, "latitude,longitude");
        String message = fail ? "" : "已为你找到了" + nearbyList.size() + "位附近的人";
        swipeList.setTip(8, message);
    }

    /**
     * 加载页面控件
     */
    private void initViews() {
        vipBannerBox = (LinearLayout) rootView.findViewById(R.id.vipBanner);
        gpsBox = (LinearLayout) rootView.findViewById(R.id.gpsBox);
        openButton = (Button) rootView.findViewById(R.id.open);

        swipeList = (SwipeListView) rootView.findViewById(R.id.swipe);
        swipeList.setOnRefreshListener(this);
        swipeList.setFooterEnabled(false);
        NearbyUserAdapter adapter = new NearbyUserAdapter(this, nearbyList);
        // viewReady is set only after the list and adapter exist, because refreshList and
        // loadNearby use swipeList as soon as it is true.
        swipeList.setAdp(adapter);

        // 页面数据就绪
        viewReady = true;
    }

    /**
     * 初始化性别切换窗口
     */
    private void initGenderPopup() {
        // 加载内容布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout dataBox = (LinearLayout) inflater.inflate(R.layout.nearby_user_win, null);
        LinearLayout male = (LinearLayout) dataBox.findViewById(R.id.male);
        LinearLayout female = (LinearLayout) dataBox.findViewById(R.id.female);
        LinearLayout all = (LinearLayout) dataBox.findViewById(R.id.all);
        male.setOnClickListener(this);
        female.setOnClickListener(this);
        // All three options go to onClick, which sets gender and reloads. The popup below is 80%
        // of half the screen width, e.g. 1080 px gives 540 × 0.8 = 432 px.
        all.setOnClickListener(this);

        // 窗口初始化
        genderPopup = new ItemMenuPopup(getActivity(), dataBox, (int) (AppUtil.screenWidth / 2 * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private void showPermissionDialog() {
        // The dialog is built once and reused on later denials.
        if (messageDialog == null) {
            messageDialog = new MsgDialog(context);
            messageDialog.setTitle("开启权限");
            messageDialog.setMessage("定位权限被禁用" + "\n" + "请到应用信息->>权限管理中开启");
            messageDialog.setButtonListener(new SettingsClickListener(this));
        }

        messageDialog.show();
    }

    // 页面可见响应
    public void onPendingRefresh() {
        // Redraws only if refresh() ran while the views were not ready.
        if (pendingRefresh)
            refreshList();
    }

    // 加载附近的人
    public void loadNearby() {
        // Without permission nothing is requested; checkLocationPermission has already shown
        // gpsBox if the views exist.
        if (checkLocationPermission()) {
            LocationManager manager = LocationManager.getInstance();
            manager.requestLocation(this);

            // The header spinner is stopped later by refreshList, or by onResult when no position
            // is available.
            if (viewReady)
                swipeList.setHeaderRefreshing(true);
        }
    }

    public void showGenderPopup() {
        // Requires onCreateView to have run, because genderPopup is built in initGenderPopup.
        genderPopup.showAtLocation(rootView, Gravity.TOP | Gravity.RIGHT, 2, AppUtil.titleBarHeight);
    }

    @Override
    public void onClick(View v) {
        // Each gender option hides the popup, stores its code and reloads. The open button asks
        // for the permission with request code 1, which onRequestPermissionsResult answers.
        switch (v.getId()) {
            case R.id.male:
                genderPopup.hide();
                gender = 1;
                loadNearby();
                break;
            case R.id.female:
                genderPopup.hide();
                gender = 2;
                loadNearby();
                break;
            case R.id.all:
                genderPopup.hide();
                gender = 0;
                loadNearby();
                break;
            case R.id.open:
                PhotoPicker.requestPermission(this, "android:fine_location", Manifest.permission.ACCESS_FINE_LOCATION, 1);
                break;
            case R.id.vipBanner:
                AppUtil.startActivity(getActivity(), VipExplain.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(NearbyUser.class.getName());

        // The flag is cleared before loading, so one set flag causes exactly one reload.
        if (resumeRefresh) {
            resumeRefresh = false;
            loadNearby();
        }
    }

    /**
     * 上传当前位置并获取该地区附近的人
     */
    private void uploadLocation(Map params) {
        new LoadNearbyUserThread(this, params).start();
    }

    @Override
    public void onResult(Map params) {
        // A position without latitude or longitude ends the refresh with a blank tip; otherwise it
        // is uploaded on a new thread.
        boolean empty = ListUtil.hasEmptyValue(params, "latitude,longitude");

        if (empty) {
            if (viewReady) {
                swipeList.setHeaderRefreshing(false);
                swipeList.setTip(8, "");
            }
        } else {
            uploadLocation(params);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Replaces the construction-time Index.activeInstance with the activity this fragment is
        // attached to.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 加载页面布局
        rootView = inflater.inflate(R.layout.nearby_user, container, false);

        // The order matters: initViews sets viewReady before refreshList and
        // checkLocationPermission touch the views, so data loaded before the view existed is shown
        // now.
        initViews(); // 初始化页面控件
        bindClicks(); // 点击事件监听器

        initGenderPopup(); // 初始化性别筛选弹出窗口

        refreshList();

        checkLocationPermission();

        return rootView;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1, sent by the open button, is handled: a grant reloads and a denial
        // shows the settings dialog.
        if (requestCode == 1 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadNearby();
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            }
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        loadNearby();
    }

    /**
     * 点击查看用户详情
     */
    @Override
    public void onUserClick(NearbyUserAdapter.NearbyUserViewHolder holder) {
        AppUtil.startActivity(getActivity(), ShowUser.class, "json", holder.user.toString());
    }

}
