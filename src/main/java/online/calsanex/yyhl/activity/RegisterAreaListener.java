/*
 * Wheel listener for RegisterDetail's three linked wheels that rebuilds the third wheel whenever
 * it fires. It reads the current "value" of all three wheels, asks AreaData.days for the list
 * matching the first two and stores it as registerDetail.dayList. That list goes onto the third
 * wheel, and the earlier third choice stays selected when its value still exists in the new list.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;
import app.device.ErrorLogger;
import app.common.ListUtil;

class RegisterAreaListener implements WheelChangedListener {
    RegisterAreaListener(RegisterDetail registerDetail, WheelView wheelView, WheelView wheelView2, WheelView wheelView3) {
        this.registerDetail = registerDetail;
        this.provinceWheel = wheelView;
        this.cityWheel = wheelView2;
        this.districtWheel = wheelView3;
    }


    @Override
    public void onChanged(WheelView wheelView) {
        Map<String, Object> provinceOption = ((ArrayWheelAdapter) this.provinceWheel.getAdapter()).getItem(this.provinceWheel.getCurrentItem());
        Map<String, Object> cityOption = ((ArrayWheelAdapter) this.cityWheel.getAdapter()).getItem(this.cityWheel.getCurrentItem());
        Map<String, Object> districtOption = ((ArrayWheelAdapter) this.districtWheel.getAdapter()).getItem(this.districtWheel.getCurrentItem());
        String pId = provinceOption.get("value").toString();
        String cId = cityOption.get("value").toString();
        String dId = districtOption.get("value").toString();
        try {
            // If AreaData.days throws, the error is logged and the previous dayList stays in use,
            // so the third wheel still receives a list.
            this.registerDetail.dayList = AreaData.days(pId, cId);
        } catch (Exception e) {
            ErrorLogger.logError(this.registerDetail.context, e);
        }
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(this.registerDetail.dayList);
        arrayWheelAdapter.setTextKey("name");
        this.districtWheel.setAdapter(arrayWheelAdapter);
        int indexOf = ListUtil.indexOf(this.registerDetail.dayList, "value", dId);
        // A value missing from the new list falls back to the last entry; with 28 entries that is
        // index 27.
        if (indexOf == -1) {
            indexOf = this.registerDetail.dayList.size() - 1;
        }
        this.districtWheel.setCurrentItem(indexOf);
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
    }

    final RegisterDetail registerDetail;
    final WheelView provinceWheel;
    final WheelView cityWheel;
    final WheelView districtWheel;
}
