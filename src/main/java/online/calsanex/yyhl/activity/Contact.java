/*
 * Contacts tab fragment: it lists friends, pending items and groups, offers a long-press menu to
 * delete, blacklist or un-blacklist a friend, and runs the read-contacts permission flow used for
 * contact matching. The constructor starts loading contacts on a background thread, and starts the
 * matching upload too if permission is already held. Both threads receive this fragment, and the
 * contacts, groups and pendingItems lists are the same objects handed to FriendListAdapter.
 * refreshContactList updates the list only after initListView has set listReady. The permission
 * path goes ensureContactsAccess, privacy popup, requestContactsPermission,
 * onRequestPermissionsResult, and then either loads the matches or shows the denied dialog.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.PhotoPicker;
import app.device.PreferenceStore;
import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyFragment;
import me.xingchao.android.xbase.widget.ItemMenuPopup;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.ContentDialog;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.FriendListAdapter;
import online.calsanex.yyhl.adapter.FriendListAdapter.FriendItem;
import online.calsanex.yyhl.adapter.FriendListAdapter.FriendItemListener;
import online.calsanex.yyhl.util.AppConfig;

/**
 * 联系人列表界面
 */
public class Contact extends MyFragment implements SwipeListView.ListRefreshListener, FriendItemListener, View.OnClickListener {
    /**
     * Assigned in the constructor, so it points at the most recently constructed fragment.
     */
    public static Contact instance;

    /**
     * True when the list should be redrawn the next time the tab becomes visible. scheduleRefresh
     * sets it when tab 3 is not current, and refreshContactList sets it again while
     * matchContactNum is above zero.
     */
    private boolean matchPending;

    private ItemMenuPopup matchPopup, operPopup;
    private ContentDialog privacyPopup;
    MsgDialog permissionDialog;

    private View rootView;
    private LinearLayout blacklistButton, defriendButton;
    SwipeListView contactList;
    /**
     * These three lists are handed to FriendListAdapter in initListView, so they must be changed
     * in place; notifyDataSetChanged then redraws from the same objects.
     */
    List contacts = new ArrayList<>();
    List groups = new ArrayList<>();
    List pendingItems = new ArrayList<>();
    FriendItem selectedItem;
    /**
     * Guards refreshContactList, which can run from the background loaders before onCreateView has
     * built contactList.
     */
    boolean listReady;
    /**
     * When true, the next onResume rechecks the permission once, clears the flag and starts
     * matching if access is now granted.
     */
    boolean pendingPermissionCheck;
    Chat.ChatUpdateListener chatListener = new ChatCloseCallback(this);
    /**
     * Persisted under "isFirstContact" in PreferenceStore, defaulting to true, and cleared on the
     * first onContactsVisible.
     */
    private boolean isFirstContact;//是否是第一次

    @SuppressLint("HandlerLeak")
    Handler handler = new ContactMessageHandler(this);

    /**
     * Taken from Index.activeInstance at construction, because the constructor already uses it for
     * permission checks; onActivityCreated replaces it with getActivity().
     */
    Context context = Index.activeInstance;

    public interface FriendSelectListener {


        void onFriendSelected(Map map);

    }

    /**
     * Read from Chat.instance once in the constructor; a later change to Chat.instance is not seen
     * here.
     */
    FriendSelectListener listener;

    /**
     * The constructor already starts background work, before any view exists, which is why
     * refreshContactList has to check listReady.
     */
    public Contact() {
        instance = this;
        listener = Chat.instance;
        isFirstContact = PreferenceStore.getBoolean("isFirstContact", true);
        loadContacts();
        if (hasContactsPermission()) {
            loadMatchContacts();
        }
    }

    private void requestContactsPermission() { //调用权限的具体方法
        // Request code 1 is the one onRequestPermissionsResult checks for.
        PhotoPicker.requestPermission(this, "android:read_contacts", "android.permission.READ_CONTACTS", 1);
    }

    /**
     * Without permission it shows the privacy popup. With permission it toasts only when
     * isFirstContact is already false, so a call made while the flag is still true does nothing
     * when access is granted.
     */
    private void ensureContactsAccess() { //检查权限的具体方法
        if (!hasContactsPermission()) {
            showPrivacyPopup();
        } else if (!isFirstContact) {
            AppUtil.showToast(context, "通讯录匹配功能已开启");
        }
    }

    private void deleteContact() {
        new DeleteFriendThread(this).start();
    }

    /**
     * Always updates the Index counters first, even before the view exists. Then it redraws the
     * adapter, stops the header spinner and sets the tip text, for example 12 contacts gives "12
     * 位联系人". If matchContactNum is above zero, matchPending is set again, and on tab 3 a reset
     * runnable is posted 5 seconds later.
     */
    final void refreshContactList() {
        refreshIndex();
        if (!listReady) {
            return;
        }
        matchPending = false;
        contactList.getAdp().notifyDataSetChanged();
        contactList.setHeaderRefreshing(false);
        contactList.setTip(View.GONE, contacts.size() + " 位联系人");
        if (ObjectUtil.toInt(AppConfig.extraParams.get("matchContactNum"), 0) > 0) {
            matchPending = true;
            if (Index.currentTab == 3) {
                handler.postDelayed(new ContactMatchResetRunnable(this), 5000L);
            }
        }
    }

