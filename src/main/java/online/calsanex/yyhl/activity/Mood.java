/*
 * Fragment for a feed of posts, each with praises and comments, shown through a CommentAdapter
 * inside a SwipeListView. Loading, praising and commenting run on MoodLoadThread, MoodPraiseThread
 * and MoodCommentThread, each of which receives this fragment. The package-private fields such as
 * selectedItem, selectedComment and the dialogs are state shared with those helpers and the dialog
 * listeners. The text input bar belongs to Index.activeInstance and is shown or hidden from here
 * as the user taps items or touches the list. The list redraws at once only when Index.currentTab
 * is 1; otherwise it waits for refreshIfPending.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.ListUtil;
import app.common.NumberUtils;
import app.common.ObjectUtil;

import app.device.AppUtil;
import app.device.TextSpans;

import me.xingchao.android.xbase.activity.MyFragment;
import me.xingchao.android.xbase.activity.SelectImages;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.SwipeListView;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.CommentAdapter;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.util.PermissionUtil;
import online.calsanex.yyhl.widget.Input;

public class Mood extends MyFragment implements SwipeListView.ListRefreshListener, CommentAdapter.CommentActionListener, Input.InputListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Holds the most recently constructed fragment; the constructor assigns it.
     */
    public static Mood instance;
    private View rootView;
    private Input inputView;
    private ImageView addBarIcon;
    CommentAdapter adapter;
    SwipeListView swipeList;
    /**
     * Height of the comment block of the item last passed to scrollToItem, or 0 when that block is
     * not visible.
     */
    int selectedHeight;
    /**
     * The comment being answered or deleted. onLinkClick sets it and onItemClick clears it to
     * null.
     */
    Map selectedComment;
    /**
     * The feed item the latest action refers to. It is set before each dialog or reply so that the
     * listeners, which receive only this fragment, can reach it.
     */
    CommentAdapter.CommentItem selectedItem;
    /**
     * Each of the four confirm dialogs is built on first use and then reused, so its listener is
     * attached once.
     */
    ConfirmMsgDialog deleteDialog;
    ConfirmMsgDialog deleteCommentDialog;
    ConfirmMsgDialog reportDialog;
    ConfirmMsgDialog creditDialog;
    private boolean viewsReady;
    private boolean refreshPending;
    /**
     * Passed to the adapter as its data. Entries added here in place therefore appear after
     * notifyDataSetChanged, without handing over a new list.
     */
    List moodList = new ArrayList();
    @SuppressLint({"HandlerLeak"})
    Handler moodHandler = new MoodResultHandler(this);
    /**
     * Starts as the Index activity and is replaced by the host activity in onActivityCreated;
     * dialogs and toasts created before that use the former.
     */
    Context context = Index.activeInstance;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    /**
     * Each check shows its own toast and returns false when the content matches, true otherwise.
     */
    private boolean checkIsNumPhone(String content) {
        if (NumberUtils.containsPhone(content)) {
            AppUtil.showToast(context, "为保护个人隐私,评论内容不能包含手机号码");
            return false;
        }
        return true;
    }

    private boolean checkContainQQ(String content) {
        if (ObjectUtil.containsContact(content)) {
            AppUtil.showToast(context, "为保护个人隐私,评论内容不能包含QQ,微信等联系方式");
            return false;
        }
        return true;
    }

    private boolean checkBannedWords(String content) {
        if (ObjectUtil.containsBannedWord(content)) {
            AppUtil.showToast(context, "评论内容不可包含违禁词语");
            return false;
        }
        return true;
    }

    // Rejects comments with phone numbers, contact accounts or banned words
    private boolean validateComment(String content) {
        // The && chain stops at the first failure, so text holding both a phone number and a
        // banned word shows only the phone toast.
        return checkIsNumPhone(content) && checkContainQQ(content) && checkBannedWords(content);
    }

    private void initListeners() {
        inputView.setListener(this);
        addBarIcon.setOnClickListener(this);
        swipeList.setOnRefreshListener(this);
        // The touch listener goes on the inner ListView so that any touch on the list can hide the
        // input bar.
        swipeList.getListView().setOnTouchListener(this);
    }

    /**
     * Does nothing until initViews has run; after that it clears the pending flag and redraws from
     * moodList.
     */
    private void refreshAdapter() {
        if (!viewsReady) {
            return;
        }
        refreshPending = false;
        adapter.notifyDataSetChanged();
    }

    /**
     * Reuses the input bar owned by Index.activeInstance instead of inflating one, and gives the
     * adapter the pager and point views of that activity. viewsReady is raised only after the
     * adapter exists.
     */
    private void initViews() {
        inputView = Index.activeInstance.input;
        inputView.setModel(1);
        addBarIcon = (ImageView) rootView.findViewById(R.id.addBar);
        swipeList = (SwipeListView) rootView.findViewById(R.id.swipe);
        adapter = new CommentAdapter(context, this, moodList, Index.activeInstance.indexPager, Index.activeInstance.indexPointLayout, Index.activeInstance.indexPoints);
        swipeList.setAdp(adapter);
        viewsReady = true;
    }

    /**
     * Stops once the list reports no more pages; otherwise it fetches on a new MoodLoadThread, off
     * the UI thread.
     */
    private void loadMoods() {
        if (!swipeList.hasMore) {
            return;
        }
        new MoodLoadThread(this).start();
    }

    public void refreshIfPending() {
        if (refreshPending) {
            refreshAdapter();
        }
    }

    /**
     * Publishing first needs PermissionUtil.checkPermission with type 2 to pass, then a credit of
     * at least 590. A credit of 589 shows the credit dialog and returns, while 590 goes on to the
     * image picker. Request code 1 is the code onActivityResult waits for.
     */
    public void openPublish() {
        if (!PermissionUtil.checkPermission(getActivity(), 2)) {
            return;
        }
        if (AppConfig.credit < 590) {
            if (creditDialog == null) {
                creditDialog = new ConfirmMsgDialog(context);
                creditDialog.setMessage(TextSpans.colorText("发表动态功能只开放给\n信用分大于590分的用户", 0, 23, Color.RED));
                creditDialog.setConfirmText("提升信用分");
                creditDialog.setCancelText("残忍离开");
                creditDialog.setConfirmListener(new MoodCreditListener(this));
            }
            creditDialog.show();
            return;
        }
        // maxCount and callback are static fields on SelectImages, so they are set right before
        // the picker is launched.
        SelectImages.maxCount = 9;
        SelectImages.callback = AddMood.class;
        AppUtil.startActivityForResult(this, SelectImages.class, 1);
    }

    /**
     * Redraws now when Index.currentTab is 1; on any other tab it only sets refreshPending for
     * refreshIfPending to handle later.
     */
    public void refreshWhenVisible() {
        if (Index.currentTab == 1) {
            refreshAdapter();
        } else {
            refreshPending = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must run before initListeners, which uses inputView and swipeList.
        // refreshIfPending then applies any refresh requested before the view existed.
        rootView = inflater.inflate(R.layout.mood, container, false);
        initViews();
        initListeners();
        loadMoods();
        refreshIfPending();
        return rootView;
    }

    // Scrolls the list so the bottom of the item ends just above the input bar
    public void scrollToItem(CommentAdapter.CommentItem item) {
        // The bottom is the content's on-screen top plus its measured height, the item's bottom
        // padding, the praise and comment blocks when visible, and a 10dp margin. The limit is the
        // screen height minus the status bar and the input bar. For example, a bottom of 1900
        // against a limit of 1700 scrolls the list by 200 pixels over 300 ms.
        Rect contentRect = new Rect();
        item.contentView.getGlobalVisibleRect(contentRect);
        int contentBottom = contentRect.top + item.contentView.getMeasuredHeight() + item.itemView.getPaddingBottom();
        if (item.praiseView.getVisibility() == View.VISIBLE) {
            contentBottom += item.praiseView.getMeasuredHeight();
        }
        if (item.commentView.getVisibility() == View.VISIBLE) {
            selectedHeight = item.commentView.getMeasuredHeight();
            contentBottom += item.commentView.getMeasuredHeight();
        } else {
            selectedHeight = 0;
        }
        contentBottom += AppUtil.dp(10.0F);
        int visibleTop = AppUtil.screenHeight - AppUtil.statusBarHeight - Input.barHeight;
        swipeList.getListView().smoothScrollBy(contentBottom - visibleTop, 300);
        selectedItem = item;
        Index.activeInstance.restoreInputIfHidden();
    }

    public Mood() {
        instance = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBar:
                openPublish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case 0:
            case 1:
            case 2:
                Index.activeInstance.hideInputIfShown();
                break;
        }
        return false;
    }

    @Override
    public void onUserClick(Map createUser) {
        // Opens the poster's profile, passing the map's string form as the json extra.
        AppUtil.startActivity(getActivity(), ShowUser.class, "json", createUser.toString());
    }

    @Override
    public void onCreditClick(int credit) {
        AppUtil.startActivity(getActivity(), CreditExplain.class, "credit", "" + credit);
    }

    @Override
    public void onLike(CommentAdapter.CommentItem item) {
        // Praising needs checkPermission with type 4 to pass; the request then runs on a
        // MoodPraiseThread with the tapped item.
        if (!PermissionUtil.checkPermission(getActivity(), 4)) {
            return;
        }
        new MoodPraiseThread(this, item).start();
    }

    @Override
    public void onItemAction(CommentAdapter.CommentItem item) {
        // Stored before the dialog opens because MoodHideClickListener receives only this
        // fragment.
        selectedItem = item;
        if (reportDialog == null) {
            reportDialog = new ConfirmMsgDialog(context);
            reportDialog.setConfirmListener(new MoodHideClickListener(this));
        }
        reportDialog.setMessage("是否举报此条动态?");
        reportDialog.show();
    }

    @Override
    public void onItemClick(CommentAdapter.CommentItem item) {
        // Clears any comment chosen by onLinkClick and its reply hint, then scrolls the item above
        // the input bar.
        selectedComment = null;
        inputView.editText.setHint("");
        scrollToItem(item);
    }

    @Override
    public void onItemSelect(CommentAdapter.CommentItem item) {
        selectedItem = item;
        if (deleteDialog == null) {
            deleteDialog = new ConfirmMsgDialog(context);
            deleteDialog.setMessage("是否删除此条动态?");
            deleteDialog.setConfirmListener(new MoodDisableClickListener(this));
        }
        deleteDialog.show();
    }

    @Override
    public void onLinkClick(CommentAdapter.CommentItem item, Map comment) {
        selectedComment = comment;
        selectedItem = item;
        // Tapping one's own comment, where createBy equals AppConfig.userId, asks to delete it;
        // tapping anyone else's starts a reply.
        if (ObjectUtil.isEqual(comment.get("createBy").toString(), AppConfig.userId)) {
            Index.activeInstance.hideInputIfShown();
            String reply = comment.get("comment").toString();
            // Long comments are cut for the dialog: a 150-character comment shows its first 100
            // characters followed by "...".
            if (reply.length() > 100) {
                reply = reply.substring(0, 100) + "...";
            }
            int contentSize = AppUtil.dp(20.0F);
            if (deleteCommentDialog == null) {
                deleteCommentDialog = new ConfirmMsgDialog(context);
                deleteCommentDialog.setConfirmListener(new MoodCommentClickListener(this));
            }
            deleteCommentDialog.setMessage(AreaData.buildSpannable(context, "是否删除此条评论?\n" + reply, contentSize, contentSize));
            deleteCommentDialog.show();
            return;
        }
        inputView.editText.setHint("回复:" + comment.get("nickname"));
        // Scrolls by the touch's y position minus the space left above the input and navigation
        // bars, plus 19dp. For example, a touch at 1500 against a limit of 1300 scrolls 200 pixels
        // plus 19dp.
        int targetTop = AppUtil.screenHeight - AppUtil.statusBarHeight - Input.barHeight - AppUtil.navigationBarHeight;
        int scrollY = (int) swipeList.touchY;
        swipeList.getListView().smoothScrollBy((scrollY - targetTop) + AppUtil.dp(19.0F), 300);
        Index.activeInstance.restoreInputIfHidden();
    }

    @Override
    public void onTextSend(String content) {
        // Without checkPermission type 3 the input bar is hidden and nothing is sent. Empty text
        // is dropped silently, and text that fails validateComment only shows its toast.
        if (!PermissionUtil.checkPermission(getActivity(), 3)) {
            Index.activeInstance.hideInputIfShown();
            return;
        }
        if (!ObjectUtil.isEmpty(content) && validateComment(content)) {
            new MoodCommentThread(this, content).start();
        }
    }

    /**
     * The remaining input callbacks are not used by this screen and are left empty.
     */
    @Override
    public void onVoiceRecorded(float time, String file) {
    }

    @Override
    public void onVoiceClick() {
    }

    @Override
    public void onPhotoClick() {
    }

    @Override
    public void onLocationClick() {
    }

    @Override
    public void onAlbumClick() {
    }

    @Override
    public void onInputExpandStart() {
    }

    @Override
    public void onInputExpandEnd() {
    }

    @Override
    public void onInputCollapse() {
    }

    @Override
    public void onRefresh() {
        // Delegates to loadMoods, so the hasMore check applies to a pull-to-refresh as well.
        loadMoods();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // From page 1 again: after a short first page hasMore is false and loadMoods would stop.
            swipeList.onRefresh();
        }
    }

    /**
     * Appends a praise (type 16) or a comment (type 15) to the post in moodList whose id equals
     * the comment's moodId, then redraws or defers through refreshWhenVisible. Nothing changes
     * when no post has that id. The list is edited in place, and the adapter sees the change
     * because it shares moodList.
     */
    public void updateMoodItem(int type, Map comment) {
        List<Map> list;
        String moodId = comment.get("moodId").toString();
        Map mood = (Map) ListUtil.find(moodList, "id", moodId);
        if (mood != null && ObjectUtil.isEqual(mood.get("id"), moodId)) {
            switch (type) {
                case 16:
                    list = (List) mood.get("praise");
                    break;
                case 15:
                    list = (List) mood.get("comment");
                    break;
                default:
                    list = null;
                    break;
            }
            list.add(comment);
            refreshWhenVisible();
        }
    }
}
