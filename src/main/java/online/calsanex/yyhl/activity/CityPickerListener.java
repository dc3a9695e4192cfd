/*
 * Keeps the third wheel of a three-wheel picker in step with the first two. On any change it reads
 * the current item of all three wheels and fetches a new list from AreaData.days using the first
 * two values. It stores that list in the activity's dayList, rebuilds the third wheel's adapter
 * from it, and reselects the previous third-wheel value where that value is still present.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import app.device.ErrorLogger;
import app.common.ListUtil;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class CityPickerListener implements WheelChangedListener {
    final EditUser activity;
    final WheelView provinceWheel;
    final WheelView cityWheel;
    final WheelView districtWheel;

    CityPickerListener(EditUser user, WheelView provinceWheel, WheelView cityWheel, WheelView districtWheel) {
        this.activity = user;
        this.provinceWheel = provinceWheel;
        this.cityWheel = cityWheel;
        this.districtWheel = districtWheel;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onChanged(WheelView wheel) {
        Map province = ((ArrayWheelAdapter<Map>) this.provinceWheel.getAdapter()).getItem(this.provinceWheel.getCurrentItem());
        Map city = ((ArrayWheelAdapter<Map>) this.cityWheel.getAdapter()).getItem(this.cityWheel.getCurrentItem());
        Map district = ((ArrayWheelAdapter<Map>) this.districtWheel.getAdapter()).getItem(this.districtWheel.getCurrentItem());
        String provinceIndex = province.get("value").toString();
        String cityIndex = city.get("value").toString();
        // This value is read before the adapter is replaced, so it holds the selection from the
        // old list.
        String countryIndex = district.get("value").toString();
        try {
            // If the lookup throws, dayList keeps its previous list, and the wheel is
            // rebuilt from that list.
            this.activity.dayList = AreaData.days(provinceIndex, cityIndex);
        } catch (Exception e) {
            ErrorLogger.logError(this.activity.context, e);
        }
        ArrayWheelAdapter<Map> districtAdapter = new ArrayWheelAdapter<Map>(this.activity.dayList);
        districtAdapter.setTextKey("name");
        this.districtWheel.setAdapter(districtAdapter);
        // Fall back to the last district when the previous one is not in the new list
        int index = ListUtil.indexOf(this.activity.dayList, "value", countryIndex);
        if (index == -1) {
            // For example, if the new list has 28 items and the old value is not among them, index
            // becomes 27.
            index = this.activity.dayList.size() - 1;
        }
        this.districtWheel.setCurrentItem(index);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }
}
