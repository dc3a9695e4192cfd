/*
 * Stacks a ClipImageZoomView at the bottom and, after the children are drawn, darkens everything
 * outside a centered square and outlines that square in white. The square uses
 * ClipImageZoomView.framePadding, the same rule the zoom view uses to fit the image and to clip,
 * so the overlay marks exactly what clip returns.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 裁剪头像的布局:下面是可缩放的图片,上面是正方形裁剪框
 */
public class ClipImageLayout extends RelativeLayout {
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint();
	private ClipImageZoomView zoomView;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0xaa000000);
		framePaint.setColor(0xffffffff);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		setZoomImageView(new ClipImageZoomView(context));
	}

	public ClipImageZoomView getZoomImageView() {
		return zoomView;
	}

	public void setZoomImageView(ClipImageZoomView view) {
		if (zoomView != null) {
			removeView(zoomView);
		}
		zoomView = view;
		// Index 0 keeps the image below any other children.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// 在图片上面画出裁剪框,框外变暗
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		int pad = ClipImageZoomView.framePadding(w);
		// For example, a 1080x1920 layout has padding 108 and an 864 px square from x 108 to 972
		// and from y 528 to 1392.
		int size = Math.min(w, h) - 2 * pad;
		float left = (w - size) / 2f;
		float top = (h - size) / 2f;
		float bottom = top + size;
		// Four shade strips: above and below the square, then left and right of it between top and
		// bottom, so no area is shaded twice.
		canvas.drawRect(0, 0, w, top, shadePaint);
		canvas.drawRect(0, bottom, w, h, shadePaint);
		canvas.drawRect(0, top, left, bottom, shadePaint);
		canvas.drawRect(left + size, top, w, bottom, shadePaint);
		canvas.drawRect(left, top, left + size, bottom, framePaint);
	}
}
