/*
 * Keeps the wanted height range ordered after a change on the start wheel. It compares the numeric
 * "value" of both selected entries. If the start exceeds the end, the end wheel is moved onto a
 * new wantHeightMaxList adapter at the start wheel's index.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class HeightStartWheelListener implements WheelChangedListener {
    final EditUser editUser;
    final WheelView startWheel;
    final WheelView endWheel;

    HeightStartWheelListener(EditUser editUser,
                           WheelView startWheel,
                           WheelView endWheel) {
        this.editUser = editUser;
        this.startWheel = startWheel;
        this.endWheel = endWheel;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onChanged(WheelView wheel) {
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) startWheel.getAdapter();
        Map startHeightMap = (Map) adapter.getItem(startWheel.getCurrentItem());
        adapter = (ArrayWheelAdapter) endWheel.getAdapter();
        Map endHeightMap = (Map) adapter.getItem(endWheel.getCurrentItem());
        int startHeight = Integer.parseInt(startHeightMap.get("value").toString());
        int endHeight = Integer.parseInt(endHeightMap.get("value").toString());
        // An end value of -1 means no upper limit. Without this early return, every start height
        // would compare greater than -1 and force the end wheel to move.
        if (endHeight == -1) { //不限
            return;
        }
        // Example: start 175 and end 170 gives 175 > 170. The end wheel is then rebuilt with
        // "name" as its text key and set to the start wheel's current index.
        if (startHeight > endHeight) {
            adapter = new ArrayWheelAdapter(editUser.wantHeightMaxList);
            adapter.setTextKey("name");
            endWheel.setAdapter(adapter);
            endWheel.setCurrentItem(startWheel.getCurrentItem());
        }
    }
}
