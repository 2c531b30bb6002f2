/*
 * Builds outgoing command frames for a BLE box and turns the ids and payload bytes of replies into
 * log labels, numbers and display text. getCompleteCmd lays out every frame the same way: 0xAA
 * 0x55, a command id, a declared length byte, then any payload bytes. The request builders feed it
 * fixed lengths and payloads decoded from hex strings by BleUtil. sendTypeStr and receivedTypeStr
 * map ids back to text, and the parse helpers decode hex fields from replies. All members are
 * static and no mutable state is shared.
 */
package com.pelsalio.qbox_ble.ble.cmd;

import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.common.util.LogUtil;

import java.util.Calendar;

public class CmdHandler {

    /**
     * Two header bytes that open every frame built by getCompleteCmd.
     */
    private static final byte CMD_HEAD = (byte) 0xAA;
    private static final byte CMD_MID = (byte) 0x55;

    /**
     * Length byte for requests that carry no payload.
     */
    private static final byte CMD_DATA_LENGTH_NONE = (byte) 0x00;

    /**
     * Request ids, written as the third byte of a frame.
     */
    public static final byte CMD_ID_WRITE_SET_SYSTEM_TIME = (byte) 0x01;
    public static final byte CMD_ID_WRITE_SET_REMID = (byte) 0x03;
    public static final byte CMD_ID_WRITE_PAIR_PWD = (byte) 0x04;
    public static final byte CMD_ID_WRITE_SET_SN = (byte) 0x05;
    public static final byte CMD_ID_WRITE_BINDING = (byte) 0x06;
    public static final byte CMD_ID_WRITE_UNBINDING = (byte) 0x07;
    public static final byte CMD_ID_WRITE_REMIND_STATUS = (byte) 0x08;
    public static final byte CMD_ID_WRITE_GET_PEN_STATUS = (byte) 0x11;
    public static final byte CMD_ID_WRITE_GET_BATTERY = (byte) 0x12;
    public static final byte CMD_ID_WRITE_GET_SN = (byte) 0x13;
    public static final byte CMD_ID_WRITE_GET_TEMP = (byte) 0x14;
    public static final byte CMD_ID_WRITE_GET_REMIND = (byte) 0x16;
    //获取某个时间段内的注射记录
    public static final byte CMD_ID_WRITE_GET_INJCET_RECORD = (byte) 0x17;
    public static final byte CMD_ID_WRITE_GET_OVER_TEMP_RECORD = (byte) 0x18;
    //获取APP绑定的ID号
    public static final byte CMD_ID_WRITE_GET_BIND_ID = (byte) 0x19;

    /**
     * Reply ids, compared with the first type byte in receivedTypeStr; 0x88 marks a status reply
     * whose kind is given by a second byte from the 0x7x group below.
     */
    public static final byte CMD_ID_RECEIVE_SYSTEM_TIME = (byte) 0x89;
    public static final byte CMD_ID_RECEIVE_TIME = (byte) 0x85;
    public static final byte CMD_ID_RECEIVE_TEMP = (byte) 0x84;
    public static final byte CMD_ID_RECEIVE_REMID = (byte) 0x86;
    public static final byte CMD_ID_RECEIVE_SN = (byte) 0x83;
    public static final byte CMD_ID_RECEIVE_SUC = (byte) 0x82;
    public static final byte CMD_ID_RECEIVE_ERR = (byte) 0x81;
    public static final byte CMD_ID_RECEIVE_RECORD = (byte) 0x87;
    public static final byte CMD_ID_RECEIVE_TEMP_OVER = (byte) 0x8B;
    public static final byte CMD_ID_RECEIVE_STATUS = (byte) 0x88;
    public static final byte CMD_ID_RECEIVE_BIND_ID = (byte) 0x8C;


