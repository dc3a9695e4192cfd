/*
 * Keeps the list of chat conversations and shows it in a SwipeListView; each conversation is a map
 * with keys such as id, friendId, msg (its list of message maps), unreadMsgNum and maxMsgDate.
 * ChatLoadThread fills the list, started from the constructor and again on pull-to-refresh. An
 * incoming message is queued by onNewMessage, routed by openFriendChat and merged into its
 * conversation by updateChat, after which refreshView sorts the list and pushes the total unread
 * count to Index. Read and delete changes go to the server through UnreadMsgUpdateThread and
 * UpdateUserThread, each started on a new thread per call.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.common.ListUtil;
import app.common.MapUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyFragment;
import me.xingchao.android.xbase.widget.ItemMenuPopup;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.ChatAdapter;
import online.calsanex.yyhl.util.AppConfig;

public class Chat extends MyFragment
        implements SwipeListView.ListRefreshListener, ChatAdapter.ItemListener, View.OnClickListener, Contact.FriendSelectListener {
    /**
     * Set in the constructor, so it refers to the most recently created Chat.
     */
    public static Chat instance;
    List conversations;
    SwipeListView swipeList;
    private View rootView;
    /**
     * Becomes true only at the end of initViews; until then refreshView stops before touching
     * swipeList.
     */
    private boolean popupReady;
    /**
     * Messages received by onNewMessage but not yet merged; updateChat drains the ones belonging
     * to the conversation it is given.
     */
    private List pendingMessages;
    /**
     * Marks a redraw that was put off; refreshIfNeeded performs it and refreshView clears it.
     */
    private boolean needsRefresh;
    public static interface ChatUpdateListener {
        void onUpdate();
    }
    /**
     * Notified by updateChat when the pending queue is empty, after Msg.intentData has been set.
     */
    public static Chat.ChatUpdateListener updateListener;
    @SuppressLint("HandlerLeak")
    Handler handler;
    Context context;
    /**
     * Row from the last long click; the delete button in delPopup acts on it.
     */
    private ChatAdapter.Item selectedItem;
    private ItemMenuPopup delPopup;

    public Chat() {
        conversations = new ArrayList();
        pendingMessages = new ArrayList();
        handler = new ChatHandler(this);
        // Starts as Index.activeInstance and is replaced with getActivity() in c().
        context = Index.activeInstance;

        instance = this;
        // The load thread starts here, before any view exists, which is why refreshView must
        // tolerate popupReady being false.
        loadFriends();
    }

    private void initViews() {
        swipeList = (SwipeListView)rootView.findViewById(R.id.swipe);
        swipeList.setOnRefreshListener(this);
        swipeList.setFooterEnabled(false);
        swipeList.animDuration = 500;
        swipeList.setTip(View.GONE, "");

        ChatAdapter adp = new ChatAdapter(this, conversations);
        swipeList.setAdp(adp);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
        LinearLayout layout4 = (LinearLayout)inflater.inflate(R.layout.win_del, null);
        LinearLayout delItem = (LinearLayout)layout4.findViewById(R.id.del);
        LinearLayout cancelItem = (LinearLayout)layout4.findViewById(R.id.cancel);
        delItem.setOnClickListener(this);
        cancelItem.setOnClickListener(this);
        // Popup width is half the screen width; the -2 argument equals Android's
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        delPopup = new ItemMenuPopup(getActivity(), layout4, AppUtil.screenWidth / 2 * 1, -2, true);

        // Set last so that refreshView only redraws once swipeList has its adapter.
        popupReady = true;
    }

    private void loadFriends() {
        ChatLoadThread worker = new ChatLoadThread(this);
        worker.start();
    }

    public void refreshIfNeeded() {
        if(needsRefresh) {
            refreshView();
        }
    }

    final void refreshView() {
        if(Index.activeInstance != null) {
            // The unread total is published even before the views exist, so the Index counters
            // stay current while this page is not built.
            AppConfig.extraParams.put("unreadMsgNum", ListUtil.sum(conversations, "unreadMsgNum"));
            Index.activeInstance.updateCounters();
        }
        if(!popupReady) {
            return;
        }
        // needsRefresh is cleared only when the redraw really happens, so a call made before
        // initViews leaves a deferred refresh pending.
        needsRefresh = false;
        ListUtil.sort(conversations, "maxMsgDate", false);

        swipeList.getAdp().notifyDataSetChanged();
        swipeList.setHeaderRefreshing(false);
    }

    public void onPageShown() {
        // When Index.currentTab is 2 the list is redrawn now; otherwise the redraw waits for
        // refreshIfNeeded.
        if(Index.currentTab == 2) {
            refreshView();
        }
        else {
            needsRefresh = true;
        }
    }

    public void onNewMessage(Map msg) {
        // Queued first because updateChat merges only from pendingMessages; the message is then
        // routed to the conversation of the other party.
        pendingMessages.add(msg);
        String friendId = getFriendId(msg);
        openFriendChat(friendId);
    }

    /**
     * Marks the still-unread incoming messages with state 2 and zeroes the unread count only when
     * there were any, then opens Msg, which works on Msg.intentData as set by onItemClick.
     */
    public void openMessages(Map chat) {
        List messages = (List)chat.get("msg");
        String ids = this.buildMsgIds(messages);

        if(!ObjectUtil.isEmpty((Object)ids)) {
            chat.put("unreadMsgNum", 0);
            markMessageState(ids, 2);
        }

        FragmentActivity activity = getActivity();
        System.out.println(activity);
        AppUtil.startActivity(Index.activeInstance, Msg.class);
    }

    @Override
    public void onDestroy() {
        // Dismissing the popup before the fragment is destroyed keeps its window from outliving
        // the host.
        if(delPopup != null) {
            delPopup.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.cancel:
                delPopup.hide();
                break;
            case R.id.del:
                delPopup.hide();
                deleteChat(selectedItem);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat, container, false);

        // initViews must run before refreshView, which uses swipeList once popupReady is set.
        initViews();
        refreshView();
        return rootView;
    }

    @Override
    public void onItemClick(ChatAdapter.Item item) {
        Msg.intentData = item.data;
        openMessages(Msg.intentData);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        context = getActivity();
    }

    public void openFriendChat(String userId) {
        Map msg = (Map)ListUtil.find(conversations, "friendId", userId);

        if(msg != null) {
            List messages = (List)msg.get("msg");
            updateChat(msg, messages);
        }
        else {
            // With no conversation for this friendId yet, Contact.instance is asked to open the
            // chat instead of merging here.
            Contact.instance.openChatWithFriend(userId);
        }
    }

    /**
     * Merges each queued message whose other party equals a's friendId into messages, then redraws
     * this list and, if Msg.instance exists, its list. With an empty queue it only hands a to Msg
     * through intentData and notifies updateListener.
     */
    public void updateChat(Map a, List messages) {
        if(pendingMessages.size() > 0) {
            for(int i = 0; i < pendingMessages.size(); i ++) {
                Map msg = (Map)pendingMessages.get(i);
                String userId = this.getFriendId(msg);
                if (ObjectUtil.isEqual(a.get("friendId"), userId)) {
                    a.put("maxMsgDate", new Date().getTime());
                    Map itm = null;

                    // A message sent by this user replaces its local copy matched by mid; one
                    // whose sender matches Msg.intentData while Msg.instance exists is stamped
                    // read with state 2 at once; any other raises the unread count by one.
                    if (ObjectUtil.isEqual(msg.get("fuserId"), AppConfig.userId)) {
                        itm = (Map) ListUtil.find(messages, "mid", msg.get("mid").toString());
                    } else if ((Msg.instance != null) && ObjectUtil.isEqual(Msg.intentData.get("friendId"), msg.get("fuserId"))) {
                        msg.put("state", 2);
                        msg.put("readDate", new Date().getTime());
                        markMessageState(msg.get("id").toString(), 2);
                    } else {
                        a.put("unreadMsgNum", ObjectUtil.toInt(a.get("unreadMsgNum")) + 1);
                    }
                    if (itm != null) {
                        itm.putAll(msg);
                        itm.remove("mid");
                    } else {
                        msg.remove("mid");
                        messages.add(msg);
                    }
                    // Removing at i shifts later entries left, so i steps back; e.g. queue [A, B]
                    // with A matching: A is removed, i becomes -1, the loop's i++ returns it to 0
                    // and B is tested.
                    pendingMessages.remove(i);
                    i--;
                }
            }
            refreshView();

            if(Msg.instance != null) {
                Msg.instance.refreshList();
            }
        }
        else {
            Msg.intentData = a;

            if(Chat.updateListener != null) {
                Chat.updateListener.onUpdate();
            }
        }
    }

    /**
     * Returns the other party: fuserId unless that is the current user, otherwise tuserId. E.g.
     * userId "7", fuserId "7", tuserId "9" gives "9".
     */
    public String getFriendId(Map msg) {
        String u0 = msg.get("fuserId").toString();
        String u1 = msg.get("tuserId").toString();
        String userId = !ObjectUtil.isEqual((Object)u0, (Object)AppConfig.userId) ? u0 : u1;
        return userId;
    }

    /**
     * Joins with commas the ids of messages that have no readDate and were not sent by this user,
     * e.g. "11,12", and stamps each with the current time as readDate, so a second call on the
     * same list returns an empty string, as does an empty list.
     */
    private String buildMsgIds(List messages) {
        String ids = "";
        if(messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                Map msg2 = (Map) messages.get(i);
                if (ObjectUtil.isEmpty(msg2.get("readDate")) && !ObjectUtil.isEqual(msg2.get("fuserId"), AppConfig.userId)) {
                    if (!ObjectUtil.isEmpty(ids)) {
                        ids += ",";
                    }
                    ids += msg2.get("id").toString();
                    msg2.put("readDate", new Date().getTime());
                }
            }
        }
        return ids;
    }

    public void markMessageState(String ids, int state) {
        // Callers pass state 2 when a chat is opened and 3 when one is removed.
        UnreadMsgUpdateThread w = new UnreadMsgUpdateThread(this, state, ids);
        w.start();
    }

    public void removeChat(String a) {
        // An unknown id does nothing; otherwise unread incoming messages are marked with state 3
        // before the row is dropped by id.
        Map itm = (Map)ListUtil.find(conversations, "id", a);

        if(itm != null) {
            List messages = (List)itm.get("msg");
            String ids = this.buildMsgIds(messages);
            if(!ObjectUtil.isEmpty((Object)ids)) {
                markMessageState(ids, 3);
            }

            swipeList.removeItem("id", a);
            swipeList.setTip(View.GONE, "");
        }
    }

    @Override
    public void onItemLongClick(ChatAdapter.Item a) {
        selectedItem = a;

        // Anchors the popup at the last touch point, lowered by half of AppUtil.headerHeight.
        delPopup.showAtLocation(rootView, Gravity.START | Gravity.TOP,
                (int) swipeList.touchX, (int) swipeList.touchY + AppUtil.headerHeight / 2);
    }

    private void deleteChat(ChatAdapter.Item a) {
        Map deleteChat = a.data;
        // buildMsgIds stamps readDate on the local messages before UpdateUserThread sends the
        // request with chat 2, state 3 and these ids.
        String ids = this.buildMsgIds((List)deleteChat.get("msg"));

        JSONObject json = new JSONObject();
        json.put("id", deleteChat.get("id"));
        json.put("chat", 2);
        json.put("state", 3);
        json.put("ids", ids);

        UpdateUserThread w = new UpdateUserThread(this, json);
        w.start();
    }

    @Override
    public void onRefresh() {
        loadFriends();
    }

    @Override
    public void onFriendSelected(Map friend) {
        // chat is set on friend before the copy, so both the friend map and the new conversation
        // carry "1".
        friend.put("chat", "1");
        List reversedMessages = new ArrayList();
        Map conversation = MapUtil.copy(friend);
        conversation.put("msg", reversedMessages);
        conversation.put("unreadMsgNum", 0);
        conversation.put("maxMsgDate", new Date().getTime());
        // The new conversation goes to index 0 with no messages, zero unread and the current time
        // as maxMsgDate; needsRefresh is set after updateChat, so a later refreshIfNeeded redraws
        // even if updateChat already did.
        conversations.add(0, conversation);
        updateChat(conversation, reversedMessages);
        needsRefresh = true;
    }
}
