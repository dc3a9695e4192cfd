/*
 * Screen showing a single mood post with its comments and praises in a pull-to-refresh list, an
 * input bar for writing comments and replies, and a pager with dots for viewing its images.
 * onCreate finds the views, reads the mood id and owner id from the intent, builds the
 * CommentAdapter over the moods list, registers listeners and starts a background load. Adapter
 * callbacks drive the interactions: liking, reporting, deleting the mood or one's own comment
 * through confirm dialogs, and replying, which scrolls the list so the target sits just above the
 * input bar. addReply appends a new comment or praise to the matching mood and redraws the list.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.SwipeListView;
import me.xingchao.android.xbase.widget.ViewPager;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.CommentAdapter;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.PermissionUtil;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.widget.Input;

import app.common.ListUtil;
import app.common.ObjectUtil;
import app.common.NumberUtils;

/**
 * 查看单个动态
 */
public class ShowUserMood extends MyActivity implements SwipeListView.ListRefreshListener, CommentAdapter.CommentActionListener, Input.InputListener, View.OnTouchListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Set to the most recently created screen in onCreate and not cleared in this class.
     */
    public static ShowUserMood instance;

    Input input;
    /**
     * Item the next action applies to; onItemAction, onItemSelect, onLinkClick and scrollToComment
     * set it before a dialog or the input panel is shown.
     */
    CommentAdapter.CommentItem selectedItem;
    SwipeListView swipeList;
    CommentAdapter adapter;
    String id;
    String userId;
    /**
     * Comment chosen in onLinkClick for a reply or deletion; onItemClick clears it.
     */
    Map pendingComment;
    /**
     * Height of the tapped item's comment block as measured in scrollToComment, or 0 when that
     * block is hidden.
     */
    int replyLayoutHeight;

    ConfirmMsgDialog deleteMoodDialog;
    ConfirmMsgDialog deleteCommentDialog;
    ConfirmMsgDialog reportDialog;

    Context context;

    private ImageView backButton;
    // 数据集合
    List moods = new ArrayList();
    /**
     * initViews replaces this array with one filled from the layout before the adapter receives
     * it.
     */
    private ImageView[] indexPoints = new ImageView[9];
    private ViewPager viewPager;
    // 设置圆点集合
    private LinearLayout pointLayout;
    @SuppressLint("HandlerLeak")
    Handler handler = new MoodHandler(this);
    // 可见区域底部
    private int lastVisibleBottom;

    /**
     * Any touch on the list closes the input panel, and the global layout listener watches the
     * visible frame for the keyboard closing.
     */
    private void bindListeners() {
        input.setListener(this);
        backButton.setOnClickListener(this);
        swipeList.setOnRefreshListener(this);
        swipeList.getListView().setOnTouchListener(this);
        swipeList.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Must run after initViews, because the adapter is given viewPager, pointLayout and
     * indexPoints, which are unset until then. AppConfig.userId must be non-null, since equals is
     * called on it.
     */
    private void initData() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        userId = intent.getStringExtra("userId");
        swipeList = findViewById(R.id.swipe);
        adapter = new CommentAdapter(context, this, moods, viewPager, pointLayout, indexPoints);
        swipeList.setAdp(adapter);
        // Praise and comment counters are loaded only when the viewer owns this mood.
        if (AppConfig.userId.equals(userId)) {
            loadMoodCounts();
        }
    }

    private void initViews() {
        backButton = findViewById(R.id.backIcon);
        input = findViewById(R.id.input);
        input.setModel(1);
        // 查看图片
        viewPager = findViewById(R.id.viewPager);
        pointLayout = findViewById(R.id.pointLayout);
        indexPoints = new ImageView[9];
        indexPoints[0] = findViewById(R.id.indexPoint0);
        indexPoints[1] = findViewById(R.id.indexPoint1);
        indexPoints[2] = findViewById(R.id.indexPoint2);
        indexPoints[3] = findViewById(R.id.indexPoint3);
        indexPoints[4] = findViewById(R.id.indexPoint4);
        indexPoints[5] = findViewById(R.id.indexPoint5);
        indexPoints[6] = findViewById(R.id.indexPoint6);
        indexPoints[7] = findViewById(R.id.indexPoint7);
        indexPoints[8] = findViewById(R.id.indexPoint8);
    }

    /**
     * Does nothing once the list reports no more pages; otherwise the load runs on its own thread.
     */
    private void startRefresh() {
        if (!swipeList.hasMore) {
            return;
        }
        Thread thread = new LoadShowMoodThread(this);
        thread.start();
    }

    /**
     * Missing counters default to 0. With 0 praises and 2 comments the update thread starts; with
     * 0 and 0 the method returns early.
     */
    private void loadMoodCounts() {
        int moodPraiseNum = ObjectUtil.toInt(AppConfig.extraParams.get("moodPraiseNum"), 0);
        int moodCommentNum = ObjectUtil.toInt(AppConfig.extraParams.get("moodCommentNum"), 0);
        if (moodPraiseNum + moodCommentNum == 0) return;
        MoodStateUpdateThread thread = new MoodStateUpdateThread(this, moodPraiseNum, moodCommentNum);
        thread.start();
    }

    /**
     * Returns at once when the panel is already hidden, so repeated calls are harmless.
     */
    public void hideInputPanel() {
        if (!input.isInputShown()) return;
        input.hideInput();
    }

    /**
     * 隐藏滑动条
     */
    public void hideViewPager() {
        viewPager.setVisibility(View.GONE);
        pointLayout.setVisibility(View.GONE);
    }

    /**
     * Opening is deferred 100 ms through ShowUserMoodRefreshTask, posted on a Handler for the
     * calling thread's looper; a panel that is already shown is left alone.
     */
    public void showInputPanel() {
        if (input.isInputShown()) return;
        new Handler().postDelayed(new ShowUserMoodRefreshTask(this), 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.show_user_mood);
        instance = this;
        context = this;
        initViews();
        initData();
        bindListeners();
        startRefresh();
    }

    /**
     * Dismisses each dialog that was created, since a dialog still attached when the activity is
     * destroyed leaks its window.
     */
    @Override
    protected void onDestroy() {
        if (deleteMoodDialog != null) {
            deleteMoodDialog.dismiss();
        }
        if (deleteCommentDialog != null) {
            deleteCommentDialog.dismiss();
        }
        if (reportDialog != null) {
            reportDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * visibleHeight is the height covered below the visible frame. With screenHeight 1920 and a
     * frame bottom of 1920 it is 0: the keyboard has closed, so an input panel that was shown is
     * closed as well.
     */
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        if (lastVisibleBottom != r.bottom) {
            int visibleHeight = AppUtil.screenHeight - r.bottom;
            if (visibleHeight == 0 && input.wasShown && input.isInputShown()) {
                hideInputPanel();
            }
            lastVisibleBottom = r.bottom;
        }
    }

    /**
     * Back closes things in order: the image pager first, then the input panel, then the screen.
     * Key repeats fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (viewPager.getVisibility() == View.VISIBLE) {
                hideViewPager();
            } else {
                if (input.isInputShown()) {
                    hideInputPanel();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false so the list still receives the touch and scrolls normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                hideInputPanel();
                break;
        }
        return false;
    }

    @Override
    public void onLike(CommentAdapter.CommentItem item) {
        // Permission check 4 must pass before the praise task starts.
        if (!PermissionUtil.checkPermission(this, 4)) return;
        Thread thread = new MoodPraiseTask(this, item);
        thread.start();
    }

    @Override
    public void onItemClick(CommentAdapter.CommentItem item) {
        // Drops any comment picked earlier in onLinkClick, along with its "回复:" hint.
        pendingComment = null;
        input.editText.setHint("");
        scrollToComment(item);
    }

    @Override
    public void onItemAction(CommentAdapter.CommentItem item) {
        selectedItem = item;
        if (reportDialog == null) {
            reportDialog = new ConfirmMsgDialog(context);
            reportDialog.setConfirmListener(new MoodReportClickListener(this));
        }
        reportDialog.setMessage("是否举报此条动态?");
        reportDialog.show();
    }

    /**
     * itemHeight adds the content height, the item's bottom padding, the praise and comment blocks
     * when visible, and 10dp. inputTop is the screen height minus the navigation bar and the input
     * bar. With a screen of 1920, a bar of 120, an input bar of 100 and an item top of 1500 with
     * itemHeight 400, distance = 1500 + 400 − 1700 = 200, and the list scrolls 200 px up so the
     * item ends at the input bar.
     */
    public void scrollToComment(CommentAdapter.CommentItem item) {
        Rect rect = new Rect();
        item.contentView.getGlobalVisibleRect(rect);
        int itemHeight = item.contentView.getMeasuredHeight() + item.itemView.getPaddingBottom();
        if (item.praiseView.getVisibility() == View.VISIBLE) itemHeight += item.praiseView.getMeasuredHeight();
        if (item.commentView.getVisibility() == View.VISIBLE) {
            replyLayoutHeight = item.commentView.getMeasuredHeight();
            itemHeight += item.commentView.getMeasuredHeight();
        } else {
            replyLayoutHeight = 0;
        }
        itemHeight += AppUtil.dp(10.0F);
        int inputTop = AppUtil.screenHeight - AppUtil.navigationBarHeight - Input.barHeight;
        int distance = rect.top + itemHeight - inputTop;
        swipeList.getListView().smoothScrollBy(distance, 300);
        selectedItem = item;
        showInputPanel();
    }

    @Override
    public void onRefresh() {
        startRefresh();
    }

    @Override
    public void onItemSelect(CommentAdapter.CommentItem item) {
        selectedItem = item;
        if (deleteMoodDialog == null) {
            deleteMoodDialog = new ConfirmMsgDialog(context);
            deleteMoodDialog.setMessage("是否删除此条动态?");
            deleteMoodDialog.setConfirmListener(new MoodHideClick(this));
        }
        deleteMoodDialog.show();
    }

    /**
     * Checks run in order; the first failure shows its toast and returns false, so only one
     * message appears.
     */
    private boolean isCommentValid(String comment) {
        if (NumberUtils.containsPhone(comment)) {
            AppUtil.showToast(context, "为保护个人隐私,评论内容不能包含手机号码");
            return false;
        }
        if (ObjectUtil.containsContact(comment)) {
            AppUtil.showToast(context, "为保护个人隐私,评论内容不能包含QQ,微信等联系方式");
            return false;
        }
        if (ObjectUtil.containsBannedWord(comment)) {
            AppUtil.showToast(context, "评论内容不可包含违禁词语");
            return false;
        }
        return true;
    }

    @Override
    public void onUserClick(Map item) {
        // Passes the user map's toString() to ShowUser as the "json" extra.
        AppUtil.startActivity(this, ShowUser.class, "json", item.toString());
    }

    /**
     * When the viewer wrote the comment, a delete dialog previews it: a 150-character comment
     * shows its first 100 characters plus "...". Otherwise the hint becomes "回复:" plus the
     * nickname, and the list scrolls by touchY − (screen − navigation bar − input bar − status
     * bar) + 19dp, so the touched line lands just above the input bar.
     */
    @Override
    public void onLinkClick(CommentAdapter.CommentItem item, Map comment) {
        pendingComment = comment;
        selectedItem = item;
        if (ObjectUtil.isEqual(comment.get("createBy").toString(), AppConfig.userId)) {
            hideInputPanel();
            String commentStr = comment.get("comment").toString();
            if (commentStr.length() > 100) {
                commentStr = commentStr.substring(0, 100) + "...";
            }
            int sidePadding = AppUtil.dp(20.0F);
            if (deleteCommentDialog == null) {
                deleteCommentDialog = new ConfirmMsgDialog(context);
                deleteCommentDialog.setConfirmListener(new MoodCancelClick(this));
            }
            deleteCommentDialog.setMessage(AreaData.buildSpannable(context, "是否删除此条评论?\n" + commentStr, sidePadding, sidePadding));
            deleteCommentDialog.show();
        } else {
            input.editText.setHint("回复:" + comment.get("nickname"));
            int inputTop = AppUtil.screenHeight - AppUtil.navigationBarHeight - Input.barHeight - AppUtil.statusBarHeight;
            int distance = (int) swipeList.touchY - inputTop + AppUtil.dp(19.0F);
            swipeList.getListView().smoothScrollBy(distance, 300);
            showInputPanel();
        }
    }

    @Override
    public void onCreditClick(int credit) {
        AppUtil.startActivity(this, CreditExplain.class, "credit", credit + "");
    }

    /**
     * Required by Input.InputListener; this screen takes no action on these input events.
     */
    @Override
    public void onInputResize(float currBottomLocation, String typedText) {

    }

    @Override
    public void onInputCancel() {

    }

    /**
     * Failing permission check 3 also closes the input panel. Empty text is ignored silently, and
     * invalid text stops after isCommentValid's toast.
     */
    @Override
    public void onTextSend(String text) {
        if (!PermissionUtil.checkPermission(this, 3)) {
            hideInputPanel();
            return;
        }
        if (ObjectUtil.isEmpty(text)) return;
        if (!isCommentValid(text)) return;
        Thread thread = new ShowUserMoodCommentThread(this, text);
        thread.start();
    }

    @Override
    public void onKeyboardShow() {

    }

    @Override
    public void onKeyboardHide() {

    }

    @Override
    public void onPanelShow() {

    }

    @Override
    public void onPanelHide() {

    }

    @Override
    public void onEmojiShow() {

    }

    @Override
    public void onEmojiHide() {

    }

    /**
     * type must be 15 (comment list) or 16 (praise list), since any other value leaves replyList
     * null. A moodId not found in moods returns with no change.
     */
    public void addReply(int type, Map item) {
        final String moodId = item.get("moodId").toString();
        Map mood = (Map) ListUtil.find(moods, "id", moodId);
        if (mood == null) return;
        if (!ObjectUtil.isEqual(mood.get("id"), moodId)) {
            return;
        }
        List replyList = null;
        switch (type) {
            case 15:
                replyList = (List) mood.get("comment");
                break;
            case 16:
                replyList = (List) mood.get("praise");
                break;
        }
        replyList.add(item);
        adapter.notifyDataSetChanged();
    }
}
