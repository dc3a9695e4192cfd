/*
 * When the city wheel settles on a new item, loads that city's counties into the screen's county
 * list and puts them on the county wheel, reset to the first entry.
 */
package online.calsanex.yyhl.activity;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class RegisterCityWheelListener implements WheelChangedListener {
    final RegisterDetail detail;
    final WheelView cityWheel;

    RegisterCityWheelListener(RegisterDetail detail, WheelView cityWheel) {
        this.detail = detail;
        this.cityWheel = cityWheel;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onChanged(WheelView wheel) {
        // The index is looked up in detail.cityList, so this relies on the province listener
        // having stored the list now shown on the city wheel.
        this.detail.countyList = AreaData.counties(this.detail.cityList, wheel.getCurrentItem(), false);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(this.detail.countyList);
        adapter.setTextKey("name");
        this.cityWheel.setAdapter(adapter);
        // Resetting to 0 keeps the wheel in range, since the new list may be shorter than the old
        // one.
        this.cityWheel.setCurrentItem(0);
    }
}
