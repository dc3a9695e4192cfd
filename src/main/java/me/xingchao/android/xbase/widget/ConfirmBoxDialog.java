/*
 * Centered dialog 85% of the screen wide, with a title, a body frame for custom content, and
 * confirm and cancel buttons. Confirm calls its listener when one is set and leaves the dialog
 * open; cancel, or confirm with no listener, dismisses.
 */
package me.xingchao.android.xbase.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import online.calsanex.yyhl.R;

/**
 * 居中的确认框:标题、自定义内容、取消和确定按钮
 */
public class ConfirmBoxDialog extends Dialog implements View.OnClickListener {
	private final TextView titleView;
	private final FrameLayout body;
	private View.OnClickListener confirmListener;

	public ConfirmBoxDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xbase_confirm_box_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// For example, 918 px wide on a 1080 px screen, with height following the content.
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleView = (TextView) findViewById(R.id.xbase_title);
		body = (FrameLayout) findViewById(R.id.xbase_body);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes into the layout's own title view, since the window title bar is turned off.
		titleView.setText(title);
	}

	// 同一个View可以反复设置,先从原来的父布局移除
	public void setBodyView(View view) {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		body.removeAllViews();
		body.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnConfirmClickListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm && confirmListener != null) {
			confirmListener.onClick(v);
		} else {
			dismiss();
		}
	}
}
