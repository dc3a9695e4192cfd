/*
 * Shows a given view in a title-less dialog with a transparent window background, sized to the
 * given width and height.
 */
package me.xingchao.android.xbase.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * 以给定大小显示给定View的对话框
 */
public class ContentDialog extends Dialog {

	public ContentDialog(Activity activity, View content, int width, int height) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(content);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout(width, height);
	}
}
