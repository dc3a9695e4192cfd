/*
 * Keeps the age range ordered after a wheel change. It compares the numeric "value" of both
 * selected entries. If the start now exceeds the end, the end wheel is moved onto a new
 * wantAgeMaxList adapter at the start wheel's index.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class StartAgeScrollListener implements WheelChangedListener {
    final EditUser editUser;
    final WheelView startWheel;
    final WheelView endWheel;

    StartAgeScrollListener(EditUser editUser,
                           WheelView startWheel,
                           WheelView endWheel) {
        this.editUser = editUser;
        this.startWheel = startWheel;
        this.endWheel = endWheel;
    }

    /**
     * Nothing is needed when scrolling begins; only the settled position is compared.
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
        // Example: end 25 and start scrolled to 30 gives 30 > 25, so the end wheel is rebuilt with
        // "name" as its text key and set to the start wheel's current index. There is no -1
        // exemption here, unlike the height listener.
        if (startAge > endAge) {
            adapter = new ArrayWheelAdapter(editUser.wantAgeMaxList);
            adapter.setTextKey("name");
            endWheel.setAdapter(adapter);
            endWheel.setCurrentItem(startWheel.getCurrentItem());
        }
    }
}
