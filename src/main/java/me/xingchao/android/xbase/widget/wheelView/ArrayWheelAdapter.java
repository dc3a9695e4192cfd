/*
 * Wraps a list for a WheelView; plain items are shown with String.valueOf.
 */
package me.xingchao.android.xbase.widget.wheelView;

import java.util.List;
import java.util.Map;

/**
 * 列表滚轮数据,每项为Map时显示textKey对应的值
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private final List<T> items;
	private String textKey;

	public ArrayWheelAdapter(List<T> items) {
		this.items = items;
	}

	public void setTextKey(String textKey) {
		this.textKey = textKey;
	}

	/**
	 * Only valid when the items are Maps; other item types fail the cast.
	 */
	public Map getItem(int index) {
		return (Map) items.get(index);
	}

	@Override
	public int getItemsCount() {
		// A null list reads as empty, but getItemText and getItem still need a real list.
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItemText(int index) {
		Object item = items.get(index);
		if (item instanceof Map) {
			Object text = ((Map) item).get(textKey);
			// A missing key gives an empty row instead of "null"; with textKey "name", the item
			// {name=Beijing} is shown as Beijing.
			return text == null ? "" : text.toString();
		}
		return String.valueOf(item);
	}
}
