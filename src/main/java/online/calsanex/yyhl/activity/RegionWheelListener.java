/*
 * Cascades a change on the first wheel into EditUser's two dependent wheels. The city list for the
 * new index is stored on EditUser and shown on one wheel, reset to 0. The counties of that first
 * city then fill the other wheel, also reset to 0.
 */
package online.calsanex.yyhl.activity;

import java.util.List;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class RegionWheelListener implements WheelChangedListener {
    final WheelView provinceWheel;
    final WheelView cityWheel;
    final EditUser user;

    RegionWheelListener(EditUser editUser2, WheelView wheelView, WheelView wheelView2) {
        this.user = editUser2;
        this.provinceWheel = wheelView;
        this.cityWheel = wheelView2;
    }

    @Override
    public void onChanged(WheelView wheelView) {
        boolean withAll = false;
        // cityList stays on the EditUser because HometownCityWheelListener reads it for later county
        // lookups.
        this.user.cityList = AreaData.cities(wheelView.getCurrentItem(), withAll);
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(this.user.cityList);
        arrayWheelAdapter.setTextKey("name");
        // provinceWheel receives the city list and cityWheel the county list, whatever the field
        // names suggest.
        this.provinceWheel.setAdapter(arrayWheelAdapter);
        this.provinceWheel.setCurrentItem(0);
        // Counties are taken for city index 0 because that wheel was just reset there, so both
        // wheels agree without waiting for HometownCityWheelListener.
        List countyList = AreaData.counties(this.user.cityList, 0, withAll);
        ArrayWheelAdapter arrayWheelAdapter2 = new ArrayWheelAdapter(countyList);
        arrayWheelAdapter2.setTextKey("name");
        this.cityWheel.setAdapter(arrayWheelAdapter2);
        this.cityWheel.setCurrentItem(0);
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
    }
}
