/*
 * Keeps a county wheel in step with a city wheel: each change of the watched wheel looks up the
 * counties for the chosen city index, stores them in the house screen's shared counties field and
 * rebinds the second wheel to them.
 */
package online.calsanex.yyhl.activity;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class AttestHouseWheelListener implements WheelChangedListener {
    final AttestHouse house;
    final WheelView view;
    AttestHouseWheelListener(AttestHouse house, WheelView view) {
        this.house = house;
        this.view = view;
    }
    public void onScrollingStarted(WheelView wheel){}
    public void onChanged(WheelView wheel){
        // Reload the dependent wheel for the newly selected city
        house.counties = AreaData.counties(house.cities, wheel.getCurrentItem(), false);
        ArrayWheelAdapter adapter2 = new ArrayWheelAdapter(house.counties);
        adapter2.setTextKey("name");
        view.setAdapter(adapter2);
        // Resets the wheel to the first county, so an index from the old list can't point past the
        // end of a shorter new list.
        view.setCurrentItem(0);
    }
}