    /**
     * Still called from initListView, because the R.id.match click in onClick hides matchPopup,
     * which this method creates.
     */
    @Deprecated
    private void initMatchPopup() {
        LinearLayout matchPopupView = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.contact_bar_win, null);
        LinearLayout matchButton = (LinearLayout) matchPopupView
                .findViewById(R.id.match);
        matchButton.setOnClickListener(this);
        matchPopup = new ItemMenuPopup(getActivity(), matchPopupView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private void initOperPopup() {
        LinearLayout menuPopupView = (LinearLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.contact_oper_win, null);
        LinearLayout delButton = (LinearLayout) menuPopupView
                .findViewById(R.id.del);
        LinearLayout cancelButton = (LinearLayout) menuPopupView
                .findViewById(R.id.cancel);
        blacklistButton = (LinearLayout) menuPopupView
                .findViewById(R.id.blacklist);
        defriendButton = (LinearLayout) menuPopupView
                .findViewById(R.id.defriend);
        delButton.setOnClickListener(this);
        blacklistButton.setOnClickListener(this);
        defriendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The menu is half the screen width wide and as tall as its content.
        operPopup = new ItemMenuPopup(getActivity(), menuPopupView,
                AppUtil.screenWidth / 2, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    private void initListView() {
        contactList = (SwipeListView) rootView.findViewById(R.id.swipe);
        contactList.setOnRefreshListener(this);
        contactList.setFooterEnabled(false);
        contactList.animDuration = 500;
        FriendListAdapter adapter = new FriendListAdapter(this, contacts,
                groups, pendingItems);
        contactList.setAdp(adapter);
        initMatchPopup();
        initOperPopup();
        // Set only after the adapter is installed, so refreshContactList never reaches
        // contactList.getAdp() while it is still null.
        listReady = true;
    }

    private void showPermissionDeniedDialog() {
        // Built once and reused; later calls only show it again.
        if (permissionDialog == null) {
            permissionDialog = new MsgDialog(context);
            permissionDialog.setTitle("开启权限");
            permissionDialog.setMessage("读取联系人权限被禁用\n请到应用信息->>权限管理中开启");
            permissionDialog.setButtonListener(new ContactSettingsClickListener(this));
        }
        permissionDialog.show();
    }

    /**
     * Inflates and creates a new popup on every call; onDestroy dismisses only the most recent
     * one.
     */
    private void showPrivacyPopup() {
        RelativeLayout privacyPopupView = (RelativeLayout) ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.contact_prv_win, null);
        Button openButton = (Button) privacyPopupView.findViewById(R.id.open);
        openButton.setOnClickListener(this);
        privacyPopup = new ContentDialog(getActivity(), privacyPopupView,
                (int) (AppUtil.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        privacyPopup.show();
    }

    final void refreshIndex() {
        Index index = Index.activeInstance;
        if (index != null) {
            index.updateCounters();
        }
    }

    private void loadMatchContacts() {
        new ContactUploadThread(this).start();
    }

    public boolean hasContactsPermission() {
        // Uses the same permission identifiers as requestContactsPermission, so the check and the
        // request cover the same permission.
        return PhotoPicker.checkPermission(context, "android:read_contacts", "android.permission.READ_CONTACTS");
    }


    /**
     * Redraws only if a refresh was deferred. On the very first visit it persists the flag before
     * calling ensureContactsAccess, so the prompt or toast appears only once across launches.
     */
    public void onContactsVisible() {
        if (matchPending) {
            refreshContactList();
        }
        if (isFirstContact) {
            isFirstContact = false;
            PreferenceStore.putBoolean("isFirstContact", false);
            ensureContactsAccess();
        }
    }

    public void loadContacts() {
        new ContactLoadThread(this).start();
    }

    public void onMatchEntry() {
        ensureContactsAccess();
    }

    /**
     * Redraws now if the contacts tab (3) is showing; otherwise it defers the redraw to
     * onContactsVisible through matchPending.
     */
    public void scheduleRefresh() {
        if (Index.currentTab == 3) {
            refreshContactList();
        } else {
            matchPending = true;
        }
    }

    @Override
    public void onDestroy() {
        if (operPopup != null) {
            operPopup.dismiss();
        }
        if (privacyPopup != null) {
            privacyPopup.dismiss();
        }
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.match:
                matchPopup.hide();
                ensureContactsAccess();
                break;
            case R.id.del:
                operPopup.hide();
                deleteContact();
                break;
            case R.id.defriend:
                operPopup.hide();
                // Moves the selected friend into the group named "陌生人". getGroupIdByName expects
                // that group to be present in groups.
                this.updateFriendStatus(
                        selectedItem.data.get("id").toString(),
                        this.getGroupIdByName("陌生人"), null);
                break;
            case R.id.blacklist:
                operPopup.hide();
                // Moves the selected friend into the group named "黑名单", the same group
                // isBlacklisted compares against.
                this.updateFriendStatus(
                        selectedItem.data.get("id").toString(),
                        this.getGroupIdByName("黑名单"), null);
                break;
            case R.id.cancel:
                operPopup.hide();
                break;
            case R.id.open:
                // The privacy popup is dismissed before the system permission request appears.
                privacyPopup.dismiss();
                this.requestContactsPermission();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(Contact.class.getName());
        // The flag is cleared before the check, so each pending request is rechecked at most once.
        if (pendingPermissionCheck) {
            pendingPermissionCheck = false;
            if (hasContactsPermission()) {
                AppUtil.showToast(context, "通讯录匹配功能已开启");
                loadMatchContacts();
            }
        }
    }

    @Override
    public void showItemMenu(FriendItem item) {
        selectedItem = item;
        // The friend's nested "user" map is compared with AppConfig.systemUserId; the system
        // friend gets a toast instead of the menu, and selectedItem is still updated.
        if (ObjectUtil.isEqual(((Map) item.data.get("user")).get("id"), AppConfig.systemUserId)) {
            AppUtil.showToast(context, "系统好友不可删除");
            return;
        }
        // Exactly one of the blacklist and un-blacklist options is shown, depending on whether the
        // friend is already in "黑名单".
        boolean isBlack = isBlacklisted(item.data.get("friendId").toString());
        blacklistButton.setVisibility(isBlack ? View.GONE : View.VISIBLE);
        defriendButton.setVisibility(isBlack ? View.VISIBLE : View.GONE);
        // The y offset adds half the screen height to the touch point, so touchY 300 on a 1920 px
        // screen places the popup at 1260.
        operPopup.showAtLocation(rootView, Gravity.START | Gravity.TOP,
                (int) contactList.touchX, (int) contactList.touchY + AppUtil.screenHeight / 2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    public void openChatWithFriend(String friendId) {
        // An existing friend gets status "1" and is passed to the listener; an unknown friendId
        // starts AddFriendTask instead.
        Map friend = (Map) ListUtil.find(contacts, "friendId", friendId);
        if (friend != null) {
            updateFriendStatus(friend.get("id").toString(), null, "1");
            listener.onFriendSelected(friend);
        } else {
            new AddFriendTask(this, friendId).start();
        }
    }

    public Map findContactByFriendId(String friendId) {
        return (Map) ListUtil
                .find(contacts, "friendId", friendId);
    }

    public String getGroupIdByName(String groupName) {
        Map group = (Map) ListUtil.find(groups, "name",
                groupName);
        // The group name must be present in groups, because the found map is dereferenced without
        // a null check.
        return group.get("id").toString();
    }

    public boolean isBlacklisted(String friendId) {
        Map friend = (Map) ListUtil.find(contacts, "friendId", friendId);
        if (friend != null) {
            // Returns true only when the friend's groupId equals the id of the "黑名单" group; an
            // unknown friendId returns false.
            return ObjectUtil.isEqual(friend.get("groupId"), this.getGroupIdByName("黑名单"));
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent,
                               @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager attaches the view.
        rootView = inflater.inflate(R.layout.contact, parent, false);
        initListView();
        // Runs after initListView, so listReady is already true and any data loaded earlier is
        // drawn at once.
        refreshContactList();
        return rootView;
    }

    @Override
    public void openChat(FriendItem item) {
        // Registers chatListener before opening the chat, so Chat can call back into this
        // fragment.
        Chat.updateListener = chatListener;
        Chat.instance.openFriendChat(item.data.get("friendId")
                .toString());
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode,
                              @NonNull String[] permissions,
                              @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and an empty results array, which Android returns when
        // the request is interrupted, is ignored.
        if (requestCode == 1 && grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadMatchContacts();
                AppUtil.showToast(context, "通讯录匹配功能已开启");
            } else if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDeniedDialog();
            }

        }

    }

    @Override
    public void showUser(FriendItem item) {
        JSONObject params = new JSONObject();
        params.putAll(item.data);
        // Overwrites the contact record's own id with friendId, so ShowUser receives the other
        // user's id: id "c7" with friendId "u42" becomes id "u42".
        params.put("id", params.get("friendId"));
        AppUtil.startActivity(getActivity(), ShowUser.class, "json", params.toString());
    }

    @Override
    public void onRefresh() {
        loadContacts();
    }

    /**
     * Matches on the contact record's "id", not on friendId. It updates groupId in place and
     * redraws through scheduleRefresh; an unknown id changes nothing.
     */
    public void setContactGroup(String contactId, String groupId) {
        Map contact = (Map) ListUtil.find(contacts, "id", contactId);
        if (contact != null) {
            contact.put("groupId", groupId);
            scheduleRefresh();
        }
    }

    /**
     * Runs the edit on a background thread that receives this fragment together with the three
     * values.
     */
    private void updateFriendStatus(String friendId, String groupId, String status) {
        new EditFriendThread(this, friendId, groupId, status).start();
    }

}
