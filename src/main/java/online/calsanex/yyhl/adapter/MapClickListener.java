package online.calsanex.yyhl.adapter;

import android.view.View;

import java.util.Map;

/**
 * Passes the map captured at creation to the adapter listener's onAvatarClick.
 */
class MapClickListener implements View.OnClickListener {
    final Map params;
    final MessageAdapter owner;

    MapClickListener(MessageAdapter messageAdapter, Map map) {
        owner = messageAdapter;
        params = map;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        owner.listener.onAvatarClick(params);
    }
}
