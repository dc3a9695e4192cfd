/*
 * Bottom-anchored, full-width dialog with confirm and cancel buttons and a body frame for custom
 * content. Each button calls its listener if one is set, instead of dismissing, so the dialog
 * stays open unless that listener dismisses it. With no listener, a button only dismisses.
 */
package me.xingchao.android.xbase.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import online.calsanex.yyhl.R;

/**
 * 底部的确认框:上方取消和确定按钮,下方自定义内容(如滚轮)
 */
public class ConfirmBottomBoxDialog extends Dialog implements View.OnClickListener {
	private final FrameLayout body;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	public ConfirmBottomBoxDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xbase_confirm_bottom_box_dialog);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		body = (FrameLayout) findViewById(R.id.xbase_body);
		findViewById(R.id.confirm).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setContentLayout(View view) {
		// A view can have only one parent, so it is detached before moving into the body, and the
		// body holds one view at a time.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		body.removeAllViews();
		body.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Any clicked view other than confirm is treated as cancel.
		View.OnClickListener listener = v.getId() == R.id.confirm ? confirmListener : cancelListener;
		if (listener != null) {
			listener.onClick(v);
		} else {
			dismiss();
		}
	}
}
