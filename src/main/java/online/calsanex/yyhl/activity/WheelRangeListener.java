package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

/**
 * Wanted salary, max wheel: when the min wheel is above the max wheel it is rebuilt and moved to
 * the max wheel's index; -1 on either wheel means no limit.
 */
class WheelRangeListener implements WheelChangedListener {

    final EditUser user;

    final WheelView minWheel;

    final WheelView maxWheel;

    WheelRangeListener(EditUser user, WheelView minWheel, WheelView maxWheel) {
        this.user = user;
        this.minWheel = minWheel;
        this.maxWheel = maxWheel;
    }

    @Override
    public void onChanged(WheelView wheel) {
        Map minItem = ((ArrayWheelAdapter) minWheel.getAdapter()).getItem(minWheel.getCurrentItem());
        Map maxItem = ((ArrayWheelAdapter) maxWheel.getAdapter()).getItem(maxWheel.getCurrentItem());
        int min = Integer.parseInt(minItem.get("value").toString());
        int max = Integer.parseInt(maxItem.get("value").toString());
        if (max != -1 && min != -1 && min > max) {
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(user.wantSalaryMaxList);
            adapter.setTextKey("name");
            minWheel.setAdapter(adapter);
            minWheel.setCurrentItem(maxWheel.getCurrentItem());
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}
