/*
 * Popup window with a transparent background that touches outside it dismiss. hide dismisses only
 * while the popup is showing.
 */
package me.xingchao.android.xbase.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出菜单,点外面关闭
 */
public class ItemMenuPopup extends PopupWindow {

	public ItemMenuPopup(Activity activity, View content, int width, int height, boolean focusable) {
		super(content, width, height, focusable);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	public void hide() {
		if (isShowing()) {
			dismiss();
		}
	}
}
