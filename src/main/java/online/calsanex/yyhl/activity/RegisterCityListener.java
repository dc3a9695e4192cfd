/*
 * Rebuilds RegisterDetail's third wheel whenever it fires, with the same steps as
 * RegisterAreaListener. It reads the three current "value" strings and stores AreaData.days for
 * the first two as registerDetail.dayList. It installs that list on the third wheel and keeps the
 * previous third value selected if the new list still holds it.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;
import app.device.ErrorLogger;
import app.common.ListUtil;

class RegisterCityListener
        implements me.xingchao.android.xbase.widget.wheelView.WheelChangedListener {
    RegisterCityListener(RegisterDetail registerDetail, WheelView wheelView, WheelView wheelView2, WheelView wheelView3) {
        this.registerDetail = registerDetail;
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
            // A failing lookup is logged and the old dayList is kept, so the adapter below is
            // never built from a list this call failed to produce.
            this.registerDetail.dayList = AreaData.days(obj, obj2);
        } catch (Exception e) {
            ErrorLogger.logError(this.registerDetail.context, e);
        }
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(this.registerDetail.dayList);
        arrayWheelAdapter.setTextKey("name");
        this.districtWheel.setAdapter(arrayWheelAdapter);
        int indexOf = ListUtil.indexOf(this.registerDetail.dayList, "value", obj3);
        // No match falls back to the last entry; for example a 31-entry list selects index 30.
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
