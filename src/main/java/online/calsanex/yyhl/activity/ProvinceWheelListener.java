/*
 * Rebuilds the dependent wheels when the province wheel changes. It keeps EditUser.cityList in
 * step with the choice and resets both held wheels to their first item.
 */
package online.calsanex.yyhl.activity;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

import online.calsanex.yyhl.util.AreaData;

/**
 * 地址选择省份滑块事件监听器
 */
class ProvinceWheelListener implements WheelChangedListener {

    final EditUser user;
    final WheelView provinceWheel;
    final WheelView cityWheel;

    ProvinceWheelListener(EditUser user, WheelView provinceWheel, WheelView cityWheel) {
        this.user = user;
        this.provinceWheel = provinceWheel;
        this.cityWheel = cityWheel;
    }

    @Override
    public void onChanged(WheelView wheel) {
        // Item 0 gives the default list. Any other item is shifted down by one, e.g. wheel item 3
        // loads cities(2).
        if (wheel.getCurrentItem() == 0) {
            user.cityList = AreaData.defaultAreaList;
        } else {
            // 由于有"不限"选项的存在，所以下级区域集合需要-1
            user.cityList = AreaData.cities(wheel.getCurrentItem() - 1, true);
        }
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(user.cityList);
        adapter.setTextKey("name");
        // The wheel held as provinceWheel receives the new city list. The wheel held as cityWheel
        // gets the default list, so no deeper choice from before remains.
        provinceWheel.setAdapter(adapter);
        provinceWheel.setCurrentItem(0);
        adapter = new ArrayWheelAdapter(AreaData.defaultAreaList);
        adapter.setTextKey("name");
        cityWheel.setAdapter(adapter);
        cityWheel.setCurrentItem(0);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}
