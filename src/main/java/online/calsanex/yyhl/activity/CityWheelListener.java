/*
 * Refills the county wheel whenever the city wheel changes, keeping EditUser.countyList in step
 * with what that wheel shows.
 */
package online.calsanex.yyhl.activity;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

import online.calsanex.yyhl.util.AreaData;

/**
 * 地址选择城市滑块事件监听器
 */
class CityWheelListener implements WheelChangedListener {

    final EditUser user;
    /**
     * The county wheel. It is not the onChanged parameter, which is the city wheel that moved.
     */
    final WheelView wheel;

    CityWheelListener(EditUser user, WheelView wheel) {
        this.user = user;
        this.wheel = wheel;
    }

    @Override
    public void onChanged(WheelView wheel) {
        // Item 0 is the unlimited entry, so the county wheel gets the default area list instead of
        // a lookup.
        if (wheel.getCurrentItem() == 0) {
            user.countyList = AreaData.defaultAreaList;
        } else {
            user.countyList = AreaData.counties(user.cityList, wheel.getCurrentItem(), true);
        }
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(user.countyList);
        adapter.setTextKey("name");
        this.wheel.setAdapter(adapter);
        // Returning to item 0 means a position from the previous county list is never reused.
        this.wheel.setCurrentItem(0);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }
}
