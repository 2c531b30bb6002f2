/*
 * Shows the state of the connected medicine box on one screen: the medicine name and temperature
 * range from today's reminder, the next injection alarm with its dose, and the BLE connection,
 * battery and heating state. refreshView reads today's reminder from TbInjectRemind and the next
 * alarm from AlarmLogic. It runs once at creation, again after a SUCCESS_ALARM_SET event, and
 * again after an inject-record or remind update from BLE. BLE state events otherwise only change
 * the status text, icon, battery level and temperature label. The two status views open the
 * injection-management screen and the reminder screen; the reminder screen also gets the current
 * reminder as JSON.
 */
package com.pelsalio.qbox_ble.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsalio.common.util.StringUtils;
import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.ble.BleEvent;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.data.bean.Event;
import com.pelsalio.qbox_ble.data.logic.AlarmLogic;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.ui.activity.InjectionManageAty;
import com.pelsalio.qbox_ble.ui.activity.InjectionRemindAty;
import com.pelsalio.qbox_ble.widget.BoxStatusView;
import com.google.gson.Gson;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;

public class BoxDetailFm extends CLFragment {

    /**
     * Each ViewInject field is bound to the layout view with the given id, so all of them refer to
     * views in fm_box_detail.
     */
    @ViewInject(R.id.box_status)
    private BoxStatusView boxStatus;
    @ViewInject(R.id.inject_status)
    private BoxStatusView injectStatus;

    @ViewInject(R.id.tv_battery)
    private TextView tvBattery;
    @ViewInject(R.id.lin_temp_battery)
    private LinearLayout linTempBattery;
    @ViewInject(R.id.iv_status)
    private ImageView ivStatus;
    @ViewInject(R.id.tv_disconnect)
    private TextView tvDisconnect;

    @ViewInject(R.id.tv_temp)
    private TextView tvTemp;

    @Override
    protected int getLayoutId() {
        return R.layout.fm_box_detail;
    }

