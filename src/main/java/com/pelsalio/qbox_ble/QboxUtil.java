/*
 * Converts injection reminders between three forms: the hex command sent to the box over BLE, the
 * hex reply the box returns, and three '#'-joined strings (doses, times, statuses) used for
 * storage. boxRemindToRemindN slices the reply at fixed offsets, rebuilds the three joined strings
 * and passes them to getRemindList, so replies reuse the storage parser, and getRemindtoDB is that
 * parser's inverse. All methods are static and share only SPLIT_FLAG and two lookup tables, which
 * limit a reminder set to one to four alarms.
 */
package com.pelsalio.qbox_ble;

import android.text.TextUtils;

import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.HexUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.alarm.Alarm;
import com.pelsalio.qbox_ble.ble.BleActionEvent;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.data.bean.RemindAlarm;

import java.util.ArrayList;
import java.util.List;

/**
 * @detail 操作QBold相关资源的工具类
 */
public class QboxUtil {

    /**
     * 默认返回时间的合本分隔符
     */
    public static String SPLIT_FLAG = "#";



    /**
     * 注射提醒次数1~4和QBold长度的对照表
     */
    private static final byte[] lengthList = {12, 18, 24, 30};
    /**
     * 提醒次数对照表
     */
    private static final String[] frequencyList = {"01", "02", "03", "04"};// 一天注射的次数

    /**
     * 发送注射提醒
     */
    public static void sendRemindtoString(DataInjectRemindN mCurRemind) {

        // Fields go in a fixed order: medicine type, pen type, min and max temperature, alarm
        // count, then per alarm its time, dose and an active flag of "0100" or "0000".
        StringBuilder sb = new StringBuilder();

        String medicineType = HexUtil.intToHexString(mCurRemind.getMedicineType(), 2);
        String penType = HexUtil.intToHexString(mCurRemind.getPenType(), 1);
        String tempMin = HexUtil.intToHexString(mCurRemind.getTempMin(), 1);
        String tempMax = HexUtil.intToHexString(mCurRemind.getTempMax(), 1);
        List<Alarm> remindList = mCurRemind.getAlarms(true);
        int frequency = remindList.size();

        // A count outside 1..4 would index past both lookup tables, so nothing is sent.
        if (frequency < 1 || frequency > 4) {// 次数出问题就不发送了
            LogUtil.e(QboxUtil.class, "提醒次数有误.应为1~4次");
            return;
        }

        sb.append(medicineType).append(penType).append(tempMin).append(tempMax);
        sb.append(frequencyList[frequency - 1]);

        for (int i = 0; i < frequency; i++) {// 确认是以此次数配置提醒
            Alarm remind = remindList.get(i);
            sb.append(remind.getHexTime()).append(remind.getHexDose());
            sb.append(remind.isActive() ? "0100" : "0000");
        }

        // Both tables are indexed by count minus one, e.g. 3 alarms append "03" and pass length
        // 24; the length grows by 6 per alarm.
        BleActionEvent.setInjectRmind(sb.toString(), lengthList[frequency - 1]);

    }

    /**
     * 拆分数据库存储的提醒数据并生成提醒列表
     *
     * @detail 格式通常为以#分割的多次数据
     */
    public static List<RemindAlarm> getRemindList(String doseStr, String timeStr, String statusStr) {
        // Stays null unless all three inputs split into the same number of parts, so a mismatch
        // returns null, not an empty list.
        List<RemindAlarm> remindList = null;

        // SPLIT_FLAG works as a regex here but as literal text when joining, so it must mean the
        // same in both; an empty input splits into one empty part that makes the parse below throw
        // NumberFormatException.
        String[] doseList = doseStr.split(SPLIT_FLAG);
        String[] timeList = timeStr.split(SPLIT_FLAG);
        String[] statusList = statusStr.split(SPLIT_FLAG);
        int frequency = (doseList.length == timeList.length && doseList.length == statusList.length) ?
                doseList.length : 0;

        if (frequency != 0) {
            remindList = new ArrayList<>();

            // Parts pair by position, e.g. "1.5#2", "08:00#20:00", "1#0" give two alarms: 1.5 at
            // 08:00 status 1, 2.0 at 20:00 status 0.
            for (int i = 0; i < frequency; i++) {
                RemindAlarm remind = new RemindAlarm();
                remind.setInjectDose(Float.parseFloat(doseList[i]));
                remind.setInjectTime(timeList[i]);
                remind.setStatus(Integer.parseInt(statusList[i]));
                remindList.add(remind);
            }

        }

        return remindList;
    }

