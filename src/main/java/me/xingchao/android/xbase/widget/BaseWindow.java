/*
 * Shows a layout resource in a title-less dialog with a transparent window background at the given
 * width and height, so its views can be found right after construction.
 */
package me.xingchao.android.xbase.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

/**
 * 以给定大小显示布局的对话框,构造后即可查找布局中的View
 */
public class BaseWindow extends Dialog {

	public BaseWindow(Activity activity, int layoutRes, int width, int height) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(width, height);
	}
}
