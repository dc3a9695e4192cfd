/*
 * Processes contact replies on the handler's thread. msg.obj is a Map whose "result" entry holds
 * the JSON text, and checkResult decides whether it is applied. A rejected reply stops the list's
 * pull spinner, but only once the list exists (listReady), and leaves the contacts untouched.
 * Every accepted reply, whatever its code, ends in refreshContactList. Codes 1, 2 and 4 change the
 * contacts list, code 1 also changes groups, and code 5 starts a reload.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

/**
 * Handles the contact replies: 1 contacts and groups loaded, 2 friend added, 3 friend edited,
 * 4 friend deleted, 5 phone contacts matched.
 */
class ContactMessageHandler extends Handler {
    final Contact contact;

    ContactMessageHandler(Contact contact) {
        this.contact = contact;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map wrap = (Map) msg.obj;
            Map ret = JSON.parseObject(wrap.get("result").toString());
            if (!MainService.instance.checkResult(contact.context, ret)) {
                if (contact.listReady) {
                    contact.contactList.setHeaderRefreshing(false);
                }
                return;
            }
            Map json;
            switch (msg.what) {
                case 1: // 联系人和分组
                    json = (Map) ret.get("json");
                    // clear and addAll keep the same list objects, so anything already holding
                    // contacts or groups sees the new contents.
                    contact.contacts.clear();
                    contact.contacts.addAll((List) json.get("friend"));
                    contact.groups.clear();
                    contact.groups.addAll((List) json.get("group"));
                    break;
                case 2: // 新增好友, 并打开和TA的会话
                    json = (Map) ret.get("json");
                    contact.contacts.add(json);
                    // The new friend is appended before the listener is called, so the listener
                    // already finds the friend in the list.
                    contact.listener.onFriendSelected(json);
                    break;
                case 3: // 修改分组
                    json = (Map) ret.get("json");
                    // The group is changed only when the reply carries a groupId.
                    if (json != null && json.get("groupId") != null) {
                        contact.setContactGroup(json.get("id").toString(), json.get("groupId").toString());
                    }
                    break;
                case 4: // 删除好友
                    // Removes by equality the data of the item selected when the delete was
                    // issued; the reply's json is not used.
                    contact.contacts.remove(contact.selectedItem.data);
                    break;
                case 5: // 通讯录匹配
                    json = (Map) ret.get("json");
                    AppConfig.extraParams.put("matchContactNum", json.get("matchContactNum"));
                    // The match count is kept in AppConfig.extraParams, then the contacts are
                    // reloaded through loadContacts.
                    contact.loadContacts();
                    break;
                default:
                    break;
            }
            contact.refreshContactList();
        } catch (Exception e) {
            // A failed parse or update is only logged, and the list is not refreshed.
            ErrorLogger.logError(contact.context, e);
        }
    }
}
