/*
 * Base for the app's activities; onCreate runs a fixed sequence of window setup, EventBus
 * registration, registration with AppManager, layout inflation and annotation injection, then the
 * subclass hook onCreateNew and the status bar colour. Lifecycle callbacks keep isResume and
 * isStop in step with visibility and report to MobclickAgent, and onDestroy undoes the EventBus
 * and AppManager registrations. The class also keeps at most one loading dialog at a time and
 * passes bus events on to onEvent.
 */
package com.pelsalio.qbox_ble.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.pelsalio.common.network.RequestController;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.SystemBarTintManager;
import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.AppManager;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.StatusBarCompat;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.ui.dialog.LoadingDialog;
import com.pelsalio.qbox_ble.ui.dialog.inter.DialogControl;
import com.pelsalio.qbox_ble.widget.AlertPopupWindow;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 所有Activity的基类 做一些关于本项目的处理
 * 
 */
public abstract class CLActivity extends FragmentActivity implements DialogControl,RequestController {

	private LoadingDialog dialog;
	private SystemBarTintManager tintManager;

	/** 当前activity是否处于可见状态 */
	protected boolean isResume = false;
	/** 当前activity是否处于不可见状态 */
	protected boolean isStop = true;
	/**
	 * 是否需要全屏，注意：需要在super.onCreate()之前调用
	 * 
	 * @return
	 */
	protected boolean isFullScreen() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags must be set before any content is added, which is why this and
		// the full-screen flag come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		EventBus.getDefault().register(this);
		if (isFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		getWindow().setBackgroundDrawableResource(R.color.bg_window);
		setContentView(getLayoutId());
		// Injection must follow setContentView so the annotated views exist; onCreateNew therefore
		// sees the fields already filled.
		ViewUtils.inject(this);
		onCreateNew(savedInstanceState);
		StatusBarCompat.compat(this, getStatusBarColor());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// isResume stays true from onResume until onStop, and isStop is its opposite over the same
		// span.
		isResume = true;
		isStop = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isStop = true;
		isResume = false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		AppManager.getInstance().finishActivity(this);
	}
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void initStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			// 自定义颜色
			tintManager.setTintColor(getStatusBarColor());
		}
	}
	
	protected int getStatusBarColor(){
		return getResColor(R.color.bg_action_bar);
	}
	
	protected int getResColor(int id){
		return getResources().getColor(id);
	}

	protected void onReceiveBroad(Context context, Intent intent) {

	}

	protected void alert(String content) {
		// The popup is shown only while the activity is resumed and the text is non-empty;
		// otherwise the message is dropped.
		if (isResume && !StringUtils.isEmpty(content)) {
			new AlertPopupWindow(this, content).showAtLocation(getWindow().getDecorView());
		}

	}

	protected void toast(String msg) {
		ToastUtil.showToast(msg);
	}

	protected void toast(int msg) {
		ToastUtil.showToast(msg);
	}


	@Override
	public LoadingDialog showLoadDialog() {
		return showLoadDialog(R.string.loading);
	}
	
	@Override
	public LoadingDialog showLoadDialog(int resid) {
		return showLoadDialog(getString(resid));
	}
	
	@Override
	public LoadingDialog showLoadDialog(String text) {
		// Dismisses any dialog already shown, so the field always tracks the latest one and no
		// earlier dialog is left on screen.
		hideLoadDialog();
		dialog = new LoadingDialog();
		dialog.setMsg(text);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show(getSupportFragmentManager(), "LoadingDialog");
		return dialog;
	}

	@Override
	public void hideLoadDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onRequestCancel() {
		
	}
	/**
	 * EventBus calls methods with this name on the main thread; it forwards to onEvent so
	 * subclasses override a plain hook.
	 */
	public void onEventMainThread(Event event){
		onEvent(event);
	}
	protected void onEvent(Event event){
		
	}
	protected abstract int getLayoutId();

	protected abstract void onCreateNew(Bundle savedInstanceState);

}
