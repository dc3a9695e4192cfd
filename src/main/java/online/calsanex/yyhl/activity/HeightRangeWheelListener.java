/*
 * Keeps the height range wheels consistent while the end wheel moves. Each wheel's selected map
 * supplies an integer under "value". When both values are real, meaning neither is -1, and the
 * start exceeds the end, the start wheel is rebuilt from EditUser's wantHeightMaxList and moved to
 * the end wheel's index.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class HeightRangeWheelListener implements WheelChangedListener {

    final EditUser user;

    final WheelView wheelView;

    final WheelView wheelView1;

    HeightRangeWheelListener(EditUser u, WheelView wv, WheelView wv1) {
        user = u;
        wheelView = wv;
        wheelView1 = wv1;
    }

    @Override
    public void onChanged(WheelView wheel) {
        Map<String, Object> item = ((ArrayWheelAdapter<Map<String, Object>>) wheelView.getAdapter())
                .getItem(wheelView.getCurrentItem());
        Map<String, Object> item1 = ((ArrayWheelAdapter<Map<String, Object>>) wheelView1.getAdapter())
                .getItem(wheelView1.getCurrentItem());

        int start = Integer.parseInt(item.get("value").toString());
        int end = Integer.parseInt(item1.get("value").toString());
        // Start above end: reset the start wheel and align it with the end wheel
        if (end != -1 && start != -1 && start > end) {
            ArrayWheelAdapter<Map<String, Object>> adapter = new ArrayWheelAdapter<Map<String, Object>>(
                    user.wantHeightMaxList);
            adapter.setTextKey("name");
            wheelView.setAdapter(adapter);
            // The index is copied, not the value, e.g. an end wheel at index 5 moves the rebuilt
            // start wheel to index 5 of wantHeightMaxList.
            wheelView.setCurrentItem(wheelView1.getCurrentItem());
        }
    }

    @Override
    public void onScrollingStarted(WheelView wv) {
    }
}
