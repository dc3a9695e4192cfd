/*
 * Confirms a nearby-building choice: hides AddMood's bottom dialog, reads the selected item's
 * "value", writes it into the static LocationManager.params map under "nearbyBuilding" and shows
 * it in the address text.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.location.LocationManager;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class NearbyBuildingPickListener implements View.OnClickListener {
    final ArrayWheelAdapter adapter;
    final WheelView wheel;
    final AddMood mood;

    NearbyBuildingPickListener(AddMood addMood, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.mood = addMood;
        this.adapter = arrayWheelAdapter;
        this.wheel = wheelView;
    }

    @Override
    public void onClick(View view) {
        this.mood.bottomDialog.hide();
        String value = adapter.getItem(this.wheel.getCurrentItem()).get("value").toString();
        // The value is kept in a static map rather than on AddMood, so it stays there after this
        // dialog closes.
        LocationManager.params.put("nearbyBuilding", value);
        this.mood.addrText.setText(value);
    }
}
