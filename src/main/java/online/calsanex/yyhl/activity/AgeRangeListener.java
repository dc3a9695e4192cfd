/*
 * Keeps the two age wheels in order while the user scrolls. After each change it compares the
 * parsed "value" of both selections. When the start exceeds the end, it rebuilds the start wheel's
 * adapter from the shared list and moves it to the end wheel's index. The scrolling-started
 * callback does nothing.
 */
package online.calsanex.yyhl.activity;

import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class AgeRangeListener implements WheelChangedListener {
	final AgeRangeClickListener parent;
	final WheelView startAge;
	final WheelView endAge;
	final List li;
	AgeRangeListener(AgeRangeClickListener parent, WheelView startAge, WheelView endAge, List li) {
		this.parent = parent;
		this.startAge = startAge;
		this.endAge = endAge;
		this.li = li;
	}
	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
	@Override
	public void onChanged(WheelView wheel) {
		Map startMap = ((ArrayWheelAdapter)startAge.getAdapter()).getItem(startAge.getCurrentItem());
		Map endMap = ((ArrayWheelAdapter)endAge.getAdapter()).getItem(endAge.getCurrentItem());
		int sa = Integer.parseInt(startMap.get("value").toString());
		int ea = Integer.parseInt(endMap.get("value").toString());
		// start age may not exceed end age: move the start wheel back
		if(sa > ea){
			// The new adapter over li labels items by their "name" key. Copying the index means
			// end at index 5 puts start at index 5 of li, which shows the same age only when the
			// end wheel lists li's items in the same order.
			ArrayWheelAdapter<Map> adapter = new ArrayWheelAdapter<Map>(li);
			adapter.setTextKey("name");
			startAge.setAdapter(adapter);
			startAge.setCurrentItem(endAge.getCurrentItem());
		}
	}
}
