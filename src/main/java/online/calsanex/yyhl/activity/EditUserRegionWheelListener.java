/*
 * Reacts to a change on the top-level region wheel of EditUser by rebuilding the two dependent
 * wheels. The city list for the changed wheel's current index is stored in user.cityList and shown
 * on the first wheel. The second wheel gets the counties of the first city, and both wheels reset
 * to entry 0.
 */
package online.calsanex.yyhl.activity;

import java.util.List;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class EditUserRegionWheelListener implements WheelChangedListener {

    final EditUser user;
    final WheelView firstWheel;
    final WheelView secondWheel;

    EditUserRegionWheelListener(EditUser user, WheelView firstWheel, WheelView secondWheel) {
        this.user = user;
        this.firstWheel = firstWheel;
        this.secondWheel = secondWheel;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    @Override
    public void onChanged(WheelView wheel) {
        user.cityList = AreaData.cities(wheel.getCurrentItem(), false);

        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(user.cityList);
        adapter2.setTextKey("name");
        firstWheel.setAdapter(adapter2);
        firstWheel.setCurrentItem(0);

        // Counties come from city index 0, which matches the reset above; another index would list
        // the counties of a city that is not shown.
        List areaList = AreaData.counties(user.cityList, 0, false);
        ArrayWheelAdapter adapter3 = new ArrayWheelAdapter(areaList);
        adapter3.setTextKey("name");
        secondWheel.setAdapter(adapter3);
        secondWheel.setCurrentItem(0);
    }

}
