/*
 * A carousel built from a ViewPager with a row of dots over its bottom centre. setPages installs
 * an adapter that builds a fresh Holder view for each page. setPageIndicator must come after
 * setPages, because it makes one dot per page the adapter has at that time. The page listener
 * recolours the dots on each selection, and the turning Runnable reposts itself until stopTurning
 * removes it.
 */
package com.pelsalio.qbox_ble.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelsalio.common.util.ConvertUtil;

import java.util.List;

/**
 * 轮播图：每页的视图由 CBViewHolderCreator 创建的 Holder 生成，
 * 底部圆点指示当前页，startTurning 后按间隔自动翻到下一页（到末页后回到第一页）
 */
public class Banner<T> extends RelativeLayout {

	private final ViewPager mViewPager;
	private final LinearLayout mIndicatorLayout;
	/**
	 * Null until setPageIndicator runs; until then updateIndicator does nothing.
	 */
	private int[] mIndicatorRes;
	private long mTurningTime;

	private final Runnable mTurningTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				// Example: with 4 pages, page 3 moves to (3 + 1) % 4 = 0. An empty adapter is
				// skipped, but the task keeps rescheduling.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % adapter.getCount());
			}
			postDelayed(this, mTurningTime);
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicatorLayout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		addView(mIndicatorLayout, lp);

		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicator(position);
			}
		});
	}

	public Banner<T> setPages(final CBViewHolderCreator<?> holderCreator, final List<T> datas) {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// The size is read from the caller's list on each call, so the list must not
				// change without the pager being told.
				return datas.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so identity matches the view to
				// its page.
				return view == object;
			}

			@SuppressWarnings("unchecked")
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A new Holder and view are made each time a page is instantiated; nothing is
				// reused.
				Holder<T> holder = (Holder<T>) holderCreator.createHolder();
				View view = holder.createView(getContext());
				holder.UpdateUI(getContext(), position, datas.get(position));
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the page view that the pager dropped, keeping only the pages it holds as
				// children.
				container.removeView((View) object);
			}
		});
		return this;
	}

	/**
	 * @param indicatorRes [0] 未选中圆点，[1] 选中圆点
	 */
	public Banner<T> setPageIndicator(int[] indicatorRes) {
		mIndicatorRes = indicatorRes;
		mIndicatorLayout.removeAllViews();
		// The 4dp padding spaces the dots around each image.
		int padding = ConvertUtil.dip2px(getContext(), 4);
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			point.setPadding(padding, padding, padding, padding);
			mIndicatorLayout.addView(point);
		}
		// Colours the dots at once for the page already showing.
		updateIndicator(mViewPager.getCurrentItem());
		return this;
	}

	private void updateIndicator(int position) {
		if (mIndicatorRes == null) {
			return;
		}
		for (int i = 0; i < mIndicatorLayout.getChildCount(); i++) {
			((ImageView) mIndicatorLayout.getChildAt(i)).setImageResource(i == position ? mIndicatorRes[1] : mIndicatorRes[0]);
		}
	}

	/**
	 * 开始自动翻页
	 * 
	 * @param autoTurningTime 翻页间隔（毫秒）
	 */
	public void startTurning(long autoTurningTime) {
		// Removing first stops a second call from starting a second self-repeating chain.
		removeCallbacks(mTurningTask);
		mTurningTime = autoTurningTime;
		postDelayed(mTurningTask, autoTurningTime);
	}

	public void stopTurning() {
		removeCallbacks(mTurningTask);
	}
}
