/*
 * Keeps a pair of age wheels consistent. When notified of a change, it reads the numeric value of
 * the item selected on each wheel and, if the minimum exceeds the maximum, rebuilds the maximum
 * wheel from the full age list and moves it to the index selected on the minimum wheel.
 */
package online.calsanex.yyhl.activity;

import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class LinkedWheelListener implements WheelChangedListener{
	final AgeRangeClickListener owner;
	final WheelView minWheelView;
	final WheelView maxWheelView;
	final List ageList;
	LinkedWheelListener(AgeRangeClickListener owner,WheelView minWheelView,WheelView maxWheelView,List ageList){
		this.owner=owner;
		this.minWheelView=minWheelView;
		this.maxWheelView=maxWheelView;
		this.ageList=ageList;
	}
	@Override
	public void onChanged(WheelView wheel){
		//已选择的年龄项
		ArrayWheelAdapter minWheelAdapter=(ArrayWheelAdapter)minWheelView.getAdapter();
		Map minInfo=(Map)minWheelAdapter.getItem(minWheelView.getCurrentItem());
		ArrayWheelAdapter maxWheelAdapter=(ArrayWheelAdapter)maxWheelView.getAdapter();
		Map maxInfo=(Map)maxWheelAdapter.getItem(maxWheelView.getCurrentItem());
		//如果最小选中项>最大选中项，更新最大年龄列表
		if(Integer.parseInt(minInfo.get("value").toString())>Integer.parseInt(maxInfo.get("value").toString())){
			ArrayWheelAdapter<Map> ageWheelAdapter=new ArrayWheelAdapter<Map>(ageList);
			ageWheelAdapter.setTextKey("name");
			maxWheelView.setAdapter(ageWheelAdapter);
			//显示被选中位置，最大年龄选中当前最小年龄
			maxWheelView.setCurrentItem(minWheelView.getCurrentItem());
		}
	}

	@Override
	public void onScrollingStarted(WheelView wheel){}
}
