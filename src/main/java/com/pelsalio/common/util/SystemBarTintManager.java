/*
 * Makes the status and navigation bars translucent and lays a plain View over each one inside the
 * DecorView, sized to the system's bar heights. Both views start hidden. Callers show them with
 * the enable methods and paint both with one setTintColor call.
 */
package com.pelsalio.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 给透明的状态栏、导航栏着色：在 DecorView 顶部/底部各铺一个有颜色的 View
 */
public class SystemBarTintManager {

	private final View mStatusBarTintView;
	private final View mNavBarTintView;

	public SystemBarTintManager(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
				| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		Resources res = activity.getResources();
		mStatusBarTintView = addTintView(activity, decorView,
				getSystemDimen(res, "status_bar_height"), Gravity.TOP);
		mNavBarTintView = addTintView(activity, decorView,
				getSystemDimen(res, "navigation_bar_height"), Gravity.BOTTOM);
	}

	private static View addTintView(Activity activity, ViewGroup decorView, int height, int gravity) {
		View view = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		view.setLayoutParams(params);
		// Stays hidden until setStatusBarTintEnabled or setNavigationBarTintEnabled is called.
		view.setVisibility(View.GONE);
		decorView.addView(view);
		return view;
	}

	private static int getSystemDimen(Resources res, String name) {
		int id = res.getIdentifier(name, "dimen", "android");
		// getIdentifier returns 0 for an unknown name, which gives a zero-height view.
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		mNavBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setTintColor(int color) {
		// Both bars always get the same color.
		mStatusBarTintView.setBackgroundColor(color);
		mNavBarTintView.setBackgroundColor(color);
	}
}
