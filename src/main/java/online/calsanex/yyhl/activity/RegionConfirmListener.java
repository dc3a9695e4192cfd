/*
 * Copies the province, city and county picked on three wheels into the shared static
 * EditUser.userInfo map and shows them on the address label. It closes EditUser's address dialog
 * first, then reads each wheel's current item from its ArrayWheelAdapter.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class RegionConfirmListener implements View.OnClickListener {

	final EditUser user;
	final WheelView provinceWheel;
	final WheelView cityWheel;
	final WheelView countyWheel;

	RegionConfirmListener(EditUser editUser, WheelView provinceWheelView, WheelView cityWheelView, WheelView countyWheelView) {
		this.user = editUser;
		this.provinceWheel = provinceWheelView;
		this.cityWheel = cityWheelView;
		this.countyWheel = countyWheelView;
	}

	@Override
	public void onClick(View view) {
		user.addressDialog.hide();
		Map provinceItem = ((ArrayWheelAdapter) provinceWheel.getAdapter()).getItem(provinceWheel.getCurrentItem());
		Map cityItem = ((ArrayWheelAdapter) cityWheel.getAdapter()).getItem(cityWheel.getCurrentItem());
		Map countyItem = ((ArrayWheelAdapter) countyWheel.getAdapter()).getItem(countyWheel.getCurrentItem());
		// Each selected item must hold non-null "id" and "name" entries, since toString is called
		// on them.
		String provinceId = provinceItem.get("id").toString();
		String cityId = cityItem.get("id").toString();
		String countyId = countyItem.get("id").toString();
		String provinceName = provinceItem.get("name").toString();
		String cityName = cityItem.get("name").toString();
		String countyName = countyItem.get("name").toString();
		// Ids and names are stored as strings under six keys, overwriting any region saved
		// earlier.
		EditUser.userInfo.put("provinceId", provinceId);
		EditUser.userInfo.put("cityId", cityId);
		EditUser.userInfo.put("countyId", countyId);
		EditUser.userInfo.put("provinceName", provinceName);
		EditUser.userInfo.put("cityName", cityName);
		EditUser.userInfo.put("countyName", countyName);
		// The names are joined with single spaces; province A, city B and county C give "A B C".
		String region = provinceName + " " + cityName + " " + countyName;
		user.addressText.setText(region);
	}
}
