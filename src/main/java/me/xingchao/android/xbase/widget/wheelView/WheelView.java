/*
 * A custom-drawn vertical picker: rows are itemHeight pixels tall, and the selected row sits
 * between two lines at the vertical centre. Touch drags and Scroller animations both feed
 * doScroll, which moves scrollOffset and changes currentItem each time the offset passes half a
 * row. When a fling or tap animation ends, justify snaps to the nearest row and finishScrolling
 * resets the offset. Listeners get onScrollingStarted once per gesture and onChanged only if the
 * item differs from where the gesture began, or if new data was set.
 */
package me.xingchao.android.xbase.widget.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的选择轮,中间一行为选中项
 */
public class WheelView extends View {
	/**
	 * Callbacks iterate over a copy, so a listener can register others while being notified.
	 */
	private final List<WheelChangedListener> listeners = new ArrayList<WheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final Scroller scroller;
	private final int touchSlop;
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;
	// 换了数据后,下一次setCurrentItem总要通知
	private boolean adapterChanged;
	private int itemHeight;
	// 选中项相对中线的偏移,正数表示内容上移
	private float scrollOffset;
	/**
	 * Last touch y, used to turn each move into a delta.
	 */
	private float lastY;
	/**
	 * Every scroller run starts at y 0, so this is reset to 0 whenever a run begins and then
	 * tracks the last y consumed by computeScroll.
	 */
	private int lastScrollerY;
	/**
	 * True while a finger drag is in progress; computeScroll does nothing during a drag.
	 */
	private boolean dragging;
	/**
	 * True from the first drag move or tap scroll until finishScrolling.
	 */
	private boolean scrolling;
	/**
	 * Item selected when scrolling began; finishScrolling compares against it to decide whether
	 * onChanged fires.
	 */
	private int startItem;
	private VelocityTracker velocityTracker;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xffdddddd);
		linePaint.setStrokeWidth(density);
		// 36dp per row, e.g. 72px at density 2.
		itemHeight = (int) (36 * density);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		adapterChanged = true;
		scroller.forceFinished(true);
		scrollOffset = 0;
		// Keeps the old index if it still fits the new data; an empty adapter gives 0.
		currentItem = clamp(currentItem);
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	// 超出范围的下标(如-1)取最近的一项
	public void setCurrentItem(int index) {
		index = clamp(index);
		scroller.forceFinished(true);
		scrollOffset = 0;
		// Stops any running animation, so a programmatic jump is never overwritten by a fling
		// still in progress.
		boolean changed = index != currentItem || adapterChanged;
		currentItem = index;
		invalidate();
		if (changed) {
			notifyChanged();
		}
	}

	public void addChangingListener(WheelChangedListener listener) {
		listeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * With 5 items, 7 becomes 4 and -1 becomes 0; with no items, every index becomes 0.
	 */
	private int clamp(int index) {
		int count = count();
		if (count == 0 || index < 0) {
			return 0;
		}
		return index >= count ? count - 1 : index;
	}

	private void notifyChanged() {
		adapterChanged = false;
		for (WheelChangedListener listener : new ArrayList<WheelChangedListener>(listeners)) {
			listener.onChanged(this);
		}
	}

	private void startScrolling() {
		if (scrolling) {
			return;
		}
		scrolling = true;
		startItem = currentItem;
		for (WheelChangedListener listener : new ArrayList<WheelChangedListener>(listeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		scrollOffset = 0;
		invalidate();
		if (!scrolling) {
			return;
		}
		scrolling = false;
		if (currentItem != startItem || adapterChanged) {
			notifyChanged();
		}
	}

	// 内容移动dy像素,越过半行就换选中项
	private void doScroll(float dy) {
		int count = count();
		if (count == 0) {
			return;
		}
		// Positive dy shows later rows. With itemHeight 72, offset 0 and dy 50, the offset passes
		// 36, so currentItem advances by one and the offset becomes -22.
		scrollOffset += dy;
		// A loop, because one fling step can cross several rows.
		while (scrollOffset > itemHeight / 2f && (cyclic || currentItem < count - 1)) {
			// The modulo only matters when cyclic; otherwise the guard stops at the last row.
			currentItem = (currentItem + 1) % count;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem > 0)) {
			currentItem = (currentItem - 1 + count) % count;
			scrollOffset += itemHeight;
		}
		// At either end of a non-cyclic wheel, an offset pointing past the end is dropped, so the
		// content cannot be pulled beyond the first or last row.
		if (!cyclic && ((currentItem == count - 1 && scrollOffset > 0) || (currentItem == 0 && scrollOffset < 0))) {
			scrollOffset = 0;
		}
		invalidate();
	}

	// 滚动停下后对齐到最近的一行
	private void justify() {
		// An offset of 20 px starts a 200 ms scroll of -20 px; an offset of one pixel or less is
		// treated as already aligned and finishes at once.
		int offset = Math.round(scrollOffset);
		if (Math.abs(offset) > 1) {
			lastScrollerY = 0;
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each draw; only animations started by fling, tap or justify are advanced here.
		if (dragging || !scrolling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollerY);
			lastScrollerY = y;
		}
		if (scroller.isFinished()) {
			// justify either starts a short snap animation, which is advanced here on later
			// frames, or ends scrolling.
			justify();
		} else {
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the gesture, so a disabled or empty wheel receives no further
		// events from it.
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Touching stops any fling in place; if the finger lifts without dragging, the code
			// below realigns the wheel.
			scroller.forceFinished(true);
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY minus the current y, so moving the finger up gives a positive dy and shows
			// later rows.
			float dy = lastY - event.getY();
			// Small movements are ignored until they exceed touchSlop, unless a drag or scroll is
			// already running.
			if (!dragging && Math.abs(dy) < touchSlop && !scrolling) {
				break;
			}
			dragging = true;
			startScrolling();
			doScroll(dy);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				velocityTracker.computeCurrentVelocity(1000);
				// Velocity is in pixels per second and negated to match doScroll's sign; the huge
				// bounds leave the fling effectively unbounded.
				int velocity = (int) -velocityTracker.getYVelocity();
				lastScrollerY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// 点上下的项直接滚到该项
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				if (rows != 0) {
					startScrolling();
					lastScrollerY = 0;
					scroller.startScroll(0, 0, 0, rows * itemHeight, 200);
					invalidate();
				} else if (scrolling) {
					// 停住的惯性滚动也要对齐
					invalidate();
				}
			}
			// The tracker is obtained lazily and released at the end of every gesture.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With the default 5 visible rows at 36dp, the wheel asks for 180dp of height.
		int height = resolveSize(itemHeight * visibleItems, heightMeasureSpec);
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// The two lines frame the centre row.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = count();
		if (count == 0) {
			return;
		}
		// One extra row on each side fills the edges while the wheel is part-way between rows; 5
		// visible items draw rows -3..3.
		int half = visibleItems / 2 + 1;
		// Half of ascent plus descent, subtracted from the row's y, centres the glyphs vertically
		// on that y.
		float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// The double modulo wraps negative indices too: -1 with 10 items becomes 9.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight - scrollOffset;
			textPaint.setColor(i == 0 ? 0xff333333 : 0xff999999);
			canvas.drawText(adapter.getItemText(index), centerX, y - textOffset, textPaint);
		}
	}
}
