package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

/**
 * Keeps a range chosen on two wheels consistent. After each change, if the max wheel holds a
 * bounded value below the min, the max wheel is rebuilt from editUser.wantSalaryMaxList and moved
 * to the min wheel's index; -1 on the max wheel counts as no limit.
 */
class WheelChangeListener implements WheelChangedListener {
    final EditUser editUser;
    final WheelView minWheel;
    final WheelView maxWheel;

    WheelChangeListener(EditUser editUser, WheelView minWheel, WheelView maxWheel) {
        this.editUser = editUser;
        this.minWheel = minWheel;
        this.maxWheel = maxWheel;
    }

    /**
     * Nothing is done when scrolling starts; the check runs only in onChanged.
     */
    @Override
    public void onScrollingStarted(WheelView view) {
    }

    @Override
    public void onChanged(WheelView view) {
        Map minSelected = ((ArrayWheelAdapter)minWheel.getAdapter()).getItem(minWheel.getCurrentItem());
        Map maxSelected = ((ArrayWheelAdapter) maxWheel.getAdapter()).getItem(maxWheel.getCurrentItem());
        int minValue = Integer.parseInt(minSelected.get("value").toString());
        int maxValue = Integer.parseInt(maxSelected.get("value").toString());
        if(maxValue != -1 && minValue > maxValue) {
            // A fresh adapter with text key "name" replaces the max wheel's before it is moved to
            // the same index as the min wheel.
            ArrayWheelAdapter maxAdapter = new ArrayWheelAdapter(
                    editUser.wantSalaryMaxList);
            maxAdapter.setTextKey("name");
            maxWheel.setAdapter(maxAdapter);
            maxWheel.setCurrentItem(minWheel.getCurrentItem());
        }
    }
}
