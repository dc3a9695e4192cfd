/*
 * Refills the second wheel of the region picker whenever the first wheel moves. The new list is
 * stored in SearchWhere.selectedList and shown through a fresh adapter keyed on "name".
 */
package online.calsanex.yyhl.activity;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class NationWheelListener implements WheelChangedListener {
    final WheelView wheel;
    final SearchWhereRegionClick holder;

    NationWheelListener(SearchWhereRegionClick regionClick, WheelView wheelView) {
        this.holder = regionClick;
        this.wheel = wheelView;
    }

    @Override
    public void onChanged(WheelView wheelView) {
        int currentItem = wheelView.getCurrentItem();
        // The first entry stands for "no limit", so real entries are shifted by one
        if (currentItem == 0) {
            holder.searchWhere.selectedList = AreaData.defaultAreaList;
        } else {
            // For example, picking item 3 loads AreaData.cities(2, true), since item 0 is not a
            // real entry.
            holder.searchWhere.selectedList = AreaData.cities(currentItem - 1, true);
        }
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(holder.searchWhere.selectedList);
        arrayWheelAdapter.setTextKey("name");
        wheel.setAdapter(arrayWheelAdapter);
        // Resetting to 0 keeps the index inside the new list, which may be shorter than the old
        // one.
        wheel.setCurrentItem(0);
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
    }
}
