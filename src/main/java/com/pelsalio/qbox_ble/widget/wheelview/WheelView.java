/*
 * A picker that shows the adapter's labels around a centre slot. Position is currentItem plus a
 * pixel scrollingOffset; drags move it directly through doScroll. Flings and the final snap run on
 * a Scroller, which computeScroll reads as deltas from lastScrollY. When a gesture ends or the
 * Scroller finishes, justify snaps to the nearest row. Listeners hear each change of currentItem.
 */
package com.pelsalio.qbox_ble.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.pelsalio.common.util.ConvertUtil;
import com.pelsalio.qbox_ble.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或快速滑动选择条目，停下时对齐到最近的条目，
 * 当前条目变化时通知 OnWheelChangedListener
 */
public class WheelView extends View {

	/** 可见条目数 */
	private static final int VISIBLE_ITEMS = 5;
	/**
	 * Length of the snap animation in milliseconds.
	 */
	private static final int SCROLL_DURATION = 300;

	/** 文字大小（px） */
	public int TEXT_SIZE;

	private WheelAdapter adapter;
	private int currentItem;
	/**
	 * When true, indexes wrap past either end, and the ends can't be overscrolled.
	 */
	private boolean isCyclic;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** 条目相对于静止位置的偏移（px），向下为正 */
	private int scrollingOffset;
	/**
	 * Last Scroller Y already applied. Flings and snaps both start at Y 0, so it is reset to 0
	 * before each.
	 */
	private int lastScrollY;
	private Scroller scroller;
	private GestureDetector gestureDetector;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		TEXT_SIZE = (int) ConvertUtil.sp2px(context, 20);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(getResources().getColor(R.color.bg_action_bar));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or snap, so the finger takes over from the current
				// position.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the old Y minus the new Y, so negating it makes a downward drag
				// positive, matching scrollingOffset.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The vertical bounds are so wide that they never stop a fling; doScroll limits
				// the travel instead.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// An index outside the adapter, or a missing adapter, is ignored.
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		// Stops any motion and zeroes the offset so the row sits exactly in the centre. Listeners
		// are told only if the index actually changes.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		if (index != currentItem) {
			changeItem(index);
		}
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		// Duplicates are not checked, so a listener added twice is called twice.
		changingListeners.add(listener);
	}

	private void changeItem(int index) {
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemHeight() {
		// Example: TEXT_SIZE 60 gives 120px rows, and 600px for the five visible rows.
		return TEXT_SIZE * 2;
	}

	/**
	 * 按 delta 移动条目，越过整行时改变当前条目
	 */
	private void doScroll(int delta) {
		// Needs an adapter with at least one item; onTouchEvent ensures that before a gesture can
		// start a scroll.
		int h = getItemHeight();
		int count = adapter.getItemsCount();
		scrollingOffset += delta;
		// Example with h = 120, currentItem 5 and count 10: an offset of 250 gives steps 2, pos 3
		// and a remaining offset of 10. An offset of -130 truncates to steps -1, pos 6 and offset
		// -10.
		int steps = scrollingOffset / h;
		int pos = currentItem - steps;
		if (isCyclic) {
			// In cyclic mode, pos -1 with 10 items becomes (-1 % 10 + 10) % 10 = 9, and the offset
			// still drops by the full steps.
			pos = (pos % count + count) % count;
		} else if (pos < 0) {
			// At the ends only the rows actually available are consumed. Example: currentItem 1
			// with offset 250 gives steps 1, pos 0 and offset 130, which the check below reduces
			// to 60.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= steps * h;
		if (!isCyclic) {
			// 首尾最多拉出半行
			if ((pos == 0 && scrollingOffset > h / 2) || (pos == count - 1 && scrollingOffset < -h / 2)) {
				scrollingOffset = scrollingOffset > 0 ? h / 2 : -h / 2;
				// Reaching the limit also ends a fling, so it doesn't keep pushing against the
				// end.
				scroller.forceFinished(true);
			}
		}
		if (pos != currentItem) {
			changeItem(pos);
		}
		invalidate();
	}

	/**
	 * 滚到最近的条目
	 */
	private void justify() {
		int h = getItemHeight();
		int offset = scrollingOffset;
		// Example with h = 120: offset 70 becomes -50 and scrolls down 50, which turns the row
		// above into the current item with offset 0. Offset 30 scrolls back by 30 to the same row.
		// At an end, only the scroll back is allowed.
		if (offset > h / 2 && (isCyclic || currentItem > 0)) {
			offset -= h;
		} else if (offset < -h / 2 && (isCyclic || currentItem < adapter.getItemsCount() - 1)) {
			offset += h;
		}
		// After a snap finishes the offset is 0, so this check ends the cycle between
		// computeScroll and justify.
		if (offset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// doScroll calls invalidate, which schedules the next frame and keeps this method running
		// until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				justify();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return true;
		}
		// A fling consumes the UP event, and computeScroll snaps after it ends. A plain drag's UP
		// is not consumed, so it snaps here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(TEXT_SIZE);
		// Width fits four digits plus one text size of margin; resolveSize then applies the
		// parent's limits.
		int width = (int) textPaint.measureText("0000") + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int h = getItemHeight();
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		// 选中框
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, linePaint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, linePaint);

		textPaint.setTextSize(TEXT_SIZE);
		// ascent is negative, so this shift centres the glyphs vertically on y.
		float baseline = -(textPaint.descent() + textPaint.ascent()) / 2;
		int count = adapter.getItemsCount();
		// half is 3, so seven rows from -3 to 3 are drawn, and a row partly scrolled in at either
		// edge still appears.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * h + scrollingOffset;
			// 离中心越远越淡
			float distance = Math.min(1f, Math.abs(y - centerY) / (h * half));
			textPaint.setColor(Color.argb((int) (255 * (1 - 0.8f * distance)), 0, 0, 0));
			canvas.drawText(adapter.getItem(index), centerX, y + baseline, textPaint);
		}
	}
}
