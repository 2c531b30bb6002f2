/*
 * Hosts the main screen: a bottom tab pager whose pages come from TabPage, and a left sliding menu
 * that holds MenuFragment. When the activity is recreated from saved state it finishes and
 * restarts at LauncherActivity. An account conflict arrives as a QUIT_ACCOUNT event, which
 * relaunches this activity with IS_CONFLICT. onNewIntent then calls showConflictDialog, which logs
 * out and shows a QuitDlg that restarts the app. BLE events from EventBus open the injection
 * screen or close the menu.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.ab.view.slidingmenu.SlidingMenu;
import com.pelsalio.android.bean.TabItem;
import com.pelsalio.android.ui.viewpager.Indicator;
import com.pelsalio.android.ui.viewpager.SViewPager;
import com.pelsalio.android.ui.viewpager.TabViewPager;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.adapter.BaseTabFmAdapter;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.ble.QboxAty;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.enums.TabPage;
import com.pelsalio.qbox_ble.ui.dialog.QuitDlg;
import com.pelsalio.qbox_ble.ui.fragment.MenuFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MainActivity extends QboxAty {	

	@ViewInject(R.id.tabmain_indicator)
	private Indicator indicator;
	@ViewInject(R.id.content_frame)
	private SViewPager viewPager;
	protected TabViewPager tabViewPager;
	private SlidingMenu menu;

	/**
	 * Saved under "IS_CONFLICT" and set to true once the conflict dialog has been shown.
	 */
	protected boolean isConflict = false;
	protected boolean isConflictDialogShow;     // 防止连续弹出Dialog

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putBoolean("IS_CONFLICT", isConflict);
		// "MEMORY_MIN" is always written as true, so every recreation from this saved state goes
		// through the launcher branch in onCreateNew.
		outState.putBoolean("MEMORY_MIN", true);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreateNew(final Bundle savedInstanceState) {
		super.onCreateNew(savedInstanceState);

		// 被系统回收后重建时回到启动页
		if (savedInstanceState != null) {
			// Returns before the menu and tabs are built, so the finishing instance sets up no UI.
			if (savedInstanceState.getBoolean("MEMORY_MIN", false)) {
				finish();
				Intent intent = new Intent(this, LauncherActivity.class);
				startActivity(intent);
				return;
			}
			if (savedInstanceState.getBoolean("IS_CONFLICT", false)) {
				if (!isConflictDialogShow) {
					showConflictDialog();
				}
			}
		}

		// 底部主Fragment
		initSlidingMenu();
		tabViewPager = new TabViewPager(indicator, viewPager);
		tabViewPager.setAdapter(new TabFmAdapter(getSupportFragmentManager()));
		// Swiping is off, so pages change only through the indicator. An offscreen limit of 4
		// keeps up to four pages on each side of the current one alive.
		viewPager.setCanScroll(false);
		viewPager.setOffscreenPageLimit(4);
		tabViewPager.setCurrentItem(0, false);
		tabViewPager.setOnIndicatorPageChangeListener(new TabViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {

			}
		});

		// When AppHelper reports the device as not activated, the BLE scan screen opens on top of
		// this one.
		if (!AppHelper.getInstance().isActived()) {
			UIHelper.toScanBleAty(this);
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra("IS_CONFLICT", false)) {
			if (!isConflictDialogShow) {
				showConflictDialog();
			}
		}
	}

	// ↓↓-----------------Sliding Menu----------------------↓↓
	public void toggleMenu() {
		// menu is created in initSlidingMenu, so this and the other menu methods assume
		// onCreateNew has built the UI.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			menu.showMenu();
		}
	}

	public void showContent() {
		if (menu.isMenuShowing()) {
			menu.showContent();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	private void initSlidingMenu() {
		// The menu is attached around the activity content and then filled with the menu_main
		// layout, whose menu_layout container receives MenuFragment.
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(0);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setBehindOffsetRes(R.dimen.menu_offset);
		//设置滑动阴影的宽度
		menu.setShadowWidthRes(R.dimen.shadow_width);
		//设置滑动阴影的的图像资源
		menu.setShadowDrawable(R.drawable.shadow_menu);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_main);
		//设置menu容器
		replace(R.id.menu_layout, new MenuFragment());
	}

	//动态加载设置在menu的容器中
	private void replace(int id, CLFragment fragment) {
		// Replaces whatever fragment is already in the container, so calling it again swaps the
		// menu content.
		getSupportFragmentManager().beginTransaction().replace(id, fragment)
				.commit();
	}
	// ↑↑-----------------Sliding Menu----------------------↑↑


	@Override
	public void onBackPressed() {
		// Back closes an open menu first; only a second press leaves the activity.
		if (menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
		}
	}

	// ↓↓------------------EventBus-------------------------↓↓
	protected void showConflictDialog() {
		// The flag is set first, and the shown code never clears it, so a second conflict intent
		// to the same instance shows no second dialog. The logout also runs when the activity is
		// finishing and no dialog is shown.
		isConflictDialogShow = true;
		AppHelper.getInstance().logout();
		if (!isFinishing()) {
			try {
				QuitDlg quitDlg = new QuitDlg(this);
				quitDlg.withTitle(getString(R.string.hint_other_account_login))
						.withListener(new QuitDlg.OnSureListener() {
							@Override
							public void dismiss() {
								finish();
								// 重新启动
								startActivity(new Intent(MainActivity.this, LauncherActivity.class));
							}
						}).show();
				// Set only after show returns without an exception.
				isConflict = true;
			} catch (Exception e) {
				LogUtil.e("---------color conflictBuilder error" + e.getMessage());
			}
		}
	}

	@Override
	protected void onEvent(Event event) {
		if (event.getType() == Event.Type.QUIT_ACCOUNT) {  // 展示跨平台退出弹窗
			// The application context is used with FLAG_ACTIVITY_NEW_TASK because it is not an
			// activity. The IS_CONFLICT extra is what onNewIntent and onCreateNew check.
			Intent intent = new Intent(AppContext.context(), MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("IS_CONFLICT", true);
			AppContext.context().startActivity(intent);
		}

	}

	/**
	 * onRemindEmpty opens InjectionManageAty, onUnbindSuccess closes the sliding menu, and other
	 * states are ignored.
	 */
	public void onEventMainThread(BleEvent event) {
		BleEvent.BleState bleState = event.getBleState();
		if (bleState == BleEvent.BleState.onRemindEmpty) {
			UIUtil.toActivity(this, InjectionManageAty.class);
		} else if (bleState == BleEvent.BleState.onUnbindSuccess) {
			showContent();
		}
	}
	// ↑↑------------------EventBus-------------------------↑↑

	// 主页面底部fragments
	private class TabFmAdapter extends BaseTabFmAdapter {

		/**
		 * Page count and tab items come from TabPage, so adding a tab means changing TabPage.
		 */
		public TabFmAdapter(FragmentManager fm) {
			super(fm, MainActivity.this);
		}

		@Override
		protected int getTabFragCount() {
			return TabPage.getTabMainCount();
		}

		@Override
		protected TabItem getTabItem(int pos) {
			return TabPage.getTabMain(pos);
		}
	}
}
