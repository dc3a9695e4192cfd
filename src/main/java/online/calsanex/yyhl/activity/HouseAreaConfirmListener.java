/*
 * Applies the province, city and county chosen on three wheel pickers to an AttestHouse screen
 * when the confirm button is clicked. The click hides the screen's bottom dialog, takes the map at
 * each wheel's current position from that wheel's adapter, copies each map's id and name into the
 * screen's houseParams under the house-prefixed keys, and shows the three names in houseAddrText.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

/**
 * 区域确定
 */
class HouseAreaConfirmListener implements View.OnClickListener {

    final AttestHouse house;
    final WheelView provinceWheel;
    final WheelView cityWheel;
    final WheelView countyWheel;

    HouseAreaConfirmListener(AttestHouse house, WheelView provinceWheel, WheelView cityWheel, WheelView countyWheel) {
        this.house = house;
        this.provinceWheel = provinceWheel;
        this.cityWheel = cityWheel;
        this.countyWheel = countyWheel;
    }

    @Override
    public void onClick(View view) {
        house.bottomBoxDialog.hide();
        ArrayWheelAdapter provinceAdapter = (ArrayWheelAdapter) provinceWheel.getAdapter();
        // Each adapter holds maps, and getItem with the wheel's current index gives the selected
        // one; the wheels are read independently, so the result is whatever each one shows at the
        // moment of the click.
        Map provinceMap = provinceAdapter.getItem(provinceWheel.getCurrentItem());
        ArrayWheelAdapter cityAdapter = (ArrayWheelAdapter) cityWheel.getAdapter();
        Map cityMap = cityAdapter.getItem(cityWheel.getCurrentItem());
        ArrayWheelAdapter countyAdapter = (ArrayWheelAdapter) countyWheel.getAdapter();
        Map countyMap = countyAdapter.getItem(countyWheel.getCurrentItem());
        // Every selected map needs non-null "id" and "name" entries because each is converted with
        // toString; a missing one throws before any parameter is written, so houseParams stays
        // unchanged even though the dialog is already hidden.
        String houseProvinceId = provinceMap.get("id").toString();
        String houseCityId = cityMap.get("id").toString();
        String houseCountyId = countyMap.get("id").toString();
        String houseProvinceName = provinceMap.get("name").toString();
        String houseCityName = cityMap.get("name").toString();
        String houseCountyName = countyMap.get("name").toString();
        house.houseParams.put("houseProvinceId", houseProvinceId);
        house.houseParams.put("houseCityId", houseCityId);
        house.houseParams.put("houseCountyId", houseCountyId);
        house.houseParams.put("houseProvinceName", houseProvinceName);
        house.houseParams.put("houseCityName", houseCityName);
        house.houseParams.put("houseCountyName", houseCountyName);
        house.houseAddrText.setText(houseProvinceName + " " + houseCityName + " " + houseCountyName);
    }
}
