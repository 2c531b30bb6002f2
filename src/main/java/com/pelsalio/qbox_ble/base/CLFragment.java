/*
 * Base for the app's fragments; onCreateView registers the fragment with EventBus and inflates and
 * injects its layout once, returning the same view on later calls, and onActivityCreated then
 * calls the subclass hook onCreateViewNew. Page start and end are reported to MobclickAgent on
 * resume and pause, and onDestroy unregisters from the bus and detaches the cached view.
 */
package com.pelsalio.qbox_ble.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsalio.common.util.ToastUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.ui.dialog.LoadingDialog;
import com.pelsalio.qbox_ble.ui.dialog.inter.DialogControl;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 所有Fragment的基类
 * 
 */
public abstract class CLFragment extends Fragment implements DialogControl{
	private LoadingDialog dialog;
	protected Context context;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onCreateView can run more than once for one instance, so registration is guarded against
		// registering twice.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		context = getActivity();
		// 复用已创建的view，只在首次创建时注入
		if (view == null) {
			// The view is kept in a field, so a later onCreateView returns the same widgets
			// instead of inflating and injecting again.
			view = inflaterView(inflater, container, getLayoutId());
			ViewUtils.inject(this, view);
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		onCreateViewNew(savedInstanceState);
	}

	protected String getClassName() {
		return getClass().getSimpleName();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClassName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClassName());
	}
	
	protected View getCurView() {
		return view;
	}
	
	private View inflaterView(LayoutInflater inflater, ViewGroup container, int id) {
		return inflater.inflate(id, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Detaches the cached view from whatever parent still holds it.
		if (view != null && view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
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
		// Same single-dialog rule as the activity: an earlier dialog is dismissed first, and the
		// new one is hosted by the activity's fragment manager.
		hideLoadDialog();
		dialog = new LoadingDialog();
		dialog.setMsg(text);
		dialog.show(getActivity().getSupportFragmentManager(), "LoadingDialog");
		return dialog;
	}

	@Override
	public void hideLoadDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	protected void toast(String msg) {
		ToastUtil.showToast(msg);
	}

	protected void toast(int msg) {
		ToastUtil.showToast(msg);
	}
	public void onEventMainThread(Event event){
		onEvent(event);
	}
	protected void onEvent(Event event){
		
	}
	protected abstract int getLayoutId();
	protected abstract void onCreateViewNew(Bundle savedInstanceState);

}
