/*
 * Centered message dialog 85% of the screen wide, with a title, a message and one button. The
 * button calls its listener if one is set and otherwise dismisses, so a listener must close the
 * dialog itself.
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
 * 提示对话框:标题、内容和一个按钮。按钮没有设置监听时只关闭对话框
 */
public class MsgDialog extends Dialog implements View.OnClickListener {
	private final TextView titleView;
	private final TextView messageView;
	private final Button button;
	private View.OnClickListener buttonListener;

	public MsgDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xbase_msg_dialog);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// For example, 918 px wide on a 1080 px screen, with height following the content.
		getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		titleView = (TextView) findViewById(R.id.xbase_title);
		messageView = (TextView) findViewById(R.id.xbase_message);
		button = (Button) findViewById(R.id.confirm);
		button.setOnClickListener(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Writes into the layout's own title view, since the window title is turned off.
		titleView.setText(title);
	}

	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}

	public void setButtonText(String text) {
		button.setText(text);
	}

	public void setButtonListener(View.OnClickListener listener) {
		buttonListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (buttonListener != null) {
			buttonListener.onClick(v);
		} else {
			dismiss();
		}
	}
}
