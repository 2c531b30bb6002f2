/*
 * Plain bean for one Bluetooth pill box: its address, display name, box serial, pairing password,
 * bind time and connected flag. Equality and hashing use only the address, so instances with the
 * same address collapse into one entry in sets and maps whatever their other fields hold.
 */
package com.pelsalio.qbox_ble.data.bean;

/**
 * 药盒蓝牙设备, 以地址区分
 */
public class DataBleDevice {

	private String address;// MAC 地址
	private String name;
	private String boxSN;// 药盒序列号
	private String password;// 配对密码
	private long connectTime;// 绑定时间(秒)
	private boolean connected;

	/**
	 * Every other field keeps its default: null strings, connectTime 0 and connected false.
	 */
	public DataBleDevice(String address) {
		this.address = address;
	}

	public DataBleDevice(String address, String name) {
		this.address = address;
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBoxSN() {
		return boxSN;
	}

	public void setBoxSN(String boxSN) {
		this.boxSN = boxSN;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getConnectTime() {
		return connectTime;
	}

	public void setConnectTime(long connectTime) {
		this.connectTime = connectTime;
	}

	public boolean isConnected() {
		return connected;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DataBleDevice))
			return false;
		String other = ((DataBleDevice) o).address;
		// Two null addresses count as equal, which matches hashCode returning 0 for null.
		return address == null ? other == null : address.equals(other);
	}

	@Override
	public int hashCode() {
		return address == null ? 0 : address.hashCode();
	}

}
