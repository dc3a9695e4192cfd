/*
 * Keeps the degree range wheels consistent while the start wheel moves. Each wheel's selected map
 * supplies an integer under "value". When a real end value, anything but -1, falls below the start
 * value, the end wheel is rebuilt from EditUser's wantDegreeMaxList and moved to the start wheel's
 * index.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class DegreeStartWheelListener implements WheelChangedListener {

    final EditUser user;

    final WheelView wheelView;

    final WheelView wheelView1;

    DegreeStartWheelListener(EditUser u, WheelView wv, WheelView wv1) {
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

        // A start of -1 never triggers the reset, because -1 is not greater than any end value
        // that the check lets through.
        int start = Integer.parseInt(item.get("value").toString());
        int end = Integer.parseInt(item1.get("value").toString());
        // End below start: reset the end wheel and align it with the start wheel
        if (end != -1 && start > end) {
            ArrayWheelAdapter<Map<String, Object>> adapter = new ArrayWheelAdapter<Map<String, Object>>(
                    user.wantDegreeMaxList);
            adapter.setTextKey("name");
            wheelView1.setAdapter(adapter);
            // The position is copied as an index, not as a value, e.g. a start wheel at index 3
            // puts the rebuilt end wheel at index 3 of wantDegreeMaxList.
            wheelView1.setCurrentItem(wheelView.getCurrentItem());
        }
    }

    @Override
    public void onScrollingStarted(WheelView wv) {
    }
}
