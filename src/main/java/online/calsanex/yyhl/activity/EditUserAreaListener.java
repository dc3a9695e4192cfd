/*
 * Wheel listener for EditUser's three linked wheels that rebuilds the third wheel whenever it
 * fires. It reads the current "value" of all three wheels and asks AreaData.days for the list
 * matching the first two. It stores that list as editUser.dayList and installs it on the third
 * wheel, keeping the earlier third choice when that value still exists in the new list.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;
import app.device.ErrorLogger;
import app.common.ListUtil;

class EditUserAreaListener
        implements WheelChangedListener {
    EditUserAreaListener(EditUser editUser, WheelView wheelView, WheelView wheelView2, WheelView wheelView3) {
        this.editUser = editUser;
        this.provinceWheel = wheelView;
        this.cityWheel = wheelView2;
        this.districtWheel = wheelView3;
    }

    @Override
    public void onChanged(WheelView wheelView) {
        Map<String, Object> map = ((ArrayWheelAdapter) this.provinceWheel.getAdapter()).getItem(this.provinceWheel.getCurrentItem());
        Map<String, Object> map2 = ((ArrayWheelAdapter) this.cityWheel.getAdapter()).getItem(this.cityWheel.getCurrentItem());
        Map<String, Object> map3 = ((ArrayWheelAdapter) this.districtWheel.getAdapter()).getItem(this.districtWheel.getCurrentItem());
        String obj = map.get("value").toString();
        String obj2 = map2.get("value").toString();
        String obj3 = map3.get("value").toString();
        try {
            // If AreaData.days throws, the error is logged and the previous dayList is reused, so
            // the wheel still gets a list.
            this.editUser.dayList = AreaData.days(obj, obj2);
        } catch (Exception e) {
            ErrorLogger.logError(this.editUser.context, e);
        }
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(this.editUser.dayList);
        arrayWheelAdapter.setTextKey("name");
        this.districtWheel.setAdapter(arrayWheelAdapter);
        int indexOf = ListUtil.indexOf(this.editUser.dayList, "value", obj3);
        // When the old value is missing from the new list, the last entry is chosen; for a
        // 30-entry list that is index 29.
        if (indexOf == -1) {
            indexOf = this.editUser.dayList.size() - 1;
        }
        this.districtWheel.setCurrentItem(indexOf);
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
    }

    final EditUser editUser;
    final WheelView provinceWheel;
    final WheelView cityWheel;
    final WheelView districtWheel;
}
