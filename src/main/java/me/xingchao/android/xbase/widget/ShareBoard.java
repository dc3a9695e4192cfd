/*
 * Bottom-anchored, full-width panel of share targets. Any click, cancel included, first dismisses
 * the panel. A target button then maps to its SHARE_MEDIA value and is passed to the listener,
 * while cancel yields no value and no callback.
 */
package me.xingchao.android.xbase.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.umeng.socialize.bean.SHARE_MEDIA;

import online.calsanex.yyhl.R;

/**
 * 底部分享面板,选中平台后回调并关闭
 */
public class ShareBoard extends Dialog implements View.OnClickListener {
	private OnShareSelectListener listener;

	public ShareBoard(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xbase_share_board);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		findViewById(R.id.xbase_weixin).setOnClickListener(this);
		findViewById(R.id.xbase_weixin_circle).setOnClickListener(this);
		findViewById(R.id.xbase_qq).setOnClickListener(this);
		findViewById(R.id.xbase_qzone).setOnClickListener(this);
		findViewById(R.id.xbase_sina).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	public void setOnShareSelectListener(OnShareSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the panel even when no listener is set.
		dismiss();
		SHARE_MEDIA media = null;
		int id = v.getId();
		if (id == R.id.xbase_weixin) {
			media = SHARE_MEDIA.WEIXIN;
		} else if (id == R.id.xbase_weixin_circle) {
			media = SHARE_MEDIA.WEIXIN_CIRCLE;
		} else if (id == R.id.xbase_qq) {
			media = SHARE_MEDIA.QQ;
		} else if (id == R.id.xbase_qzone) {
			media = SHARE_MEDIA.QZONE;
		} else if (id == R.id.xbase_sina) {
			media = SHARE_MEDIA.SINA;
		}
		// media stays null for cancel or any other id, which suppresses the callback.
		if (media != null && listener != null) {
			listener.onShareSelect(media);
		}
	}

	/**
	 * Receives the chosen platform, at most once per click.
	 */
	public interface OnShareSelectListener {
		void onShareSelect(SHARE_MEDIA media);
	}
}
