/*
 * On click, looks through the existing likes for one made by the signed-in user and asks the
 * adapter listener to like the item only when none is found.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

import app.device.AppUtil;

import java.util.List;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;

class LikeClickListener implements  View.OnClickListener {
    final CommentAdapter adapter;
    final List list;
    final CommentAdapter.CommentItem item;

    LikeClickListener(CommentAdapter adapter, List list, CommentAdapter.CommentItem item) {
        this.adapter = adapter;
        this.list = list;
        this.item = item;
    }

    public void onClick(View view) {
        boolean likeOk = true;

        for(int i = 0; i < this.list.size(); ++i) {
            Map likeItem = (Map)this.list.get(i);
            // Ids are compared as strings, so a createBy of 5 matches an id of "5"; a match shows
            // a toast and stops, and an empty list lets the like through.
            if (likeItem.get("createBy").toString().equals(AppConfig.userInfo.get("id").toString())) {
                likeOk = false;
                AppUtil.showToast(this.adapter.context, "你已经赞过了!");
                break;
            }
        }

        if (likeOk) {
            this.adapter.listener.onLike(this.item);
        }

    }
}
