/*
 * Confirm handler for a three-wheel province, city and county picker. It hides the dialog and
 * reads the selected row from each wheel's adapter. It copies each row's id and name into the
 * static RegisterDetail.profileData and shows the three names in black. Finally it sets the static
 * hasSex flag and re-evaluates the next button.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class RegionPickConfirm implements View.OnClickListener {
	final RegisterDetail registerDetail;
	final WheelView provinceWheel; final WheelView cityWheel; final WheelView countyWheel;
	RegionPickConfirm(
		RegisterDetail registerDetail,
		WheelView provinceWheel, WheelView cityWheel, WheelView countyWheel
	) {
		this.registerDetail = registerDetail;
		this.provinceWheel = provinceWheel; this.cityWheel = cityWheel; this.countyWheel = countyWheel;
	}

	@Override
	public void onClick(View view) {
		registerDetail.addressDialog.hide();
		// Each wheel's adapter is cast to ArrayWheelAdapter of maps. Every selected row must have
		// "id" and "name" entries, or toString throws.
		Map<String, Object> selectedProvince = ((ArrayWheelAdapter<Map<String, Object>>)provinceWheel.getAdapter()).getItem(provinceWheel.getCurrentItem());
		Map<String, Object> selectedCity = ((ArrayWheelAdapter<Map<String, Object>>)cityWheel.getAdapter()).getItem(cityWheel.getCurrentItem());
		Map<String, Object> selectedCounty = ((ArrayWheelAdapter<Map<String, Object>>)countyWheel.getAdapter()).getItem(countyWheel.getCurrentItem());

		String provinceId = selectedProvince.get("id").toString();
		String cityId = selectedCity.get("id").toString();
		String countyId = selectedCounty.get("id").toString();
		String provinceName = selectedProvince.get("name").toString();
		String cityName = selectedCity.get("name").toString();
		String countyName = selectedCounty.get("name").toString();

		RegisterDetail.profileData.put("provinceId", provinceId);
		RegisterDetail.profileData.put("cityId", cityId);
		RegisterDetail.profileData.put("countyId", countyId);
		RegisterDetail.profileData.put("provinceName", provinceName);
		RegisterDetail.profileData.put("cityName", cityName);
		RegisterDetail.profileData.put("countyName", countyName);

		// The names are joined with dashes; for example, provinces A, B, C display as "A-B-C".
		// 0xFF000000 is opaque black.
		registerDetail.addressText.setText(provinceName + "-" + cityName + "-" + countyName);
		registerDetail.addressText.setTextColor(0xFF000000);
		RegisterDetail.hasSex = true;
		// Runs last, after profileData and the static flag are updated.
		registerDetail.updateNextButton();
	}
}
