/*
 * Keeps a row of text tabs in step with a ViewPager. The pager's page-change listener writes
 * currentPosition and currentPositionOffset and scrolls the strip, and onDraw reads the same two
 * fields to place the underline. setViewPager must be called before notifyDataSetChanged, since
 * that method reads the pager's adapter and current item.
 */
package com.pelsalio.qbox_ble.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.common.util.ConvertUtil;
import com.pelsalio.qbox_ble.R;

/**
 * 与 ViewPager 绑定的横向 tab 栏：tab 文字取自 adapter 的 getPageTitle，
 * 点击 tab 翻页，翻页时选中的 tab 变色、下划线跟随并滚动到可见处。
 * adapter 的页数变化后调用 notifyDataSetChanged() 重建 tab。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds one TextView per page, in page order, so a child's index is its page position.
	 */
	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;
	private final int selectedColor;
	private final int textColor;

	private ViewPager pager;
	/**
	 * Page at the left of the current swipe, plus the fraction from 0 to 1 that the next page has
	 * moved in; onDraw uses both.
	 */
	private int currentPosition;
	private float currentPositionOffset;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Fill-viewport stretches the container to full width when the tabs are narrower than the
		// strip. willNotDraw is set to false so onDraw runs and paints the underline.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		indicatorHeight = ConvertUtil.dip2px(context, 2);
		tabPadding = ConvertUtil.dip2px(context, 12);
		selectedColor = getResources().getColor(R.color.bg_action_bar);
		textColor = getResources().getColor(R.color.text_black_light);
		indicatorPaint.setColor(selectedColor);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// setOnPageChangeListener replaces any listener already on the pager, so other code must
		// not rely on its own listener there.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				scrollToChild(position, positionOffset);
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				// Tab colours change only when a page is selected, not while it is being dragged.
				updateTabStyles(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		notifyDataSetChanged();
	}

	/**
	 * 按 adapter 当前的页重建 tab
	 */
	public void notifyDataSetChanged() {
		// Old tabs are removed first, so repeated calls rebuild the row instead of adding to it.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// With a null adapter no tabs are made and the underline is not drawn.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Resets to the selected page with no offset, so the underline sits fully under that tab.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabStyles(currentPosition);
		invalidate();
	}

	private void updateTabStyles(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? selectedColor : textColor);
		}
	}

	private void scrollToChild(int position, float offset) {
		View child = tabsContainer.getChildAt(position);
		if (child != null) {
			// 让当前 tab 居中
			scrollTo(child.getLeft() + (int) (offset * child.getWidth()) - (getWidth() - child.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View current = tabsContainer.getChildAt(currentPosition);
		if (current == null) {
			return;
		}
		// 下划线随翻页偏移，从当前 tab 滑向下一个 tab
		float left = current.getLeft();
		float right = current.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// Example: the current tab spans 0 to 100 and the next spans 100 to 180; at offset 0.25
		// the bar spans 25 to 120.
		if (currentPositionOffset > 0f && next != null) {
			left = left + (next.getLeft() - left) * currentPositionOffset;
			right = right + (next.getRight() - right) * currentPositionOffset;
		}
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
	}
}
