/*
 * Runs the Bluetooth link to a medicine box by reacting to QboxManager callbacks, storing results
 * in local tables, starting upload work through TaskWorkServer and relaying each outcome through
 * BleEvent. After onDeviceReady creates a device record, a serial number from the box saves that
 * record, marks the box as bonded, starts the cloud activation upload and begins periodic polling
 * for battery and temperature. A time sync starts a chain of fetches: over-temperature records
 * first, then injection records, then, once after a new serial, the reminder and pen status.
 * mDevice, isBleAuto, upLoadStatus and the static BoxLogic fields are shared across these
 * callbacks, and a disconnect clears the device fields and stops polling.
 */
package com.pelsalio.qbox_ble.ble;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelsalio.android.ble.BleManager;
import com.pelsalio.android.ble.BleService;
import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.android.thread.LogOnExceptionScheduledExecutor;
import com.pelsalio.common.util.AppDevice;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.QboxUtil;
import com.pelsalio.qbox_ble.cloud.CloudHelper;
import com.pelsalio.qbox_ble.cloud.TaskWorkServer;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;
import com.pelsalio.qbox_ble.data.bean.DataBoxStatus;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.data.bean.DataTempOver;
import com.pelsalio.qbox_ble.data.logic.AlarmLogic;
import com.pelsalio.qbox_ble.data.logic.BoxLogic;
import com.pelsalio.qbox_ble.db.TbBleDevice;
import com.pelsalio.qbox_ble.db.TbBoxStatus;
import com.pelsalio.qbox_ble.db.TbInjectRecord;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.db.TbTempOver;
import com.pelsalio.qbox_ble.ui.activity.ScanResultAtyT;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QboxService extends BleService implements QboxManagerCallbacks
{
	/**
	 * Both delays are in seconds because addRefresh passes TimeUnit.SECONDS, so the first poll
	 * comes 3 s after bonding and later polls come every 20 s.
	 */
	private static final long AUTO_REFRESH_INITIALDELAY = 3;
	private static final long AUTO_REFRESH_PERIOD = 20;

	public static final String BLE_NAME = "QBOX";

	private DataBleDevice mDevice;
	private ScheduledExecutorService autoRefreshExecutor = null;

	// 电量与温度返回标记
	private boolean upLoadStatus;
	/**
	 * Set when a serial number is saved for the current device and cleared after its first
	 * finished injection-record sync or on disconnect, so the reminder and pen status are
	 * requested once per connection.
	 */
	private boolean isBleAuto;

	/**
	 * showNotify and AutoTask post to this main-looper handler, so alerts and manager commands run
	 * on the main thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected BleManager<QboxManagerCallbacks> initializeManager()
	{
		// The manager is also kept in mManager, which the binder methods and every callback below
		// use.
		return mManager = new QboxManager(this);
	}

	private QboxManager mManager = null;
	private final LocalBinder mBinder = new QboxBinder();

	@Override
	protected LocalBinder getBinder()
	{
		return mBinder;
	}

	@Override
	protected void onUnbind()
	{
		// Polling stops when clients unbind, so no commands are queued for a service with no
		// clients.
		removeRefresh();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		LogUtil.e("@-----QboxService onDestroy-----@");
	}

	public boolean isBonded()
	{
		return mManager.isBonded();
	}

	/**
	 * Binder handed to bound clients; each command method passes its arguments straight to the
	 * manager.
	 */
	public class QboxBinder extends LocalBinder
	{
		public void send(byte[] value)
		{
			mManager.sendCmd(value);
		}

		public void pairPwd(String pwd)
		{
			mManager.pairPwd(pwd);
		}

		public void setInjectRemind(String data, byte length)
		{
			mManager.setInjectRemind(data, length);
		}

		public void getInjectRemind()
		{
			mManager.getInjectRemind();
		}

		public void setUnbind()
		{
			mManager.setUnbind();
		}


		@Override
		public void autoScanConnect()
		{
			// Auto scanning starts only while no box is bonded.
			if (!isBonded())
			{
				super.autoScanConnect();
			}
		}

		@Override
		public void diconnectAuto()
		{
			LogUtil.e("@---------进入蓝牙搜索页面 （如果设备没连接上 停止自动搜索连接）------------@");
			super.diconnectAuto();

			// A connection that has not finished bonding is dropped, while a bonded box stays
			// connected.
			if (!isBonded())
			{
				mManager.disconnect();
			}
		}
	}

	@Override
	public void onError(String message, int errorCode)
	{
		super.onError(message, errorCode);
		mBinder.disconnect();
	}

	/**
	 * 服务浏览 扫描有效设备名
	 */
	@Override
	protected String connectBleName()
	{
		return BLE_NAME;
	}

	/**
	 * 停止刷新
	 */
	private void removeRefresh()
	{
		// The guard makes repeated stops from unbind and disconnect harmless.
		if (autoRefreshExecutor != null && !autoRefreshExecutor.isShutdown())
		{
			autoRefreshExecutor.shutdownNow();
		}
	}

	/**
	 * 循环获取电量与温度
	 */
	protected void addRefresh()
	{
		// One worker thread ticks AutoTask; the work it posts still runs on the main thread.
		autoRefreshExecutor = new LogOnExceptionScheduledExecutor(1);
		autoRefreshExecutor.scheduleAtFixedRate(new AutoTask(), AUTO_REFRESH_INITIALDELAY, AUTO_REFRESH_PERIOD,
				TimeUnit.SECONDS);
	}

	private void onBondDevice(String sn)
	{
		// upLoadStatus and hw_id are set before polling starts, so the first full battery and
		// temperature pair is saved by saveBoxStatus.
		CloudHelper.getInstance().activeBoxUpload(sn);
		upLoadStatus = true;
		BoxLogic.hw_id = sn;
		addRefresh();
	}

	@Override
	public void onBLENotEnabled()
	{
		super.onBLENotEnabled();
		BleEvent.onBleDisable();
	}

	@Override
	public void onNoDeviceFound()
	{
		super.onNoDeviceFound();
		BleEvent.onScanNoDevice();
	}

	@Override
	public void onDeviceFound(String name, String address)
	{
		super.onDeviceFound(name, address);
		BleEvent.onConnecting();
	}

	@Override
	public void onDeviceReady(String address)
	{
		super.onDeviceReady(address);
		// Only the address is known here; onPairPwd and onGetBoxSN fill in the password and serial
		// later.
		mDevice = new DataBleDevice(address, BLE_NAME);
	}


	/**
	 * 蓝牙断开时 不在搜索页面则重新开启自动连接
	 */
	@Override
	public void onDeviceDisconnected()
	{
		super.onDeviceDisconnected();
		isBleAuto = false;
		mDevice = null;
		BleEvent.onDiconnected(); 
		removeRefresh();
		// When the scan screen is on top, no automatic reconnection is started.
		if (!AppDevice.getTopActivity(this).equals(ScanResultAtyT.class.getName()))
		{
			LogUtil.e("@-------------连接断开 关闭蓝牙自动连接服务------------------@");
			onBind(true);
		}

	}

	@Override
	public void onGetBindId(int type, String id)
	{
		BleEvent.onGetBindId(type);
	}

	/**
	 * 需要密码配对
	 */
	@Override
	public void onNeedPairPwd()
	{
		BleEvent.onNeedPairPwd();
	}

	@Override
	public void onPairPwd(String pwd)
	{
		// A password that arrives before onDeviceReady or after a disconnect is discarded.
		if (mDevice != null)
			mDevice.setPassword(pwd);
	}

	@Override
	public void onPairPwdFail()
	{
		BleEvent.onPairPwdFail();
	}

	/**
	 * 配对状态
	 */
	@Override
	public void onBondStatus(boolean success)
	{
		BleEvent.onBondStatus(success);
	}

	/**
	 * 获取盒的序列号 并保存蓝牙
	 */
	@Override
	public void onGetBoxSN(String sn)
	{
		// A null or empty serial skips saving and bonding, but it is still reported below.
		if (!TextUtils.isEmpty(sn))
		{
			if (mDevice != null)
			{
				mDevice.setBoxSN(sn);
				isBleAuto = true;
				LogUtil.e("@--------保存的蓝牙设备-------------@:" + mDevice.toString());
				AppHelper.getInstance().saveBleDevice(mDevice);
			}

			AppContext.context().setBoxSN(sn);
			BleEvent.onBonded();
			onBondDevice(sn);
		}
		BleEvent.onGetBoxSN(sn);
	}

	/**
	 * APP同步时间
	 */
	@Override
	public void onSetSystemTime(boolean success)
	{
		// 获取超温记录与其他 提醒等
		getOverTempRecords();

	}

	private void saveBoxStatus()
	{

		// A status is written only once per bond, and only when hw_id, temp and battery are all
		// set. For example, battery arrives first while temp is null and nothing is saved; temp
		// arrives 100 ms later, so the status is saved, the flag is cleared and the upload starts.
		if (upLoadStatus)
		{
			if (null != BoxLogic.hw_id && null != BoxLogic.temp && null != BoxLogic.battery)
			{
				DataBoxStatus boxStatus = BoxLogic.getCurrentBoxStatus();
				TbBoxStatus.getInstance().saveBoxStatus(boxStatus);
				upLoadStatus = false;
				TaskWorkServer.startService(this, "ACTION_QBOX_STATUS");
			}
		}
	}

	/**
	 * 电池电量返回
	 */
	@Override
	public void onGetBattery(int code)
	{
		// Stored as a string because DataBoxStatus is built from the BoxLogic string fields.
		BoxLogic.battery = String.valueOf(code);
		saveBoxStatus();
		BleEvent.onGetBattery(code);
	}

	/**
	 * 温度返回
	 */
	@Override
	public void onGetTemp(String temp)
	{
		BoxLogic.temp = temp;
		saveBoxStatus();
		BleEvent.onGetTemp(temp);
	}

	/**
	 * 注射记录返回
	 */
	@Override
	public void onGetInjectRecord(String recordStr)
	{
		DataInjectRecord record = DataInjectRecord.newInstance(recordStr);
		LogUtil.e("@------record 返回是否为空---------------@:" + (record == null));
		// 保存本地数据库
		if (record != null)
		{
			TbInjectRecord.getInstance().saveInjectRecord(record);

		} else
		{
			if (isBleAuto)
			{
				mManager.getInjectRemind();
				mManager.getPenStatus();
				isBleAuto = false;

			}
			TaskWorkServer.startService(this, "ACTION_INJECT_RECORD");
			BleEvent.onInjectRecordUpdate();
		}
	}

	/**
	 * 超温记录返回
	 */
	@Override
	public void onGetOverTempRecord(String recordStr)
	{
		// 保存本地数据库
		DataTempOver record = DataTempOver.newInstance(recordStr);

		// A null result here moves the chain on to fetching injection records, after the
		// temperature upload starts.
		if (record != null)
		{
			TbTempOver.getInstance().saveTempRecord(record);
		} else
		{
			getInjectRecords();
			TaskWorkServer.startService(this, "ACTION_TEMP_RECORD");
			BleEvent.onTempRecordUpdate();
		}
	}

	/**
	 * 注射提醒返回，与本地提醒比较
	 */
	@Override
	public void onGetInjectRemind(String remindStr)
	{
		// 当前盒里面的提醒时间
		DataInjectRemindN qBoxremind = QboxUtil.boxRemindToRemindN(remindStr);
		// 本地时间
		DataInjectRemindN curRemind = TbInjectRemind.getInstance().getTodayRemind();

		LogUtil.e("@-----------药盒提醒是否为空---------------@:" + (qBoxremind == null));
		LogUtil.e("@-----------app提醒是否为空---------------@:" + (curRemind == null));
		// With no reminder on the box, the app's reminder for today is sent to the box if one
		// exists.
		if (qBoxremind == null)
		{

			if (curRemind != null)
			{
				LogUtil.e("@-----------app提醒发送到药盒---------------@");
				// 发送时间到药盒
				QboxUtil.sendRemindtoString(curRemind);

			} else
			{
				// 药盒与app都没有提醒
				BleEvent.onRemindEmpty();
			}

		} else if (qBoxremind.getTimeInSec() == 0)
		{
			// 提醒时间错误
			BleEvent.onRemindErr();
		} else if (!qBoxremind.equals(curRemind))
		{
			// 药盒提醒与app提醒 不同 以药盒提醒为准保存
			TbInjectRemind.getInstance().saveInjectRemind(qBoxremind);
			// The box reminder has just replaced the app's reminder, so the next alarm is
			// rescheduled from the saved value.
			AlarmLogic.setNextAlert(this);
			TaskWorkServer.startService(this, "ACTION_REMIND");
			LogUtil.e("@-----------更新提醒---------------@");
			BleEvent.onRemindUpdate();
		} else
		{
			// 药盒提醒与app提醒 一致
			LogUtil.e("@-----------药盒提醒与app一致---------------@");
		}
	}

	@Override
	public void onSetInjectRmind(boolean success)
	{
		BleEvent.onSetInjectRmind(success);
	}

	@Override
	public void onSetUnbind(boolean success)
	{
		if (success)
		{
			// The device address is read before disconnect, while the connection still holds it.
			TbBleDevice.getInstance().removeDevice(getDeviceAddress());
			AppHelper.getInstance().deleteDevice(getDeviceAddress());
			BleEvent.onUnbindSuccess();
			mManager.disconnect();
		} else
		{
			BleEvent.onUnbindFair();
		}
	}

	/**********************************************************************
	 * 推送
	 **********************************************************************/
	@Override
	public void onNotifyPenStatus(String status)
	{
		showNotify(status);
	}

	@Override
	public void onNotifyTempStatus(int status, String temp)
	{
		// Status 1 means too cold and 2 means too hot. Any other value only passes the temperature
		// on.
		if (status == 1)
		{
			showNotify("温度过低 " + temp);
		} else if (status == 2)
		{
			showNotify("温度过高 " + temp);
		}
		BleEvent.onGetTemp(temp);
	}

	@Override
	public void onNotifyInjectFinish(String time, float dose)
	{
		// A finished injection triggers a fetch of the records added since the last stored one.
		getInjectRecords();
		String str = "注射完毕" + "  " + time + " " + dose + "单位";
		showNotify(str);
	}

	@Override
	public void onNotifyInjectTime(String time, float dose)
	{
		String str = "该注射胰岛素了 " + time + " " + dose + "单位";
		showNotify(str);
	}

	@Override
	public void onNotifyBatteryLow()
	{
		showNotify("电量过低");
	}

	@Override
	public void onNotifyBoxMemoryLow()
	{
		showNotify("容量不足");
	}

	@Override
	public void onNotifyBoxErr()
	{
		showNotify("药盒异常");
	}

	private void showNotify(final String msg)
	{

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Bonding is checked when the post runs, so alerts queued just before the bond is
				// lost are dropped.
				if (isBonded())
					AppContext.showToastAlert(msg);
			}
		});
	}

	private void getOverTempRecords()
	{
		Calendar cStart = Calendar.getInstance();
		// The stored time is in seconds. Multiplying by 1000L makes milliseconds in long
		// arithmetic, so large values do not overflow.
		long lastTimeInMills = TbTempOver.getInstance().getLastOverTempTime() * 1000L;

		// Zero means nothing is stored yet, so the window starts three months back. A lenient
		// Calendar turns February (month 1) minus 3 into November of the previous year.
		if (lastTimeInMills == 0)
			cStart.set(Calendar.MONTH, cStart.get(Calendar.MONTH) - 3);
		else
			cStart.setTimeInMillis(lastTimeInMills);

		// The window always ends now, and both ends are sent to the box as short hex strings.
		String strEnd = BleUtil.calendarToShortHex(Calendar.getInstance());
		String strStart = BleUtil.calendarToShortHex(cStart);
		mManager.getOverTempRecord(strStart, strEnd);

	}

	private void getInjectRecords()
	{
		Calendar cStart = Calendar.getInstance();
		// Same window rule as getOverTempRecords, keyed on the last stored injection time.
		long lastTimeInMills = TbInjectRecord.getInstance().getLastInjectTime() * 1000L;

		if (lastTimeInMills == 0)
			cStart.set(Calendar.MONTH, cStart.get(Calendar.MONTH) - 3);

		else
			cStart.setTimeInMillis(lastTimeInMills);

		String strEnd = BleUtil.calendarToShortHex(Calendar.getInstance());
		String strStart = BleUtil.calendarToShortHex(cStart);
		mManager.getInjectRecord(strStart, strEnd);

	}

	@Override
	public boolean onScanSpecilAddress(String address)
	{
		// An address matches only if the saved device list contains a DataBleDevice built from
		// that address. A null or empty list rejects every address.
		List<DataBleDevice> list = AppHelper.getInstance().getBleList();
		if (list != null && !list.isEmpty())
		{
			return list.contains(new DataBleDevice(address));
		} else
			return false;
	}

	@Override
	protected boolean needOpenAutoScan()
	{
		// Automatic scanning is enabled only once the app reports a box as activated.
		boolean need = AppHelper.getInstance().isActived();
		LogUtil.e("@-----------是否已绑定设备---------------------------@:" + need);
		return need;
	}

	@Override
	protected void onStartScanDevice()
	{
		BleEvent.onScaning();
	}

	/**
	 * Each tick posts both requests to the main thread and skips them while no box is bonded.
	 */
	private class AutoTask implements Runnable
	{
		@Override
		public void run()
		{
			mHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (mManager.isBonded())
					{
						mManager.getBattery();
					}
				}
			});
			// The temperature request follows the battery request by 100 ms, so the two commands
			// are not posted together.
			mHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (mManager.isBonded())
					{
						mManager.getTemp();
					}
				}
			}, 100);
		}
	}
}
