/*
 * Frames and parses the Box protocol for the BleCmdManager base class and builds outgoing commands
 * through CmdHandler. An incoming packet starts with BB 55, then a type byte and a payload-length
 * byte. cmdComplete dispatches on the type to QboxCmdCallbacks and stops the countdown for replies
 * to tagged requests. Generic success or error replies are matched to the pending command through
 * getTag, and timeouts arrive through cmdTimeOut as callbacks with timeout set to true. Most send
 * methods pass byte 2 of the command as the tag; getBattery and getTemp send untagged and are
 * skipped while a set-remind command runs.
 */
package com.pelsalio.qbox_ble.ble;

import com.pelsalio.android.ble.BleCmdManager;
import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.qbox_ble.ble.cmd.CmdHandler;

public class QboxCmdManager extends BleCmdManager<QboxCmdCallbacks> {

	private static byte CMD_RECEIVE_HEAD = (byte) 0xBB;
	private static byte CMD_RECEIVE_MID = (byte) 0x55;

	@Override
	protected int getValidSize() {
		// Four bytes are enough to check the head and mid bytes and to read the length byte.
		return 4;
	}

	@Override
	protected boolean isValidCmd(byte[] data) {
		return data[0] == CMD_RECEIVE_HEAD && data[1] == CMD_RECEIVE_MID;
	}

	@Override
	protected int getCompleteCmdSize(byte[] inits) {
		// Total size is the payload length plus the 4-byte header. For example, a length byte of 2
		// gives a 6-byte packet.
		return BleUtil.ByteToInt(inits[3]) + 4;
	}

	@Override
	protected String cmdSendTypeStr(byte sendtype) {
		return CmdHandler.sendTypeStr(sendtype);
	}

	@Override
	protected String cmdReceiveTypeStr(byte one, byte two) {
		return CmdHandler.receivedTypeStr(one, two);
	}

	@Override
	protected void cmdComplete(byte[] receiveDatas) {
		byte commandType = receiveDatas[2];
		// The payload always starts at index 4, right after this length byte.
		int lenght = receiveDatas[3];
		switch (commandType) {
		case CmdHandler.CMD_ID_RECEIVE_BIND_ID:
			stopCountDown();
			byte[] bindId = null;
			// A zero-length reply passes null, the same value a timeout gives, but with the
			// timeout flag false.
			if (lenght > 0) {
				bindId = byteCopy(receiveDatas, 4, lenght);
			}

			mCallbacks.onGetBindId(false, bindId);
			break;
		case CmdHandler.CMD_ID_RECEIVE_ERR:
		case CmdHandler.CMD_ID_RECEIVE_SUC:
			onGetSettingResultType(commandType);
			break;
		case CmdHandler.CMD_ID_RECEIVE_SN:// 返回出厂编号
			stopCountDown();

			String sn = BleUtil.ByteArrayToString(byteCopy(receiveDatas, 4, lenght));
			mCallbacks.onGetBoxSN(false, sn);
			break;
		case CmdHandler.CMD_ID_RECEIVE_TEMP:
			// Only an exact 6-byte packet, the 4-byte header plus 2 temperature bytes, is parsed;
			// any other size is dropped without a callback.
			if (receiveDatas.length == 6) {
				byte[] temp = byteCopy(receiveDatas, 4, lenght);
				mCallbacks.onGetTemp(CmdHandler.getTemp(temp));
			}
			break;
		case CmdHandler.CMD_ID_RECEIVE_STATUS:
			if (receiveDatas.length >= 5) {
				// Byte 4 is the status subtype. The battery and pen branches read their value from
				// byte 5.
				byte status = receiveDatas[4];
				// 电量
				if (status == CmdHandler.CMD_ID_STATUS_BATTERY) {
					int code = BleUtil.ByteToInt(receiveDatas[5]);
					mCallbacks.onGetBattery(CmdHandler.getBattery(code));
					// This break leaves the whole switch, so battery and pen packets never reach
					// onNotifyCmdProcess.
					break;
				}
				// 笔芯装载状态
				if (status == CmdHandler.CMD_ID_RECEIVE_PEN) {
					int penStatus = receiveDatas[5];
					// A value of 0 means loaded. The result goes straight to BleEvent instead of
					// through mCallbacks.
					BleEvent.onGetPenStatus(penStatus == 0);
					break;
				}
				// Passes the payload from index 4 on, so notifydatas[0] is the subtype.
				onNotifyCmdProcess(byteCopy(receiveDatas, 4, lenght));
			}
			break;
		case CmdHandler.CMD_ID_RECEIVE_REMID:
			stopCountDown();

			String injectRemind = BleUtil.ByteArrayToHexString(byteCopy(receiveDatas, 4, lenght));
			mCallbacks.onGetInjectRemind(false, injectRemind);
			break;
		case CmdHandler.CMD_ID_RECEIVE_RECORD:
			stopCountDown();
			// The record and over-temperature replies pass the whole packet, header included, as
			// hex, while the remind reply passes only its payload.
			String injectRecord = BleUtil.ByteArrayToHexString(receiveDatas);
			mCallbacks.onGetInjectRecord(false, injectRecord);
			break;
		case CmdHandler.CMD_ID_RECEIVE_TEMP_OVER:
			stopCountDown();
			String boxTempRecord = BleUtil.ByteArrayToHexString(receiveDatas);
			mCallbacks.onGetOverTempRecord(false, boxTempRecord);
			break;
		}
	}

