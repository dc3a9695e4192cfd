/*
 * An image view whose matrix the user pans with one or more fingers and scales by pinching.
 * Whenever the drawable or the size changes, resetMatrix scales the image to cover the centered
 * square frame and centers it. clip renders the view into a bitmap the size of that frame, offset
 * so only the frame's content lands in it.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片,clip()取出裁剪框内的图像
 */
public class ClipImageZoomView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;
	private int lastPointers;

	public ClipImageZoomView(Context context) {
		this(context, null);
	}

	public ClipImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, this);
	}

	// 裁剪框到四边的距离
	static int framePadding(int width) {
		// A tenth of the width, for example 108 for 1080 px; ClipImageLayout uses the same value
		// for its overlay.
		return width / 10;
	}

	// 图片铺满裁剪框并居中
	private void resetMatrix() {
		Drawable drawable = getDrawable();
		int w = getWidth();
		int h = getHeight();
		// Before layout, or with no sized drawable, there is nothing to fit; onSizeChanged runs
		// this again once a size is known.
		if (drawable == null || w == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		int dw = drawable.getIntrinsicWidth();
		int dh = drawable.getIntrinsicHeight();
		float frame = Math.min(w, h) - 2 * framePadding(w);
		// Taking the larger ratio makes the shorter image side fill the frame. For example, a
		// 2000x1000 image in an 864 px frame gets scale 0.864, giving 1728x864.
		float scale = Math.max(frame / dw, frame / dh);
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - dw * scale) / 2, (h - dh * scale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event and the pan below runs alongside it, so a pinch also
		// moves the image by the change in the finger centroid.
		scaleDetector.onTouchEvent(event);
		// 多指时以各指的中心拖动
		float x = 0;
		float y = 0;
		int pointers = event.getPointerCount();
		for (int i = 0; i < pointers; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointers;
		y /= pointers;
		// The centroid jumps when the finger count changes, so the reference point is reset to
		// avoid a sudden shift.
		if (pointers != lastPointers) {
			lastX = x;
			lastY = y;
			lastPointers = pointers;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			setImageMatrix(matrix);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zero forces a fresh reference point on the next touch.
			lastPointers = 0;
			break;
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		// Scales about the pinch focus point, on top of the current matrix.
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	// 裁剪框内的图像
	public Bitmap clip() {
		int pad = framePadding(getWidth());
		int size = Math.min(getWidth(), getHeight()) - 2 * pad;
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Shifts the canvas so the frame's top-left corner lands at the bitmap origin; draw then
		// paints the whole view, and whatever falls outside the bitmap is dropped.
		canvas.translate(-(getWidth() - size) / 2f, -(getHeight() - size) / 2f);
		draw(canvas);
		return bitmap;
	}
}