    /**
     * Sub-type ids that receivedTypeStr checks against the second byte only when the first byte is
     * CMD_ID_RECEIVE_STATUS.
     */
    public static final byte CMD_ID_RECEIVE_PEN = (byte) 0x70;
    public static final byte CMD_ID_STATUS_BATTERY = (byte) 0x71;
    public static final byte CMD_ID_NOTIFY_TEMP = (byte) 0x72;
    public static final byte CMD_ID_NOTIFY_INJECT_FINISH = (byte) 0x74;
    public static final byte CMD_ID_NOTIFY_INJECT_TIME = (byte) 0x75;
    public static final byte CMD_ID_NOTIFY_MEMORY = (byte) 0x76;
    public static final byte CMD_ID_NOTIFY_ERR = (byte) 0x77;
    public static final byte CMD_ID_NOTIFY_BATTRY = (byte) 0x78;
    public static final byte CMD_ID_NOTIFY_PEN = (byte) 0x79;
    public static final byte CMD_ID_RECEIVE_HEAD = (byte) 0xBB;
    public static final byte CMD_ID_RECEIVE_END = (byte) 0x01;

    /**
     * Hex digits appended after the two times in getInjectRecord's payload.
     */
    private static final String Insulin_Type = "0000";

    /**
     * The dataLength byte is copied as given and never derived from mWriteParams, so each caller
     * must keep the two in step. A null or empty mWriteParams yields just the four-byte header.
     * For example, getBattery() builds AA 55 12 00.
     */
    public static byte[] getCompleteCmd(byte cmdType, byte dataLength, byte[] mWriteParams) {
        byte[] cmdbuf = new byte[]{CMD_HEAD, CMD_MID, cmdType, dataLength};
        if (mWriteParams != null && mWriteParams.length != 0) {
            cmdbuf = BleUtil.combineTowBytes(cmdbuf, mWriteParams);
        }
        return cmdbuf;
    }

    /**
     * Shorthand for frames with no payload.
     */
    public static byte[] getCompleteCmd(byte cmdType, byte dataLength) {
        return getCompleteCmd(cmdType, dataLength, null);
    }

    public static byte[] getBindId() {
        return getCompleteCmd(CMD_ID_WRITE_GET_BIND_ID, CMD_DATA_LENGTH_NONE);
    }

    /**
     * Declares three payload bytes no matter what StringToByteArray returns for pwd.
     */
    public static byte[] setPairPwd(String pwd) {
        return getCompleteCmd(CMD_ID_WRITE_PAIR_PWD, (byte) 0x03, BleUtil.StringToByteArray(pwd));
    }

    /**
     * Declares ten payload bytes no matter how long the converted uniqueId is.
     */
    public static byte[] setBindId(String uniqueId) {
        return getCompleteCmd(CMD_ID_WRITE_BINDING, (byte) 0x0A, BleUtil.StringToByteArray(uniqueId));
    }

    /**
     * Takes the current local time and turns it into a hex string, then into bytes, under a fixed
     * length of 7. It logs the string before building the frame.
     */
    public static byte[] setSystemTime() {
        String currentTime = BleUtil.calendarToLongHex(Calendar.getInstance());
        LogUtil.e("@----设置同步时间--------@:" + currentTime);
        return getCompleteCmd(CMD_ID_WRITE_SET_SYSTEM_TIME, (byte) 0x07, BleUtil.hexStringToBytes(currentTime));
    }

    public static byte[] getBoxSN() {
        return getCompleteCmd(CMD_ID_WRITE_GET_SN, CMD_DATA_LENGTH_NONE);
    }

    public static byte[] getBattery() {
        return getCompleteCmd(CMD_ID_WRITE_GET_BATTERY, CMD_DATA_LENGTH_NONE);
    }

    public static byte[] getPenStatus() {
        return getCompleteCmd(CMD_ID_WRITE_GET_PEN_STATUS, CMD_DATA_LENGTH_NONE);
    }

    public static byte[] getTemp() {
        return getCompleteCmd(CMD_ID_WRITE_GET_TEMP, CMD_DATA_LENGTH_NONE);
    }