	@Override
	protected void cmdTimeOut(int cmdType) {
		LogUtil.e("@----------" + "指令发送超时:" + "---------------@" + ":" + CmdHandler.sendTypeStr((byte) cmdType));
		switch (cmdType) {
		case CmdHandler.CMD_ID_WRITE_GET_BIND_ID:// 获得已绑定的用户ID
			mCallbacks.onGetBindId(true, null);
			break;
		case CmdHandler.CMD_ID_WRITE_SET_SYSTEM_TIME:// 设置系统时间
			mCallbacks.onSetSystemTime(true, false);
			break;
		case CmdHandler.CMD_ID_WRITE_PAIR_PWD:// 设置配对密码
			mCallbacks.onSetPairPwd(true, false);
			break;
		case CmdHandler.CMD_ID_WRITE_BINDING:// 设置绑定的用户ID
			mCallbacks.onSetBindId(true, false);
			break;
		case CmdHandler.CMD_ID_WRITE_GET_SN:// 获得设备的出厂编号
			mCallbacks.onGetBoxSN(true, null);
			break;
		case CmdHandler.CMD_ID_WRITE_SET_REMID: // 设置注射提醒
			mCallbacks.onSetInjectRmind(true, false);
			break;
		case CmdHandler.CMD_ID_WRITE_GET_REMIND:// 获取注射提醒数据
			mCallbacks.onGetInjectRemind(true, null);
			break;
		case CmdHandler.CMD_ID_WRITE_GET_INJCET_RECORD:// 获取注射记录数据
			mCallbacks.onGetInjectRecord(true, null);
			break;
		case CmdHandler.CMD_ID_WRITE_GET_OVER_TEMP_RECORD:// 获取温度报警数据
			mCallbacks.onGetOverTempRecord(true, null);
			break;
		case CmdHandler.CMD_ID_WRITE_UNBINDING:// 设置解除绑定用户Id
			mCallbacks.onSetUnbind(true, false);
			break;
		}
	}

	private void onGetSettingResultType(byte type) {
		// getTag is compared with the write command ids that send methods pass as tags, so a
		// generic reply goes to whichever matching command is tagged. If the tag matches no case,
		// the countdown keeps running and no callback fires.
		int cmdRTag = getTag();
		// Example: an error reply while the pair-password command is tagged gives
		// onSetPairPwd(false, false).
		boolean isSuccess = (type == CmdHandler.CMD_ID_RECEIVE_SUC);
		switch (cmdRTag) {
		case CmdHandler.CMD_ID_WRITE_SET_SYSTEM_TIME:// 设置系统时间
			stopCountDown();
			mCallbacks.onSetSystemTime(false, isSuccess);
			break;
		case CmdHandler.CMD_ID_WRITE_PAIR_PWD:// 设置配对密码
			stopCountDown();
			mCallbacks.onSetPairPwd(false, isSuccess);
			break;
		case CmdHandler.CMD_ID_WRITE_BINDING:// 设置绑定的用户ID
			stopCountDown();
			mCallbacks.onSetBindId(false, isSuccess);
			break;
		case CmdHandler.CMD_ID_WRITE_SET_REMID: // 设置注射提醒
			stopCountDown();

			mCallbacks.onSetInjectRmind(false, isSuccess);
			break;
		case CmdHandler.CMD_ID_WRITE_GET_BIND_ID:// 获得已绑定的用户ID
			stopCountDown();

			// A generic reply to get-bind-id carries no id, so null is passed.
			mCallbacks.onGetBindId(false, null);
			break;
		case CmdHandler.CMD_ID_WRITE_UNBINDING:// 设置解除绑定用户Id
			stopCountDown();

			mCallbacks.onSetUnbind(false, isSuccess);
			break;
		}
	}

