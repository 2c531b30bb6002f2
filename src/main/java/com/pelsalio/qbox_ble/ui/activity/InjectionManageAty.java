/*
 * Edits today's injection reminder, which is the chosen medicine plus up to four alarm rows, and
 * pushes it to the Bluetooth box. The existing reminder is loaded from the local table and shown
 * in the list, with empty rows added to make four. A header row opens the medicine picker, and the
 * result updates mCurRemind. Saving turns the activated alarms into delimited strings, rebuilds
 * the alarm list from them and sends it. The reminder is stored locally only when the box confirms
 * through an onSetInjectRmind event.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.android.ui.NoDoubleClickListener;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.HexUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.QboxUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.adapter.InjectionManageAdapter;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.ble.QboxManager;
import com.pelsalio.qbox_ble.cloud.TaskWorkServer;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.ui.dialog.TwoButtonDialog;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 注射管理
 */

public class InjectionManageAty extends CLActivity implements InjectionManageAdapter.onEnableListener {
    @ViewInject(R.id.listview_comm)
    private ListView listInjection;
    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;

    /**
     * Passed this activity as its enable listener, so row changes can switch the save button on or
     * off through onEnable.
     */
    private InjectionManageAdapter mAdapter;
    /**
     * Null until a reminder exists for today or a medicine is picked. Saving refuses to continue
     * while it is null.
     */
    private DataInjectRemindN mCurRemind;
    private LinearLayout LinMediName;
    private TextView tvMediName;
    private TextView tvMediTemp;
    /**
     * The alarm list as first shown. After a successful save it is compared with the adapter's
     * alarms to decide whether to open the reminder screen.
     */
    private List<Alarm> mAlarmsInit;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comm_list;
    }

    @Override
    protected void onCreateNew(Bundle bundle) {
        initActionBar();
        initRemind();
        initAlarmList();
    }

    private void initActionBar() {
        actionbar.setTitle(getString(R.string.medi_admin));
        // The save button starts disabled. It is only turned on by the adapter through onEnable,
        // or after a medicine is picked.
        actionbar.setRightTextEnabled(false);
        actionbar.setRightText(getString(R.string.save), new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                saveInjectionRemind();
            }
        });
    }

    /**
     * Called by the adapter when the rows change, so that the save button follows the adapter's
     * own check.
     */
    @Override
    public void onEnable(boolean enable) {
        actionbar.setRightTextEnabled(enable);
    }

    private void initRemind() {
        mCurRemind = TbInjectRemind.getInstance().getTodayRemind();
    }

    /**
     * The header is added first because initHeaderView assigns tvMediName and tvMediTemp. Those
     * fields are written just below, and calling setText before this would hit null fields.
     */
    private void initAlarmList() {
        listInjection.addHeaderView(initHeaderView());
        mAdapter = new InjectionManageAdapter(this, this);
        List<Alarm> alarms = new ArrayList<>();
        mAlarmsInit = new ArrayList<>();
        // When there is no reminder for today, both lists stay empty, the header keeps its layout
        // text, and only placeholder rows are shown.
        if (mCurRemind != null) {
            alarms = mCurRemind.getAlarms(true);
            mAlarmsInit = mCurRemind.getAlarms(true);
            String mediName = "未知";
            if (!StringUtils.isEmpty(mCurRemind.getMedicineName())) {
                mediName = mCurRemind.getMedicineName();
            }
            tvMediTemp.setText(getString(R.string.temp_range,mCurRemind.getTempMin(),mCurRemind.getTempMax()));
            tvMediName.setText(mediName);
        }
        int size = alarms.size();
        // Pads the list to four rows. With one stored alarm the loop runs three times. With none,
        // it adds four rows and only the first is enabled. With four or more, nothing is added.
        // Placeholders use hour and minute -1 and dose 0 to mark an empty time.
        for (int i = 0; i < 4 - size; i++) {
            Alarm al = new Alarm();
            al.setEnable(i == 0);
            al.setActive(false);
            al.hour = -1;
            al.minute = -1;
            al.dose = 0;
            alarms.add(al);
            // The same placeholder objects are put in both lists, so they are shared by
            // mAlarmsInit and the adapter data.
            mAlarmsInit.add(al);
        }
        mAdapter.addData(alarms);
        listInjection.setAdapter(mAdapter);
    }

    /**
     * Inflated without a parent, because ListView attaches it as a header itself.
     */
    protected View initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_injection_manage, null);
        LinMediName = (LinearLayout) headerView.findViewById(R.id.lin_medi_name);
        tvMediName = (TextView) headerView.findViewById(R.id.tv_medi_name);
        tvMediTemp = (TextView) headerView.findViewById(R.id.tv_medi_temp);
        LinMediName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickMedicine();
            }
        });
        return headerView;
    }

    private void pickMedicine() {
        UIHelper.toMediTypeAty(this);
    }

    /**
     * A picked medicine fills in medicine and temperature fields. If today has no reminder yet, a
     * new one is created for the logged-in user and today's date.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: 选择药物的请求码
        if (requestCode == 3 && resultCode == RESULT_OK && data != null) {
            DataMedicine mediTypeInfo = (DataMedicine) data.getSerializableExtra("Extra_medi_detail");
            if (mediTypeInfo != null) {
                if (mCurRemind == null) {
                    mCurRemind = new DataInjectRemindN();
                    mCurRemind.setUserId(AppContext.context().getLoginUserId());
                    mCurRemind.setDate(DateUtil.getTodayStr());
                }
                mCurRemind.setTempMax(mediTypeInfo.getTempMax());
                mCurRemind.setTempMin(mediTypeInfo.getTempMin());
                mCurRemind.setMedicineId(mediTypeInfo.getMedicineId());
                mCurRemind.setMedicineName(mediTypeInfo.getMedicineName());
                mCurRemind.setMedicineType(mediTypeInfo.getMedicineType());
                mCurRemind.setPenType(mediTypeInfo.getPenType());
                tvMediTemp.setText(getString(R.string.temp_range,mediTypeInfo.getTempMin(),mediTypeInfo.getTempMax()));
                tvMediName.setText(mediTypeInfo.getMedicineName());
                // Turns on the first row so the user can set at least one time for the new
                // medicine. The save button then follows the adapter's canEnable result.
                mAdapter.getItem(0).setEnable(true);
                mAdapter.notifyDataSetChanged();
                actionbar.setRightTextEnabled(mAdapter.canEnable());
            }
        }
    }

    /**
     * Checks run in order: a medicine type must be set (0 means none), the box must be bonded, and
     * at least one alarm must be activated. Only then is the reminder filled in and sent.
     */
    private void saveInjectionRemind() {
        if (mCurRemind == null || mCurRemind.getMedicineType() == 0) {
            toast("尚未设置药物");
            return;
        }
        // When the box is not bonded, a dialog offers to go to the scan screen. Choosing it closes
        // this screen, so unsaved edits are lost.
        if (!QboxManager.getInstance().isBonded()) {
            // 提醒未连接
            TwoButtonDialog dialog = new TwoButtonDialog();
            dialog.setMessage(getString(R.string.hint_medi_set_disconnect));
            dialog.setNagativeText(getString(R.string.cancel));
            dialog.setPositiveText(getString(R.string.connect));
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳到扫描连接界面
                    UIHelper.toScanBleAty(InjectionManageAty.this);
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "");
            return;
        }
        // 将启用的提醒格式化成发送到蓝牙的字符串
        List<Alarm> mActviedAlarmList = mAdapter.getActivedAlarms();
        String time = "";
        String Dose = "";
        String alert = "";
        int freq = mActviedAlarmList.size();
        if (mActviedAlarmList != null) {
            // Builds three parallel strings with QboxUtil.SPLIT_FLAG between items and none at the
            // end. For two alarms, time holds two hour:minute pairs, Dose holds two doses, and
            // alert holds two flags, 1 for active and 0 for not active.
            for (int i = 0; i < mActviedAlarmList.size(); i++) {
                Alarm al = mActviedAlarmList.get(i);
                time += HexUtil.formatNum(al.hour) + ":" + HexUtil.formatNum(al.minute);
                Dose += al.dose;
                alert += al.isActive() ? "1" : "0";
                if (i != mActviedAlarmList.size() - 1) {
                    time += QboxUtil.SPLIT_FLAG;
                    Dose += QboxUtil.SPLIT_FLAG;
                    alert += QboxUtil.SPLIT_FLAG;
                }
            }
        }
        if (freq < 1) {
            toast("请先设置提醒");
            return;
        }
        // The alarms are rebuilt from the same strings that describe what is sent, not copied from
        // the adapter rows.
        mCurRemind.setAlarms(QboxUtil.getRemindList(Dose, time, alert));
        // 设置设备ID
        mCurRemind.setDevId(AppContext.context().getBoxSN());
        // Edit time in whole seconds. The milliseconds are divided by 1000 and the remainder is
        // dropped.
        mCurRemind.setTimeInSec(System.currentTimeMillis() / 1000);
        // 设置编辑的时间
        mCurRemind.setDate(DateUtil.getTodayStr());
        // Sending only starts the write and shows a loading dialog. The result comes back later as
        // a BleEvent in onEventMainThread.
        sendBLEData();
    }

    private void sendBLEData() {
        showLoadDialog("正在设置提醒中");
        QboxUtil.sendRemindtoString(mCurRemind);
    }

    /**
     * Closes the loading dialog when the box disconnects or answers. Other Bluetooth states are
     * ignored.
     */
    public void onEventMainThread(BleEvent event) {
        BleEvent.BleState state = event.getBleState();
        if (state == BleEvent.BleState.onDiconnected) {// 断开连接
            hideLoadDialog();
            toast("连接断开");
        } else if (state == BleEvent.BleState.onSetInjectRmind) {//设置提醒返回
            // The event carries a Boolean. Unboxing a null value here would throw a
            // NullPointerException.
            boolean isSetSuccess = (Boolean) event.getObj();
            if (isSetSuccess) {
                toast("设置注射提醒成功");
                hideLoadDialog();
                // The reminder is written locally only after the box confirms, so the local table
                // follows what the device accepted. After that the background service is started
                // and a reminder update is broadcast.
                TbInjectRemind.getInstance().saveInjectRemind(mCurRemind);
                TaskWorkServer.startService(this, "ACTION_REMIND");
                LogUtil.e("@-----------更新提醒---------------@");
                BleEvent.onRemindUpdate();
                // The reminder screen, which receives the reminder as JSON, opens only when
                // StringUtils.Compare returns false for the initial and current alarm lists. The
                // screen closes in both cases.
                if (!StringUtils.Compare(mAlarmsInit, mAdapter.getAlarms())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("alarm_list", new Gson().toJson(mCurRemind));
                    UIUtil.toActivity(this, InjectionRemindAty.class, bundle);
                }
                finish();
            } else {
                hideLoadDialog();
                toast("设置注射提醒失败");
            }
        }
    }
}
