/*
 * Declares one request per order the app can send to the box, matching the methods BleOrderHelper
 * overrides. Each request takes a BleOrderCallback that learns whether sending succeeded, failed
 * or found the box disconnected. Pairing alone also takes the device data it needs.
 */
package com.pelsalio.qbox_ble.bluettooth;

import com.pelsalio.qbox_ble.data.bean.DataBleDevice;

public interface BleOrderSend {
	
	/** 查询笔帽状态与剂量 */
	public void getPenStatus(BleOrderCallback callback);
	
	/** 获取硬盒名称与ID */
	public void getBoxNameID(BleOrderCallback callback);
	
	/** 设置硬盒时间 */
	public void setBoxSystemTime(BleOrderCallback callback);
	
	/** 获取硬盒的电池电量 */
	public void getBatteryCapacity(BleOrderCallback callback);
	
	/** 获取硬盒的内部温度 */
	public void getBoxTemp(BleOrderCallback callback);
	
	/** 获取胰岛素提醒信息 */
	public void getInsulinRemind(BleOrderCallback callback);
	
	/** 获取胰岛素注射记录信息 */
	public void getInjectRecord(BleOrderCallback callback);
	
	/** 获取硬盒温度记录信息 */
	public void getOverTemp(BleOrderCallback callback);
	
	/** 查询硬盒是否被绑定 */
	public void getBoxBinded(BleOrderCallback callback);
	
	/** 绑定硬盒 */
	public void bindBox(BleOrderCallback callback);
	
	/** 解绑硬盒 */
	public void unBindBox(BleOrderCallback callback);
	
	/** 蓝牙配对密码 */
	public void pairingBLEPassword(DataBleDevice data,BleOrderCallback callback);
	
}
