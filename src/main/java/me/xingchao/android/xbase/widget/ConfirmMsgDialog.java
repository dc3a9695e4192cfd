/*
 * Centered confirm dialog 85% of the screen wide, showing a title, a message, and confirm and
 * cancel buttons whose text can be changed. Each button runs its own listener instead of
 * dismissing, so a set listener must close the dialog itself if needed; with no listener, a button
 * only dismisses.
 */
package me.xingchao.android.xbase.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import online.calsanex.yyhl.R;

/**
 * 确认对话框:标题、内容、取消和确定按钮。按钮没有设置监听时只关闭对话框
 */
public class ConfirmMsgDialog extends Dialog implements View.OnClickListener {
	private final TextView titleView;
	private final TextView messageView;
	private final Button confirmButton;
	private final Button cancelButton;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;

	public ConfirmMsgDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xbase_confirm_msg_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleView = (TextView) findViewById(R.id.xbase_title);
		messageView = (TextView) findViewById(R.id.xbase_message);
		confirmButton = (Button) findViewById(R.id.confirm);
		cancelButton = (Button) findViewById(R.id.cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes into the layout's title view rather than the window title, which is disabled.
		titleView.setText(title);
	}

	public void setTitleVisible(boolean visible) {
		// GONE also frees the space the title took up, not only its text.
		titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setContentGravity(int gravity) {
		// Gravity applies to the message text only.
		messageView.setGravity(gravity);
	}

	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	public void setCancelText(String text) {
		cancelButton.setText(text);
	}

	public void setConfirmListener(View.OnClickListener listener) {
		confirmListener = listener;
	}

	public void setCancelListener(View.OnClickListener listener) {
		cancelListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference, and any view other than confirmButton counts as
		// cancel.
		View.OnClickListener listener = v == confirmButton ? confirmListener : cancelListener;
		if (listener != null) {
			listener.onClick(v);
		} else {
			dismiss();
		}
	}
}
