/*
 * Applies a province-and-city choice from two wheels to the search-condition map on SearchWhere
 * when the confirm button is clicked. The dialog is hidden first. Then the selected item of each
 * wheel is read as a map with "id" and "name" keys, the id conditions are set or removed, and the
 * combined label is stored and shown.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class AddressPickListener implements View.OnClickListener {
    final WheelView wheel2;
    final WheelView wheel1;
    final SearchWhereRegionClick holder;

    AddressPickListener(SearchWhereRegionClick regionClick, WheelView wheelView, WheelView wheelView2) {
        this.holder = regionClick;
        this.wheel1 = wheelView;
        this.wheel2 = wheelView2;
    }

    @Override
    public void onClick(View view) {
        this.holder.searchWhere.addressDialog.hide();
        // Each adapter item must carry both "id" and "name", or toString throws a
        // NullPointerException that nothing here catches.
        Map province = ((ArrayWheelAdapter) this.wheel1.getAdapter()).getItem(this.wheel1.getCurrentItem());
        Map city = ((ArrayWheelAdapter) this.wheel2.getAdapter()).getItem(this.wheel2.getCurrentItem());
        String provinceId = province.get("id").toString();
        String cityId = city.get("id").toString();
        String provinceName = province.get("name").toString();
        String cityName = city.get("name").toString();
        // An id of "-1" means no limit
        if (provinceId.equals("-1")) {
            this.holder.searchWhere.conditions.remove("provinceId");
            provinceName = "不限";
        } else {
            this.holder.searchWhere.conditions.put("provinceId", provinceId);
        }
        if (cityId.equals("-1")) {
            this.holder.searchWhere.conditions.remove("cityId");
            cityName = "不限";
        } else {
            this.holder.searchWhere.conditions.put("cityId", cityId);
        }
        // For example, a province id of "-1" with a city named X gives the fixed label, a dash and
        // X. The combined text is stored under "addressName" and also shown in addressText.
        String str = provinceName + "-" + cityName;
        this.holder.searchWhere.conditions.put("addressName", str);
        this.holder.searchWhere.addressText.setText(str);
        this.holder.searchWhere.updateTextColors();
    }
}
