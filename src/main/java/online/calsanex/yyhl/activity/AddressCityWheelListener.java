/*
 * Listens to one wheel and, whenever its selection changes, rebuilds the county list for the
 * selected entry of user.cityList and gives it to the wheel held in the field. The new adapter
 * shows each entry's "name" value. Because setAdapter marks the data as changed, the following
 * setCurrentItem(0) always notifies that wheel's listeners, even if it was already at index 0.
 */
package online.calsanex.yyhl.activity;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

import online.calsanex.yyhl.util.AreaData;

class AddressCityWheelListener implements WheelChangedListener {

	final EditUser user;
	final WheelView wheel;

	AddressCityWheelListener(EditUser editUser, WheelView wheelView) {
		this.user = editUser;
		this.wheel = wheelView;
	}

	@Override
	public void onScrollingStarted(WheelView wheelView) {}

	@Override
	public void onChanged(WheelView wheelView) {
		user.countyList = AreaData.counties(user.cityList, wheelView.getCurrentItem(), false);
		ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(user.countyList);
		wheelAdapter.setTextKey("name");
		wheel.setAdapter(wheelAdapter);
		wheel.setCurrentItem(0);
	}
}