	/**
	 * 处理Box返回的状态通知
	 */
	private void onNotifyCmdProcess(byte[] notifydatas) {
		byte receType = notifydatas[0];
		switch (receType) {
		case CmdHandler.CMD_ID_NOTIFY_INJECT_TIME:
			// The packet is 5 bytes: the subtype plus 4 data bytes. Their 8 hex characters split
			// as time then dose; for example, bytes 00 12 00 50 give "0012" and "0050".
			if (notifydatas.length == 5) {
				byte[] source = new byte[4];
				System.arraycopy(notifydatas, 1, source, 0, 4);
				String testDose = BleUtil.ByteArrayToHexString(source);
				String secondstr = testDose.substring(0, 4);
				String doseStr = testDose.substring(4);
				mCallbacks.onNotifyInjectTime(CmdHandler.parseTime(secondstr),
						CmdHandler.parseDose(doseStr));
			}
			break;
		case CmdHandler.CMD_ID_NOTIFY_INJECT_FINISH:
			if (notifydatas.length == 5) {
				byte[] source = new byte[4];
				System.arraycopy(notifydatas, 1, source, 0, 4);
				String testDose = BleUtil.ByteArrayToHexString(source);
				String secondstr = testDose.substring(0, 4);
				String doseStr = testDose.substring(4);
				mCallbacks.onNotifyInjectFinish(CmdHandler.parseTime(secondstr),
						CmdHandler.parseDose(doseStr));
			}
			break;
		case CmdHandler.CMD_ID_NOTIFY_TEMP:
			// The packet is 4 bytes: the subtype, a status byte and 2 temperature bytes.
			if (notifydatas.length == 4) {
				int tempStatus = notifydatas[1];
				byte[] temp = new byte[2];
				System.arraycopy(notifydatas, 2, temp, 0, 2);
				mCallbacks.onNotifyTempStatus(tempStatus, CmdHandler.getTemp(temp));
			}
			break;
		case CmdHandler.CMD_ID_NOTIFY_BATTRY: // 电池状态
			if (notifydatas.length == 2) {
				int pro = notifydatas[1];
				// Only a value of 1 reports low battery; other values are ignored.
				if (pro == 1) {
					mCallbacks.onNotifyBatteryLow();
				}
			}
			break;
		case CmdHandler.CMD_ID_NOTIFY_MEMORY:// 数据盒存储空间不足
			mCallbacks.onNotifyBoxMemoryLow();
			break;
		case CmdHandler.CMD_ID_NOTIFY_ERR:// 数据盒发生异常情况
			mCallbacks.onNotifyBoxErr();
			break;
		case CmdHandler.CMD_ID_NOTIFY_PEN: // 通知装卸笔
			if (notifydatas.length == 2) {
				int status = notifydatas[1];
				// Pen changes both post a BleEvent and notify the callbacks, unlike the pen status
				// reply above, which only posts the event.
				BleEvent.onGetPenStatus(status == 0);
				mCallbacks.onNotifyPenStatus(CmdHandler.getPenStatus(status));
			}
			break;
		}
	}

	public void sendGetBindId() {
		byte[] data = CmdHandler.getBindId();
		// Byte 2 of the built command becomes the tag that cmdTimeOut and onGetSettingResultType
		// compare against the CMD_ID_WRITE ids.
		sendCmd(data, data[2]);
	}

	public void setPairPwd(String pwd) {
		byte[] data = CmdHandler.setPairPwd(pwd);
		sendCmd(data, data[2]);
	}

	public void setBindId(String bindId) {
		byte[] data = CmdHandler.setBindId(bindId);
		sendCmd(data, data[2]);
	}

	public void setSystemTime() {
		byte[] data = CmdHandler.setSystemTime();
		sendCmd(data, data[2]);
	}

	public void getBoxSN() {
		byte[] data = CmdHandler.getBoxSN();
		sendCmd(data, data[2]);
	}

	public void getBattery() {
		// Skipped while a set-remind command is running. It is sent without a tag, so no timeout
		// or generic reply is routed for it.
		if (!isCmdRunning(CmdHandler.CMD_ID_WRITE_SET_REMID)) {
			byte[] data = CmdHandler.getBattery();
			sendCmd(data);
		}
	}

	public void getTemp() {
		if (!isCmdRunning(CmdHandler.CMD_ID_WRITE_SET_REMID)) {
			byte[] data = CmdHandler.getTemp();
			sendCmd(data);
		}
	}

	public void getInjectRecord(String lastOffset, String currentOffset) {
		byte[] data = CmdHandler.getInjectRecord(lastOffset, currentOffset);
		sendCmd(data, data[2]);
	}

	public void getInjectRemind() {
		byte[] data = CmdHandler.getInjectRemind();
		sendCmd(data, data[2]);
	}

	public void getPenStatus() {
		byte[] data = CmdHandler.getPenStatus();
		sendCmd(data, data[2]);
	}

	public void getOverTempRecord(String lastOffset, String currentOffset) {
		byte[] data = CmdHandler.getOverTempRecord(lastOffset, currentOffset);
		sendCmd(data, data[2]);
	}

	public void setInjectRemind(String data, byte count) {
		byte[] cmd = CmdHandler.setInjectRemind(data, count);
		sendCmd(cmd, cmd[2]);
	}

	public void setUnbindId() {
		byte[] cmd = CmdHandler.setUnbindId();
		sendCmd(cmd, cmd[2]);
	}

}
