/*
 * Builds and sends the online-user search off the main thread. It turns saved age limits into
 * birth-date bounds and picks an endpoint based on which user fields are set. It then saves the
 * filter to preferences before adding ordering, state and paging keys. It edits online.searchWhere
 * in place, so keys added on one run remain in that map for the next. The reply reaches Online's
 * handler as code 1, wrapped under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.device.PreferenceStore;
import app.common.CommonUtils;
import app.common.ListUtil;
import app.common.ObjectUtil;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.util.SecureHttpUtil;

class SearchThread extends Thread {
    final Online online;

    SearchThread(Online online1) {
        this.online = online1;
    }

    @Override
    public void run() {
        if (!ObjectUtil.isEmpty(online.searchWhere.get("minAge2"))) {
            int parseInt = Integer.parseInt(online.searchWhere.get("minAge2").toString());
            PreferenceStore.putInt("minAge2", parseInt);
            // An age becomes a birth-year bound: a minAge2 of 25 in current year Y gives Y minus
            // 25 followed by "-00-00". The larger age therefore yields the earlier date.
            online.searchWhere.put("minAge", (CommonUtils.getYear(new Date()) - parseInt) + "-00-00");
        }
        if (!ObjectUtil.isEmpty(online.searchWhere.get("maxAge2"))) {
            int parseInt2 = Integer.parseInt(online.searchWhere.get("maxAge2").toString());
            PreferenceStore.putInt("maxAge2", parseInt2);
            online.searchWhere.put("maxAge", (CommonUtils.getYear(new Date()) - parseInt2) + "-00-00");
        }
        String str;
        // Without an explicit user field, load active users of the other sex; otherwise search the full list
        if (ListUtil.keysEmpty(online.searchWhere, "id,phone,realname,nickname,birth")) {
            // A sex of "1" maps to 2 and anything else to 1. A missing "sex" in userInfo throws a
            // NullPointerException on this background thread, which nothing here catches.
            online.searchWhere.put("sex", AppConfig.userInfo.get("sex").toString().equals("1") ? 2 : 1);
            if (ObjectUtil.isEmpty(online.searchWhere.get("minAge2")) && ObjectUtil.isEmpty(online.searchWhere.get("maxAge2"))) {
                // Defaults are applied only when neither age bound is set.
                AreaData.applyDefaultWhere(online.context, online.searchWhere);
            }
            online.searchWhere.put("hasIcon", "true");
            str = "/userService/loadActiveUser";
        } else {
            online.searchWhere.remove("sex");
            online.searchWhere.remove("hasIcon");
            str = "/userService/loadMapList";
        }
        // Written to preferences before this run adds the ordering, state and paging keys below.
        PreferenceStore.putString("searchWhere", JSON.toJSONString(online.searchWhere));
        online.searchWhere.put("orderByLogin", "true");
        online.searchWhere.put("enabled", 1);
        online.searchWhere.put("state", 1);
        online.searchWhere.put("middle", "true");
        // For example, page 3 with a pageSize of 20 gives offset 40 and limit 20.
        online.searchWhere.put("offset", (online.swipeList.page - 1) * online.swipeList.pageSize);
        online.searchWhere.put("limit", online.swipeList.pageSize);
        String reply = SecureHttpUtil.requestEncrypted(online.context, AppConfig.apiBaseUrl + str, online.searchWhere.toString());
        HashMap data = new HashMap();
        data.put("result", reply);
        Message msg = this.online.handler.obtainMessage(1, data);
        this.online.handler.sendMessage(msg);
    }
}
