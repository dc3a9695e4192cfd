/*
 * Keeps EditUser's start degree wheel from exceeding its end wheel. After any change it compares
 * the integer "value" of both selected items. When start is larger, it reloads the start wheel
 * from wantDegreeMaxList at the end wheel's index.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class DegreeEndWheelListener implements WheelChangedListener {

    final EditUser user;

    final WheelView startWheel;

    final WheelView endWheel;

    DegreeEndWheelListener(EditUser user, WheelView wheelA, WheelView wheelB) {
        this.user = user;
        this.startWheel = wheelA;
        this.endWheel = wheelB;
    }

    @Override
    public void onChanged(WheelView view) {
        Map startItem = (Map) ((ArrayWheelAdapter) this.startWheel.getAdapter()).getItem(this.startWheel.getCurrentItem());
        Map endItem = (Map) ((ArrayWheelAdapter) this.endWheel.getAdapter()).getItem(this.endWheel.getCurrentItem());
        // Both values must parse as integers, or parseInt throws.
        int startValue = Integer.parseInt(startItem.get("value").toString());
        int endValue = Integer.parseInt(endItem.get("value").toString());
        // Example: start 4 and end 2 trigger the reset, while start 2 and end 4, or either side at
        // -1, leave the wheels alone. The start wheel is set by index, so it lands on whatever
        // wantDegreeMaxList holds at the end wheel's position.
        if (!(endValue == -1 || startValue == -1 || startValue <= endValue)) {
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(this.user.wantDegreeMaxList);
            adapter.setTextKey("name");
            this.startWheel.setAdapter(adapter);
            this.startWheel.setCurrentItem(this.endWheel.getCurrentItem());
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}
