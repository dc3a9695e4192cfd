/*
 * Refills the county wheel whenever the city wheel changes, using the city list that
 * RegionWheelListener keeps on EditUser. The new county list is saved back on EditUser. The county
 * wheel then resets to its first entry, so its index cannot point past a shorter list.
 */
package online.calsanex.yyhl.activity;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class HometownCityWheelListener implements WheelChangedListener {
    final WheelView wheel;
    final EditUser user;

    HometownCityWheelListener(EditUser editUser, WheelView wheelView) {
        this.user = editUser;
        this.wheel = wheelView;
    }

    @Override
    public void onChanged(WheelView wheelView) {
        // The current item of the changed wheel is taken as the index into user.cityList.
        user.countyList = AreaData.counties(this.user.cityList, wheelView.getCurrentItem(), false);
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(this.user.countyList);
        arrayWheelAdapter.setTextKey("name");
        this.wheel.setAdapter(arrayWheelAdapter);
        this.wheel.setCurrentItem(0);
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
    }
}
