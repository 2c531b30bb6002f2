/*
 * Runs background sync jobs chosen by intent action: fetching the medicine list, or uploading
 * temperature, injection, reminder and box status records added since each job's stored refresh
 * time. onHandleIntent sends the intent to one job method, which reads the records, adds a pending
 * task and starts an asynchronous NetApi request. The request's callback saves the new refresh
 * time on success and removes the pending task. It then stops the service once the shared pending
 * list is empty. Callers queue a job through startService.
 */
package com.pelsalio.qbox_ble.cloud;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.network.PostParams;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppDataHepler;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.data.bean.ApiStatus;
import com.pelsalio.qbox_ble.data.bean.DataBoxStatus;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.data.bean.DataTempOver;
import com.pelsalio.qbox_ble.data.bean.MedicineResult;
import com.pelsalio.qbox_ble.db.TbBoxStatus;
import com.pelsalio.qbox_ble.db.TbInjectRecord;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.db.TbTempOver;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TaskWorkServer extends IntentService {

	public static final String ACTION_GET_MED = "ACTION_GET_MED";
	public static final String ACTION_TEMP_RECORD = "ACTION_TEMP_RECORD";
	public static final String ACTION_INJECT_RECORD = "ACTION_INJECT_RECORD";
	public final static String ACTION_REMIND = "ACTION_REMIND";
	public final static String ACTION_QBOX_STATUS = "ACTION_QBOX_STATUS";

	private static final String SERVICE_NAME = "UploadDataService";
	/**
	 * Static, so every instance shares the pending actions. Each add made before a request is
	 * matched by one remove in its callback, and List.remove drops only the first match.
	 */
	private static List<String> penddingTasks = new ArrayList<String>();

	/**
	 * The action names the job. A non-empty value goes into the extras with the action itself as
	 * key; a null or empty value adds no extras. Setting the package limits delivery to this app.
	 */
	public static void startService(Context context, String action, String value) {
		Intent it = new Intent(action);
		if (!StringUtils.isEmpty(value)) {
			Bundle bundle = new Bundle();
			bundle.putString(action, value);
			it.putExtras(bundle);
		}
		it.setPackage(AppContext.context().getPackageName());
		context.startService(it);
	}

	public static void startService(Context context, String action) {
		TaskWorkServer.startService(context, action, null);
	}

	public TaskWorkServer() {
		this(SERVICE_NAME);
	}

	public TaskWorkServer(String name) {
		super(name);
	}

	private synchronized void addPenddingTask(String action) {
		penddingTasks.add(action);
		LogUtil.e("后台服务 增加PenddingTask-----------");
	}

	private synchronized void removePenddingTask(String action) {
		penddingTasks.remove(action);
		LogUtil.e("后台服务 移除PenddingTask-----------");
	}

	/**
	 * Called after every callback. stopSelf runs only when no action is pending, so a finished job
	 * does not stop the service while another request is still in flight.
	 */
	private synchronized void tryToStopServie() {
		if (penddingTasks == null || penddingTasks.size() == 0) {
			stopSelf();
			LogUtil.e("后台服务 关闭-----------");
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		if (ACTION_GET_MED.equals(action)) {
			getMedLit();
		} else if (ACTION_TEMP_RECORD.equals(action)) {
			uploadTempRecord();
		} else if (ACTION_INJECT_RECORD.equals(action)) {
			uploadInjectionRecord();
		} else if (ACTION_REMIND.equals(action)) {
			uploadRemind();
		} else if (ACTION_QBOX_STATUS.equals(action)) {
			uploadBoxStatus();
		}
	}

	private void getMedLit() {
		// The last saved medicine timestamp is sent with the request, and MedCallback keeps it to
		// decide whether the reply is newer.
		long time = AppContext.getLastRefreshTime("MEDICINE");
		addPenddingTask(ACTION_GET_MED);
		NetApi.newInstance().getAllMedicineV2(time, AppHelper.getInstance().getUserId(), null, new MedCallback(time), false);
	}

	private void uploadTempRecord() {
		long time = AppContext.getLastRefreshTime("UPLOAD_TEMP_RECORD");
		// Only records after the stored time are read. When there are none, no task is added and
		// no request is made.
		List<DataTempOver> list = TbTempOver.getInstance().getUnUploadRecords(time);
		if (list != null && list.size() > 0) {
			addPenddingTask(ACTION_TEMP_RECORD);
			PostParams params = new PostParams();
			// ArrayList.toString joins each element's toString inside brackets, so the payload
			// format depends on the bean's toString.
			params.add("content", list.toString());
			// The refresh time saved on success is taken from the first element of the list.
			NetApi.newInstance().uploadTempRecord(params, new UploadCallBack(ACTION_TEMP_RECORD, list.get(0).getTimeInSec()), false);
		}

	}

	private void uploadInjectionRecord() {
		long time = AppContext.getLastRefreshTime("UPLOAD_INJECT_RECORD");
		List<DataInjectRecord> list = TbInjectRecord.getInstance().getUnUploadRecords(time);
		if (list != null && list.size() > 0) {
			addPenddingTask(ACTION_INJECT_RECORD);
			PostParams params = new PostParams();
			params.add("content", list.toString());
			NetApi.newInstance().uploadInjectionRecord(params, new UploadCallBack(ACTION_INJECT_RECORD, list.get(0).getTimeInSec()), false);
		}

	}

	private void uploadRemind() {
		long time = AppContext.getLastRefreshTime("UPLOAD_REMIND");
		List<DataInjectRemindN> reminds = TbInjectRemind.getInstance().getUnUploadReminds(time);
		if (reminds != null && reminds.size() > 0) {
			addPenddingTask(ACTION_REMIND);
			PostParams params = new PostParams();
			// Reminders are sent as a Gson JSON array rather than through toString.
			params.add("content", new Gson().toJson(reminds));
			NetApi.newInstance().saveBoxSetting(params, new UploadCallBack(ACTION_REMIND, reminds.get(0).getTimeInSec()), false);
		}
	}

	private void uploadBoxStatus() {
		long time = AppContext.getLastRefreshTime("UPLOAD_BOX_STATUS");
		List<DataBoxStatus> boxs = TbBoxStatus.getInstance().getUnUploadBoxStatus(time);
		if (boxs != null && boxs.size() > 0) {
			addPenddingTask(ACTION_QBOX_STATUS);
			PostParams params = new PostParams();
			params.add("content", boxs.toString());
			NetApi.newInstance().uploadBoxStatus(params, new UploadCallBack(ACTION_QBOX_STATUS, boxs.get(0).getTimeInSec()), false);
		}
	}

	/**
	 * Fetch callback that stores the medicine list only when the reply is newer than the requested
	 * time.
	 */
	private class MedCallback extends CallBack {

		private long _time;

		public MedCallback(long time) {
			_time = time;
		}

		@Override
		public void onSuccess(String result) {
			MedicineResult mediRes = GsonUtils.fromJson(result, MedicineResult.class);
			// Example: a requested time of 100 with a reply timestamp of 150 stores the list and
			// 150. A reply timestamp of 100, or an empty list, stores nothing.
			if (mediRes != null && _time < mediRes.getTimeStamp()) {
				List<DataMedicine> _list = mediRes.getMedicineList();
				if (_list != null && !_list.isEmpty()) {
					AppDataHepler.getInstance().setMedList(_list);
					AppContext.putRefreshTime("MEDICINE", mediRes.getTimeStamp());
				}
			}

			// Reports success whenever the reply parsed, even if nothing was stored.
			AppHelper.getInstance().onSyncComplete(mediRes != null);
			removePenddingTask(ACTION_GET_MED);
			tryToStopServie();
		}

		@Override
		protected void onError(VolleyError error, boolean hasNet) {
			super.onError(error, hasNet);
			AppHelper.getInstance().onSyncComplete(false);
			removePenddingTask(ACTION_GET_MED);
			tryToStopServie();
		}

	}

	/**
	 * Shared upload callback; the action selects which refresh key receives the time.
	 */
	private class UploadCallBack extends CallBack {

		private long _time;
		private String _action;

		public UploadCallBack(String action, long time) {
			_action = action;
			_time = time;
		}

		@Override
		public void onSuccess(String result) {
			ApiStatus status = GsonUtils.fromJson(result, ApiStatus.class);
			// The refresh time moves forward only when the reply parses with status 1; otherwise
			// the same records are read again on the next run. The pending task is cleared either
			// way.
			if (status != null && status.getStatus() == 1) {
				if (_action.equals(ACTION_TEMP_RECORD)) {
					AppContext.putRefreshTime("UPLOAD_TEMP_RECORD", _time);
				} else if (_action.equals(ACTION_INJECT_RECORD)) {
					AppContext.putRefreshTime("UPLOAD_INJECT_RECORD", _time);
				} else if (_action.equals(ACTION_REMIND)) {
					AppContext.putRefreshTime("UPLOAD_REMIND", _time);
				} else if (_action.equals(ACTION_QBOX_STATUS)) {
					AppContext.putRefreshTime("UPLOAD_BOX_STATUS", _time);
				}
			}
			removePenddingTask(_action);
			tryToStopServie();
		}

		@Override
		protected void onError(VolleyError error, boolean hasNet) {
			super.onError(error, hasNet);
			removePenddingTask(_action);
			tryToStopServie();
		}

	}

}
