/*
 * When the province wheel settles on a new item, stores that province's cities in the screen's
 * city list and shows them on the wheel kept as provinceWheel. It then shows the counties of the
 * first city on the wheel kept as cityWheel, with both wheels reset to their first entry.
 */
package online.calsanex.yyhl.activity;

import java.util.List;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class RegisterProvinceWheelListener implements WheelChangedListener {
    final RegisterDetail detail;
    final WheelView provinceWheel;
    final WheelView cityWheel;

    RegisterProvinceWheelListener(RegisterDetail detail, WheelView provinceWheel, WheelView cityWheel) {
        this.detail = detail;
        this.provinceWheel = provinceWheel;
        this.cityWheel = cityWheel;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onChanged(WheelView wheel) {
        // Stored on the screen so the city wheel listener can look counties up in this same list.
        this.detail.cityList = AreaData.cities(wheel.getCurrentItem(), false);
        ArrayWheelAdapter cityAdapter = new ArrayWheelAdapter<>(this.detail.cityList);
        cityAdapter.setTextKey("name");
        this.provinceWheel.setAdapter(cityAdapter);
        this.provinceWheel.setCurrentItem(0);
        // Counties are taken for index 0 because the city wheel was just reset to 0, keeping the
        // two wheels consistent; detail.countyList is left as it was.
        List counties = AreaData.counties(this.detail.cityList, 0, false);
        ArrayWheelAdapter countyAdapter = new ArrayWheelAdapter<>(counties);
        countyAdapter.setTextKey("name");
        this.cityWheel.setAdapter(countyAdapter);
        this.cityWheel.setCurrentItem(0);
    }
}