    /**
     * 拆分提醒数据用于数据库存储,成功时返回StringList.size=3,失败为null
     *
     * @param remindList 拆分并生成新的数据库存储
     */
    public static List<String> getRemindtoDB(List<RemindAlarm> remindList) {
        List<String> str_List = null;

        // A null or empty list returns null.
        int frequency = remindList == null ? 0 : remindList.size();

        if (frequency != 0) {

            String doseStr = "";
            String timeStr = "";
            String statusStr = "";

            // Separators go only between items, matching what getRemindList splits back, so one
            // alarm yields no '#'.
            for (int i = 0; i < frequency; i++) {
                doseStr += remindList.get(i).getInjectDose();
                timeStr += remindList.get(i).getInjectTime();
                statusStr += remindList.get(i).getStatus();
                if (i != frequency - 1) {
                    doseStr += SPLIT_FLAG;
                    timeStr += SPLIT_FLAG;
                    statusStr += SPLIT_FLAG;
                }
            }

            str_List = new ArrayList<>();

            str_List.add(doseStr);
            str_List.add(timeStr);
            str_List.add(statusStr);

        }

        return str_List;
    }


    /**
     * 解析药盒返回的十六进制提醒数据,每次提醒占12个字符
     */
    public static DataInjectRemindN boxRemindToRemindN(String content) {

        DataInjectRemindN alarm;

        // Empty or null content returns null, but bad content below returns a DataInjectRemindN
        // built with 0L, so callers face two failure results.
        if (TextUtils.isEmpty(content)) {
            alarm = null;
        } else {

            alarm = new DataInjectRemindN();
            alarm.setUserId(AppHelper.getInstance().getUserId());
            alarm.setDate(DateUtil.getTodayStr());
            alarm.setDevId(AppContext.context().getBoxSN());

            try {
                // The header is the first 12 hex characters: 4 for medicine type, then 2 each for
                // pen type, min and max temperature, and alarm count.
                alarm.setMedicineType(HexUtil.hexStrToInt(content.substring(0, 4)));
                alarm.setPenType(HexUtil.hexStrToInt(content.substring(4, 6)));
                alarm.setTempMin(HexUtil.hexStrToInt(content.substring(6, 8)));
                alarm.setTempMax(HexUtil.hexStrToInt(content.substring(8, 10)));

                int frequency = HexUtil.hexStrToInt(content.substring(10, 12));

                if (frequency < 1 || frequency > 4) {// 次数出问题
                    LogUtil.e(DataInjectRemindN.class, "提醒次数有误.应为1~4次");
                    return new DataInjectRemindN(0L);
                }

                String doseStr = "";
                String timeStr = "";
                String statusStr = "";
                // Each alarm is a 12-character block from offset 12: 4 time, 4 dose, 2 status, 2
                // unread; content shorter than 12 plus 12 per alarm makes substring throw, which
                // the catch turns into the 0L result.
                int pos = 12;

                for (int i = 0; i < frequency; i++) {
                    String time = content.substring(pos, pos + 4);
                    timeStr += HexUtil.parseTime(time);
                    String dose = content.substring(pos + 4, pos + 8);
                    doseStr += HexUtil.parseDose(dose);

                    // Parsed as decimal, not hex; only 1 counts as active.
                    int index = Integer.parseInt(content.substring(pos + 8, pos + 10));
                    statusStr += index == 1 ? "1" : "0";

                    if (i < frequency - 1) {
                        doseStr += QboxUtil.SPLIT_FLAG;
                        timeStr += QboxUtil.SPLIT_FLAG;
                        statusStr += QboxUtil.SPLIT_FLAG;
                        // pos moves only between alarms, e.g. 2 alarms start at 12 and 24.
                        pos = pos + 12;
                    }
                }

                // The dose text from parseDose must suit Float.parseFloat, or the catch returns
                // the 0L result.
                alarm.setAlarms(getRemindList(doseStr, timeStr, statusStr));
                alarm.setTimeInSec(System.currentTimeMillis() / 1000);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(DataInjectRemindN.class, "提醒数据解析出错.");
                return new DataInjectRemindN(0L);
            }

            LogUtil.i(DataInjectRemindN.class, "Inject Remind is: " + alarm.toString());

        }

        return alarm;

    }

    /**
     * 确认字符串为特定长度,若字符串较短则在前端加0
     */
    public static String getStrlength(String str, int length) {
        // Long strings keep their leftmost characters and short ones get zeros on the left, e.g.
        // ("abcdef", 4) gives "abcd" and ("7", 3) gives "007".
        if (str.length() > length) {
            str = str.substring(0, length);
        } else {
            while (str.length() < length) {
                str = "0" + str;
            }
        }
        return str;
    }


}
