/*
 * Activity opened with a message in its json extra. It opens that friend's chat through
 * Chat.instance, and when Chat reports an update it opens the messages from Msg.intentData and
 * finishes.
 */
package online.calsanex.yyhl.activity;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import me.xingchao.android.xbase.activity.MyActivity;

import app.device.AppUtil;

import online.calsanex.yyhl.R;

public class MsgNotify extends MyActivity implements Chat.ChatUpdateListener {
    @Override
    public void onUpdate() {
        Chat c = Chat.instance;
        // Unregisters first so that later chat updates no longer reach this finished screen.
        Chat.updateListener = null;
        c.openMessages(Msg.intentData);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.msg);
        Map msg = JSON.parseObject(getIntent().getStringExtra("json"));
        // Registered before openFriendChat so that an update fired during that call is not missed.
        Chat.updateListener = this;
        Chat.instance.openFriendChat(msg.get("id").toString());
    }
}
