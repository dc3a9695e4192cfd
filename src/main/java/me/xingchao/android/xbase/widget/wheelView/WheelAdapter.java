/*
 * Supplies a wheel with its row count and with the text drawn for each row index.
 */
package me.xingchao.android.xbase.widget.wheelView;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItemText(int index);
}
