package me.xingchao.android.xbase.widget.wheelView;

/**
 * 滚轮选择监听
 */
public interface WheelChangedListener {
	// 开始拖动
	void onScrollingStarted(WheelView wheel);

	// 选中项改变:滚动停下或setCurrentItem
	void onChanged(WheelView wheel);
}