    /**
     * The fixed length 10 is two more than getOverTempRecord's 8 for the same two time strings.
     * The difference is the appended Insulin_Type digits.
     */
    public static byte[] getInjectRecord(String startTime, String endTime) {
        byte[] params = BleUtil.hexStringToBytes(startTime + endTime + Insulin_Type);
        return getCompleteCmd(CMD_ID_WRITE_GET_INJCET_RECORD, (byte) 10, params);
    }

    public static byte[] getInjectRemind() {
        return getCompleteCmd(CMD_ID_WRITE_GET_REMIND, CMD_DATA_LENGTH_NONE);
    }

    /**
     * Same time-range layout as getInjectRecord, without the Insulin_Type suffix.
     */
    public static byte[] getOverTempRecord(String startTime, String endTime) {
        byte[] params = BleUtil.hexStringToBytes(startTime + endTime);
        return getCompleteCmd(CMD_ID_WRITE_GET_OVER_TEMP_RECORD, (byte) 8, params);
    }

    /**
     * The caller supplies the length byte, so it must match the bytes decoded from reminds.
     */
    public static byte[] setInjectRemind(String reminds, byte length) {
        byte[] cycles = BleUtil.hexStringToBytes(reminds);
        return getCompleteCmd(CMD_ID_WRITE_SET_REMID, length, cycles);
    }


    /**
     * Unbinding request, header only.
     */
    public static byte[] setUnbindId() {
        return getCompleteCmd(CMD_ID_WRITE_UNBINDING, CMD_DATA_LENGTH_NONE);
    }

    /**
     * Maps request ids to log labels. Ids with no case fall to the unknown label; these are set SN
     * 0x05, remind status 0x08 and pen status 0x11.
     */
    public static String sendTypeStr(byte type) {
        String typeStr;
        switch (type) {
            case CMD_ID_WRITE_SET_SYSTEM_TIME:
                typeStr = "同步app时间到药盒";
                break;
            case CMD_ID_WRITE_SET_REMID:
                typeStr = "设置药盒提醒";
                break;
            case CMD_ID_WRITE_PAIR_PWD:
                typeStr = "请求匹配密码";
                break;
            case CMD_ID_WRITE_BINDING:
                typeStr = "尝试绑定药盒";
                break;
            case CMD_ID_WRITE_UNBINDING:
                typeStr = "与药盒解除绑定";
                break;
            case CMD_ID_WRITE_GET_BATTERY:
                typeStr = "获取药盒电量";
                break;
            case CMD_ID_WRITE_GET_SN:
                typeStr = "获取药盒SN";
                break;
            case CMD_ID_WRITE_GET_TEMP:
                typeStr = "获取药盒温度";
                break;
            case CMD_ID_WRITE_GET_REMIND:
                typeStr = "获取药盒注射提醒";
                break;
            case CMD_ID_WRITE_GET_INJCET_RECORD:
                typeStr = "获取药盒注射记录";
                break;
            case CMD_ID_WRITE_GET_OVER_TEMP_RECORD:
                typeStr = "获取药盒超温记录";
                break;
            case CMD_ID_WRITE_GET_BIND_ID:
                typeStr = "获取绑定ID";
                break;
            default:
                typeStr = "未知指令";
                break;
        }

        return typeStr;
    }

