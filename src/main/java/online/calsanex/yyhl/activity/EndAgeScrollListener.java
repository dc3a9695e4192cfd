/*
 * Keeps the age range ordered after a wheel change. It compares the numeric "value" of both
 * selected entries. If the start is now above the end, the start wheel is reset to the
 * wantAgeMaxList entries at the end wheel's position.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class EndAgeScrollListener implements WheelChangedListener {
    final EditUser editUser;
    final WheelView startWheel;
    final WheelView endWheel;

    EndAgeScrollListener(EditUser editUser,
                         WheelView startWheel,
                         WheelView endWheel) {
        this.editUser = editUser;
        this.startWheel = startWheel;
        this.endWheel = endWheel;
    }

    /**
     * Nothing is needed when scrolling begins; only the settled position in onChanged is checked.
     */
    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onChanged(WheelView wheel) {
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) startWheel.getAdapter();
        Map startAgeMap = (Map) adapter.getItem(startWheel.getCurrentItem());
        adapter = (ArrayWheelAdapter) endWheel.getAdapter();
        Map endAgeMap = (Map) adapter.getItem(endWheel.getCurrentItem());
        int startAge = Integer.parseInt(startAgeMap.get("value").toString());
        int endAge = Integer.parseInt(endAgeMap.get("value").toString());
        // Example: start 30 and the end wheel scrolled to 25 gives 30 > 25. The start wheel then
        // gets a fresh adapter over wantAgeMaxList showing each entry's "name", and jumps to the
        // end wheel's current index. Equal ages are left alone.
        if (startAge > endAge) {
            adapter = new ArrayWheelAdapter(editUser.wantAgeMaxList);
            adapter.setTextKey("name");
            startWheel.setAdapter(adapter);
            startWheel.setCurrentItem(endWheel.getCurrentItem());
        }
    }
}
