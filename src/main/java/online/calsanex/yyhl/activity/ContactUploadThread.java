/*
 * Builds one comma-separated string of every phone number in the address book and sends it with
 * AppConfig.userId to the matchContact service. The raw reply goes back to Contact's handler in a
 * map under "result". Everything runs on this thread, and the cursor is closed in all cases,
 * including the early return for an empty book.
 */
package online.calsanex.yyhl.activity;

import android.database.Cursor;
import android.os.Message;
import android.provider.ContactsContract;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * Reads the phone numbers of the address book and sends them for matching with registered users.
 * The reply goes out as what=5 under "result".
 */
class ContactUploadThread extends Thread {
    final Contact contact;

    ContactUploadThread(Contact contact) {
        this.contact = contact;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            StringBuilder phones = new StringBuilder();
            // Only the NUMBER column is requested. A null cursor skips the loop and ends in the
            // empty-book return.
            cursor = contact.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                // Spaces, dashes and a +86 prefix are dropped, e.g. "+86 138-0000-0000" gives "13800000000".
                String phone = cursor.getString(0).replaceAll("[^0-9+]", "").replaceFirst("^\\+86", "");
                if (phone.length() > 0) {
                    // A comma goes only between numbers, e.g. two entries give
                    // "13800000000,13900000000". Numbers left empty after cleaning are skipped.
                    if (phones.length() > 0) {
                        phones.append(",");
                    }
                    phones.append(phone);
                }
            }
            // Nothing to match in an empty address book.
            if (phones.length() == 0) {
                // No request is made and the handler gets no message.
                return;
            }
            JSONObject params = new JSONObject();
            params.put("userId", AppConfig.userId);
            params.put("phones", phones.toString());
            String result = SecureHttpUtil.requestEncrypted(contact.context, AppConfig.apiBaseUrl + "/userFriendService/matchContact", params.toString());
            Map data = new HashMap();
            data.put("result", result);
            Message msg = contact.handler.obtainMessage(5, data);
            contact.handler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure, including the request, is only logged. The handler then receives
            // nothing.
            ErrorLogger.logError(contact.context, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
