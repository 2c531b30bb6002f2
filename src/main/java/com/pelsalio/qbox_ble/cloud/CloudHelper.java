/*
 * Single shared entry point for cloud sync. uploadRecords queues four upload jobs on
 * TaskWorkServer. activeBoxUpload posts a one-time box activation, guarded by a stored flag.
 */
package com.pelsalio.qbox_ble.cloud;

import android.content.Context;

import com.android.volley.VolleyError;
import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.network.NetApi;
import com.pelsalio.common.network.PostParams;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.qbox_ble.AppContext;

public class CloudHelper {
	private static CloudHelper instance;

	/**
	 * Creates the instance on first use; synchronized so that concurrent first calls share one
	 * object.
	 */
	public static synchronized CloudHelper getInstance() {
		if (instance == null) {
			instance = new CloudHelper();
		}
		return instance;
	}

	/**
	 * The IntentService worker handles each intent in turn. A job with nothing new to send makes
	 * no request.
	 */
	public void uploadRecords(Context context) {
		TaskWorkServer.startService(context, TaskWorkServer.ACTION_TEMP_RECORD);
		TaskWorkServer.startService(context, TaskWorkServer.ACTION_INJECT_RECORD);
		TaskWorkServer.startService(context, TaskWorkServer.ACTION_REMIND);
		TaskWorkServer.startService(context, TaskWorkServer.ACTION_QBOX_STATUS);
	}

	public void uploadTempRecord() {

	}

	public void uploadInjectRecord() {

	}

	public void uploadMedicineSettings() {

	}

	public void uploadQBoxStatus() {

	}

	public void activeBoxUpload(String sn) {
		// The flag is set only in onSuccess, so a failed activation is retried on the next call.
		boolean isActived = AppContext.get("SP_ACTIVE", false);
		if (!isActived) {
			PostParams params = new PostParams();
			params.add("user_id", AppContext.context().getLoginUserId());
			params.add("hw_id", sn);
			params.add("hw_type", 1);
			params.add("hw_brand", "快舒尔");
			params.add("active_time", DateUtil.nowTimestamp());
			NetApi.newInstance().activeQBox(params, new CallBack() {
				@Override
				public void onSuccess(String result) {
					AppContext.set("SP_ACTIVE", true);
				}

				@Override
				protected void onError(VolleyError error, boolean hasNet) {
					error.printStackTrace();
				}
			}, false);
		}
	}
}
