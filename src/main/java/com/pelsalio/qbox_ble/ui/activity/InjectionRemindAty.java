/*
 * Shows the injection reminder alarms passed in as a JSON intent extra, lets the user delete
 * entries by long press, and on save sends the alarms to the box over BLE. Saving needs a bonded
 * device; otherwise a dialog offers to open the scan screen and closes this one. The send result
 * arrives later as a BleEvent in onEventMainThread. Only a success result stores mCurRemind
 * locally, starts the remind task, raises a remind-update event and finishes the screen.
 * mCurRemind is shared by the save path and that callback, so the callback persists whatever save
 * last built into it.
 */
package com.pelsalio.qbox_ble.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.GsonUtils;
import com.pelsalio.common.util.HexUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.QboxUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.UIHelper;
import com.pelsalio.qbox_ble.adapter.InjectionRemindAdapter;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.ble.QboxManager;
import com.pelsalio.qbox_ble.cloud.TaskWorkServer;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.ui.dialog.TwoButtonDialog;
import com.pelsalio.qbox_ble.widget.CLActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 注射提醒列表
 */
public class InjectionRemindAty extends CLActivity implements AdapterView.OnItemLongClickListener {

    @ViewInject(R.id.action_bar)
    private CLActionBar actionbar;
    @ViewInject(R.id.listview_comm)
    private ListView listInjection;

    private InjectionRemindAdapter mAdapter;
    /**
     * Reminder parsed from the intent; saveInjectionRemind rewrites its alarms, device id and
     * time, and the success event saves that same object to the local table.
     */
    private DataInjectRemindN mCurRemind;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comm_list;
    }

    @Override
    protected void onCreateNew(Bundle savedInstanceState) {
        initActionBar();
        initAlarmList();

    }

    private void initActionBar() {
        actionbar.setTitle(getString(R.string.medi_remind));
        actionbar.setRightText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInjectionRemind();
            }
        });
    }

    private void initAlarmList() {
        String dataStr = getIntent().getStringExtra("alarm_list");
        mCurRemind = GsonUtils.fromJson(dataStr, DataInjectRemindN.class);
        mAdapter = new InjectionRemindAdapter(this);
        /** 设置闹钟 列表*/
        if (mCurRemind != null) {
            List<Alarm> alarms = mCurRemind.getAlarms(true);
            mAdapter.addData(alarms);
        } else {
            actionbar.setRightTextEnabled(false);
        }

        listInjection.setAdapter(mAdapter);
        listInjection.setOnItemLongClickListener(this);
    }

    /**
     * 保存注射提醒    发送到注射盒，设置成功后保存到本地提醒数据库
     */
    private void saveInjectionRemind() {

        if (!QboxManager.getInstance().isBonded()) {
            TwoButtonDialog dialog = new TwoButtonDialog();
            dialog.setMessage(getString(R.string.hint_medi_set_disconnect));
            dialog.setNagativeText(getString(R.string.cancel));
            dialog.setPositiveText(getString(R.string.connect));
            dialog.setOnPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.toScanBleAty(InjectionRemindAty.this);
                    // Finishing here means returning from the scan screen does not come back to
                    // this page.
                    finish();//退出当前页面
                }
            });
            dialog.show(getSupportFragmentManager(), "");
        } else {
            List<Alarm> alarms = mAdapter.getData();//闹钟提醒列表
            String times = "";//时间
            String doses = "";//剂量
            String switchs = "";//开关
            int frequency = alarms.size();
            if (alarms != null) {
                // Builds three parallel strings in alarm order: for alarms A then B, times is A's
                // hour:minute, SPLIT_FLAG, then B's; doses and switchs follow the same pattern,
                // with switchs using "1" for active and "0" otherwise. The separator goes only
                // between items, so a single alarm produces no separator.
                for (int i = 0; i < alarms.size(); i++) {//拼接时间，剂量和开关,设置的值发送到单片机
                    Alarm alarm = alarms.get(i);
                    LogUtil.e("@------InjectionRemindAty alarm toString----------------@:" + alarm.toString());
                    times += HexUtil.formatNum(alarm.hour) + ":" + HexUtil.formatNum(alarm.minute);//时间和分都要做2位的转换
                    doses += alarm.dose;
                    switchs += alarm.isActive() ? "1" : "0";

                    if (i != alarms.size() - 1) {//时间，剂量，开关以分隔符拼接
                        times += QboxUtil.SPLIT_FLAG;
                        doses += QboxUtil.SPLIT_FLAG;
                        switchs += QboxUtil.SPLIT_FLAG;
                    }
                }
            }
            // With an empty list nothing is sent and no loading dialog appears.
            if (frequency < 1) {
                toast("请先设置提醒");
            } else {
                LogUtil.e("@-------switchs toString----------------@:" + switchs);
                // The alarm list is rebuilt from the joined strings via QboxUtil.getRemindList, so
                // the stored reminder holds the same values that were sent.
                mCurRemind.setAlarms(QboxUtil.getRemindList(doses, times, switchs));//将时间，剂量转换成闹钟列表
                mCurRemind.setDevId(AppContext.context().getBoxSN());
                // Stored in seconds, not milliseconds.
                mCurRemind.setTimeInSec(System.currentTimeMillis() / 1000l);//设置时间为当前时间
                mCurRemind.setDate(DateUtil.getTodayStr());

                // The loading dialog stays up until a disconnect or a set-reminder result event
                // hides it.
                showLoadDialog("正在设置提醒中");
                QboxUtil.sendRemindtoString(mCurRemind);//提醒转换成字符串 发送到注射盒
            }

        }
    }

    /**
     * Receives BleEvent posts while this screen is registered; only disconnect and set-reminder
     * results are handled, any other state is ignored.
     */
    public void onEventMainThread(BleEvent event) {
        BleEvent.BleState state = event.getBleState();
        if (state == BleEvent.BleState.onDiconnected) {
            hideLoadDialog();
            toast("连接断开");
        } else if (state == BleEvent.BleState.onSetInjectRmind) {//设置注射提醒的时候，回调
            // The set-reminder event carries a Boolean result in its payload.
            boolean success = (Boolean) event.getObj();
            if (success) {
                toast("设置注射提醒成功");
                hideLoadDialog();
                // Order matters: the reminder is saved locally first, then the background remind
                // task is started and other listeners are told reminders changed, then the page
                // closes.
                TbInjectRemind.getInstance().saveInjectRemind(mCurRemind);//保存在本地数据库
                TaskWorkServer.startService(this, "ACTION_REMIND");
                LogUtil.e("@-----------更新提醒---------------@");
                BleEvent.onRemindUpdate();
                finish();//设置成功后，退出当前页面
            } else {
                hideLoadDialog();
                toast("设置注射提醒失败");
            }
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        TwoButtonDialog dialog = new TwoButtonDialog();
        dialog.setMessage(getString(R.string.hint_remind_close));
        dialog.setNagativeText(getString(R.string.cancel));
        dialog.setPositiveText(getString(R.string.ok));

        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the long press happened; removal runs only on confirm.
                mAdapter.removeData(position);
                if (mAdapter.getCount() == 0) {//判断全部数据为空，保存按钮是否可点击
                    actionbar.setRightTextEnabled(false);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "");
        // Returning true consumes the long press so no normal click follows.
        return true;
    }


}