    /**
     * If fType is the status id 0x88, the label comes from sType. Otherwise only fType is checked
     * and sType is ignored. Unmatched values in either branch reach the shared unknown label. 0x89
     * and 0x85 have no case.
     */
    public static String receivedTypeStr(byte fType, byte sType) {
        if (fType == CMD_ID_RECEIVE_STATUS) {
            switch (sType) {
                case CMD_ID_STATUS_BATTERY:
                    return "药盒电量";
                case CMD_ID_NOTIFY_TEMP:
                    return "药盒温度通知";
                case CMD_ID_NOTIFY_INJECT_FINISH:
                    return "注射笔注射完成通知";
                case CMD_ID_NOTIFY_INJECT_TIME:
                    return "药盒注射时间到了通知";
                case CMD_ID_NOTIFY_MEMORY:
                    return "药盒内存不足通知";
                case CMD_ID_NOTIFY_ERR:
                    return "药盒异常通知";
                case CMD_ID_NOTIFY_BATTRY:
                    return "药盒电量通知";
                case CMD_ID_NOTIFY_PEN:
                    return "注射笔状态通知";
                default:
                    break;
            }
        } else {
            switch (fType) {
                case CMD_ID_RECEIVE_TEMP:
                    return "药盒温度";
                case CMD_ID_RECEIVE_REMID:
                    return "药盒提醒";
                case CMD_ID_RECEIVE_SN:
                    return "药盒SN";
                case CMD_ID_RECEIVE_SUC:
                    return "操作成功";
                case CMD_ID_RECEIVE_ERR:
                    return "操作失败";
                case CMD_ID_RECEIVE_RECORD:
                    return "药盒注射记录";
                case CMD_ID_RECEIVE_TEMP_OVER:
                    return "药盒超温记录";
                case CMD_ID_RECEIVE_BIND_ID:
                    return "绑定ID";
                default:
                    break;
            }
        }
        return "未知 指令";
    }

    /**
     * Maps a raw battery code to a level. Codes 1, 2, 4 and 5 pass through, and 129 to 133 become
     * 6 to 10 (code minus 123, so 131 gives 8). Code 134 also gives 10. Anything else, including 0
     * and 3, gives 3.
     */
    public static int getBattery(int battery) {
        int state = 0;
        switch (battery) {
            case 1:
                state = 1;
                break;
            case 2:
                state = 2;
                break;
            case 4:
                state = 4;
                break;
            case 5:
                state = 5;
                break;
            case 129:
                state = 6;
                break;
            case 130:
                state = 7;
                break;
            case 131:
                state = 8;
                break;
            case 132:
                state = 9;
                break;
            case 133:
                state = 10;
                break;
            case 134:
                state = 10;
                break;
            default:
                state = 3;
                break;
        }
        return state;
    }

    /**
     * data[0] gives the whole degrees and data[1] the part after the dot. Each byte goes to a hex
     * string and back to an int in base 16. If those strings are "19" and "05", the result is
     * "25.5℃". The method needs at least two bytes, or indexing throws.
     */
    public static String getTemp(byte[] data) {
        String temp0 = BleUtil.ByteToHexString(data[0]);
        String temp1 = BleUtil.ByteToHexString(data[1]);
        return Integer.parseInt(temp0, 16) + "." + Integer.parseInt(temp1, 16) + "℃";
    }

    /**
     * Maps 0, 1 and 2 to status text and returns null for any other value, so callers must handle
     * null.
     */
    public static String getPenStatus(int state) {
        if (state == 0) {
            return "盒盖已关闭";
        } else if (state == 1) {
            return "盒盖已打开";
        } else if (state == 2) {
            return "注射笔已取出10分钟，仍未放回";
        }
        return null;
    }

    /**
     * Reads the first four hex characters as hour then minute, two digits each. For example,
     * "0E1E" gives 14 and 30, so the result is "14:30". Input shorter than four characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String parseTime(String str) {
        int hour = hexToInt(str.substring(0, 2));
        int minute = hexToInt(str.substring(2, 4));
        return formatNum(hour) + ":" + formatNum(minute);
    }

    /**
     * Swaps the two bytes so the low byte comes first (little-endian), then scales by one tenth.
     * For example, "2C01" becomes "012C" = 300, giving 30.0.
     */
    public static float parseDose(String str) {
        String doseHex = str.substring(2, 4) + str.substring(0, 2);
        float dose = hexToInt(doseHex) / 10f;
        return dose;
    }

    /**
     * Throws NumberFormatException on text that is not hex.
     */
    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }

    /**
     * Pads values below ten to two digits, so 7 becomes "07" and 12 stays "12".
     */
    public static String formatNum(int num) {
        return num < 10 ? ("0" + num) : ("" + num);
    }
}
