/*
 * Base activity that binds to QboxService and routes BleActionEvent requests to the service
 * binder. The binder is stored when the service binds and cleared when it unbinds, and onResume
 * asks it to start auto scan-and-connect if it is bound. onEventMainThread follows the EventBus
 * naming rule for main-thread delivery and switches on the action. A second back press within 3
 * seconds exits the app. The connection callbacks are left empty for subclasses to override.
 */
package com.pelsalio.qbox_ble.ble;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelsalio.android.ble.BleService;
import com.pelsalio.android.ble.BleServiceAty;
import com.pelsalio.android.ble.callback.BleManagerCallbacks;
import com.pelsalio.qbox_ble.AppHelper;

/**
 * 连接设备 对药笔数据进行交互
 */
public abstract class QboxAty extends BleServiceAty<QboxService.QboxBinder> implements BleManagerCallbacks {

	/**
	 * Null until onServiceBinded runs and null again after onServiceUnbinded. onResume checks it
	 * before use.
	 */
	private QboxService.QboxBinder mServiceBinder;
	/**
	 * True only during the 3-second window after a first back press.
	 */
	private boolean isExit = false;
	@SuppressLint("HandlerLeak")
	private Handler exitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler only ever receives the delayed message from onBackPressed, so any
			// message closes the exit window.
			isExit = false;
		}
	};

	@Override
	protected void onServiceBinded(QboxService.QboxBinder binder) {
		mServiceBinder = binder;
	}

	@Override
	protected void onServiceUnbinded() {
		this.mServiceBinder = null;
	}

	@Override
	protected Class<? extends BleService> getServiceClass() {
		return QboxService.class;
	}

	@Override
	protected void onCreateNew(Bundle savedInstanceState) {
		super.onCreateNew(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the service has not bound yet, no auto scan starts from this call.
		if (mServiceBinder != null) {
			mServiceBinder.autoScanConnect();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 连接和回调 begin

	@Override
	public void onDeviceConnected() {
	}

	@Override
	public void onDeviceDisconnecting() {
	}

	@Override
	public void onDeviceDisconnected() {
	}

	@Override
	public void onDeviceReady(String address) {
	}

	@Override
	public void onDeviceNotSupported() {
	}

	@Override
	public void onError(String message, int errorCode) {
	}

	// 连接和回调 end

	public void onEventMainThread(BleActionEvent action) {
		switch (action.getBleAction()) {
			case StopAutoConnect:
				mServiceBinder.diconnectAuto();
				break;
			case Connect: {
				Object object = action.getObj();
				// A Connect request with no String payload is ignored.
				if (object != null && object instanceof String) {
					String address = (String)object;
					mServiceBinder.connectAddress(address);
				}
				break;
			}
			case PairPwd: {
				Object object = action.getObj();
				if (object != null && object instanceof String) {
					String pairpwd = (String)object;
					mServiceBinder.pairPwd(pairpwd);
				}
				break;
			}
			case SetInjectRemind:
				Object ojb = action.getObj();
				if (ojb != null && ojb instanceof String) {
					String remindData = (String)ojb;
					// The count comes from the length field that BleActionEvent.setInjectRmind
					// filled in.
					byte count = action.getLength();
					mServiceBinder.setInjectRemind(remindData, count);
				}
				break;
			case GetInjectRemind:
				mServiceBinder.getInjectRemind();
				break;
			case SetUnbind:
				mServiceBinder.setUnbind();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Example: a press at 0 s sets isExit and schedules a reset at 3 s. A second press at 2 s
		// exits the app, while a press at 4 s shows the toast again.
		if (isExit) {
			AppHelper.getInstance().appExit();
		} else {
			exitHandler.sendEmptyMessageDelayed(0, 3000);
			toast("再按一次退出程序");
			isExit = true;
		}
	}

}
