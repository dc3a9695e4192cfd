package online.calsanex.yyhl.adapter;

import android.view.View;

import java.util.Map;

/**
 * Forwards a click to onTextClick with the map, name, position and value captured at creation.
 */
class ParamClickListener implements View.OnClickListener {
    final Map params;
    final int position;
    final MessageAdapter owner;
    final String name;
    final String value;

    ParamClickListener(MessageAdapter messageAdapter, Map map, String str, int i, String str2) {
        owner = messageAdapter;
        params = map;
        name = str;
        position = i;
        value = str2;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        owner.listener.onTextClick(params, name, position, value);
    }
}
