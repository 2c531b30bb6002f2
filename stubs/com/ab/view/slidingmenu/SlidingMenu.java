// Stand-in for AndBase's SlidingMenu (com.ab.view.slidingmenu, a copy of jfeinstein's SlidingMenu):
// a plain FrameLayout with a menu part behind and a content part above. Menu shown = menu visible and
// content moved right, leaving behindOffset of it on screen; a tap on that part shows the content again.
// No drag, no animation; only the LEFT mode and attaching with SLIDING_CONTENT.
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** 菜单在左侧 */
	public static final int LEFT = 0;
	/** attachToActivity: 只滑动内容视图(标题栏不动) */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout mMenuFrame;
	private final FrameLayout mContentFrame;
	private int mMode = LEFT;
	private int mTouchModeAbove;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
		mMenuFrame = new FrameLayout(context);
		mContentFrame = new FrameLayout(context);
		addView(mMenuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMenuFrame.setVisibility(View.GONE);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/**
	 * Only stored; in the library the touch mode decides where a drag on the content opens the
	 * menu, while here nothing but showMenu opens it.
	 */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) mMenuFrame.getLayoutParams();
		lp.rightMargin = mBehindOffset;
		mMenuFrame.setLayoutParams(lp);
		update();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** 加载菜单布局到菜单容器 */
	public void setMenu(int layoutResId) {
		mMenuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, true);
	}

	/** 把 activity 的内容视图移到本控件的内容部分, 本控件占据其位置 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the library with SLIDING_WINDOW moves the whole window view,
		// title bar included, while this always moves child 0 of the content view.
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		mContentFrame.removeAllViews();
		mContentFrame.addView(content);
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		update();
	}

	public void showContent() {
		mMenuShowing = false;
		update();
	}

	private void update() {
		mMenuFrame.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		mContentFrame.setTranslationX(mMenuShowing ? Math.max(getWidth() - mBehindOffset, 0) : 0);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	// 菜单打开时点在内容部分上 = 关闭菜单
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mMenuShowing && ev.getX() >= mContentFrame.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mMenuShowing) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP && ev.getX() >= mContentFrame.getTranslationX()) {
			showContent();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mMenuShowing && mShadowDrawable != null && mShadowWidth > 0) {
			int left = (int) mContentFrame.getTranslationX();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}
}