    @Override
    protected void onCreateViewNew(Bundle savedInstanceState) {
        // The temperature label shows the unknown text until an onPenStatus event supplies a
        // state.
        tvTemp.setText(getString(R.string.box_temp_status, getString(R.string.unknown)));
        // The screen starts in the disconnected layout; only an onBonded event switches it to the
        // connected layout through bleConnect.
        bleDisconnect();
        boxStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIUtil.toActivity(getActivity(), InjectionManageAty.class);
            }
        });
        injectStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mRemind is whatever refreshView last loaded, so it is null when there is no
                // reminder for today and there is nothing to open.
                if (mRemind == null) {
                    toast("未设置提醒");
                } else {
                    Bundle bundle = new Bundle();
                    // The receiving activity gets the reminder as JSON under the key "alarm_list"
                    // and must parse it back into the same type.
                    bundle.putString("alarm_list", new Gson().toJson(mRemind));
                    UIUtil.toActivity(getActivity(), InjectionRemindAty.class, bundle);
                }
            }
        });

        refreshView();
    }

    /**
     * Hides the temperature/battery row, shows the not-connected message and clears the icon's
     * selected state. The onDiconnected event does the same steps but leaves the message text
     * unchanged.
     */
    private void bleDisconnect() {
        linTempBattery.setVisibility(View.GONE);
        tvDisconnect.setVisibility(View.VISIBLE);
        tvDisconnect.setText("未连接智能控温管家");
        ivStatus.setSelected(false);
    }

    /**
     * Reverses bleDisconnect: the row becomes visible, the message is hidden and the icon is
     * selected. The message text is reset so that it is already in place for the next disconnect.
     */
    private void bleConnect() {
        linTempBattery.setVisibility(View.VISIBLE);
        tvDisconnect.setVisibility(View.GONE);
        tvDisconnect.setText("未连接智能控温管家");
        ivStatus.setSelected(true);
    }

    /**
     * Both values are placed into string-resource templates before they reach the custom view.
     */
    private void setBoxStatus(String medicineName, String medicineTemp) {
        boxStatus.BoxSet(getString(R.string.box_medi_name, medicineName), getString(R.string.box_medi_temp, medicineTemp));
    }

    private void setInjectStatus(String injectTime, String injectDose) {
        injectStatus.BoxSet(getString(R.string.inject_time, injectTime), getString(R.string.inject_dose, injectDose));
    }

    /**
     * Shared between refreshView, which writes it, and the inject-status click listener, which
     * reads it.
     */
    DataInjectRemindN mRemind;

    private void refreshView() {
        mRemind = TbInjectRemind.getInstance().getTodayRemind();
        if (mRemind != null) {
            // If today's reminder has an empty medicine name, the unknown text is shown in its
            // place.
            String name = "未知";
            if (!StringUtils.isEmpty(mRemind.getMedicineName())) {
                name = mRemind.getMedicineName();
            }
            // The range is built from the raw numbers, so a minimum of 2 and a maximum of 8 show
            // as "2℃~8℃".
            setBoxStatus(name, mRemind.getTempMin() + "℃~" + mRemind.getTempMax() + "℃");
            Alarm nextAlarm = AlarmLogic.setNextAlert(getActivity());
            // A null next alarm means there is no upcoming alarm, and both injection fields fall
            // back to the unset text.
            if (nextAlarm != null) {
                // End of today; alarms after it are labelled as tomorrow
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 23);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.SECOND, 59);
                c.set(Calendar.MILLISECOND, 0);
                // Example: at 20:00 on a Monday, an alarm at 08:00 on Tuesday lies after the
                // Monday 23:59:59.000 cutoff, so its time gets the tomorrow prefix. An alarm at
                // 23:59:59.500 today also gets the prefix, because the cutoff has zero
                // milliseconds.
                setInjectStatus((nextAlarm.timeInMills > c.getTimeInMillis() ? "明天" + "  " : "") + nextAlarm.getTime(), nextAlarm.dose + "单位");
            } else {
                setInjectStatus(getString(R.string.unset), getString(R.string.unset));
            }
        } else {
            // With no reminder for today, the name shows as unset, the temperature as unknown and
            // both injection fields as unset.
            setBoxStatus(getString(R.string.unset), getString(R.string.unknown));
            setInjectStatus(getString(R.string.unset), getString(R.string.unset));
        }
    }

    @Override
    protected void onEvent(Event event) {
        // Only a successful alarm-set event reloads the view; all other event types are ignored.
        if (event.getType() == Event.Type.SUCCESS_ALARM_SET) {
            refreshView();
        }
    }

    public void onEventMainThread(BleEvent ble) {
        BleEvent.BleState state = ble.getBleState();
        // The message text is not reset, so the last status message from the connection attempt
        // stays visible.
        if (state == BleEvent.BleState.onDiconnected) {
            linTempBattery.setVisibility(View.GONE);
            tvDisconnect.setVisibility(View.VISIBLE);
            ivStatus.setSelected(false);
        } else if (state == BleEvent.BleState.onBleDisable) {
            tvDisconnect.setText("蓝牙未开启");
        } else if (state == BleEvent.BleState.onScaning) {
            tvDisconnect.setText("正在搜索智能药盒");
        } else if (state == BleEvent.BleState.onScanNoDevice) {
            tvDisconnect.setText("未发现智能药盒");
        } else if (state == BleEvent.BleState.onConnecting) {
            tvDisconnect.setText("正在连接智能药盒");
        } else if (state == BleEvent.BleState.OnGetBindId) {
            // The payload must be an Integer for this state. Codes 1 and 2 produce nearly the same
            // message, and any other value leaves the text as it was.
            int _type = ((Integer) (ble.getObj())).intValue();
            if (_type == 1) {
                tvDisconnect.setText("获取药盒ID错误.");
            } else if (_type == 2) {
                tvDisconnect.setText("获取药盒ID错误");
            } else if (_type == 3) {
                tvDisconnect.setText("药盒已被其他账号绑定");
            }
        } else if (state == BleEvent.BleState.onNeedPairPwd) {
            tvDisconnect.setText("蓝牙密码配对失败.");
        } else if (state == BleEvent.BleState.onPairPwdFail) {
            tvDisconnect.setText("蓝牙密码配对失败");
        } else if (state == BleEvent.BleState.onBondStatus) {
            // The payload must be a Boolean; a true result leaves the message unchanged.
            boolean ok = ((Boolean) (ble.getObj())).booleanValue();
            if (!ok) {
                tvDisconnect.setText("药盒绑定失败");
            }
        } else if (state == BleEvent.BleState.onBonded) {
            bleConnect();
        } else if (state == BleEvent.BleState.onGetBattery) {
            // Index 2 of the relative compound drawables is the end drawable. The battery value
            // becomes its drawable level, which picks the image for that level, so the battery
            // TextView must have an end drawable.
            tvBattery.getCompoundDrawablesRelative()[2].setLevel(((Integer) (ble.getObj())).intValue());
        } else if (state == BleEvent.BleState.onGetTemp) {
            // temperature readings are not shown here
        } else if (state == BleEvent.BleState.onPenStatus) {
            // A true payload shows the heat-keeping label and a false one shows the standby label.
            boolean isJr = ((Boolean) (ble.getObj())).booleanValue();
            tvTemp.setText(getString(R.string.box_temp_status, isJr ? "保温" : "待机"));
        } else if (state == BleEvent.BleState.onInjectRecordUpdate || state == BleEvent.BleState.onRemindUpdate) {
            // Both a new inject record and a changed reminder can change today's reminder or the
            // next alarm, so the whole view is reloaded.
            refreshView();
        } else if (state == BleEvent.BleState.onRemindErr) {
            // A reminder error is shown only on the box status view; the injection fields keep
            // their last values.
            boxStatus.BoxErr();
        }
    }

}
