/*
 * Table of command heads. Each constant pairs a type byte with a declared length byte, both as hex
 * text, plus a readable description. getHead joins the pair for the builder, and getInfo(type)
 * looks up a description by type code.
 */
package com.pelsalio.qbox_ble.bluettooth.order;

public enum OrderSend {
    GetInsulinRemind("16", "00", "获取胰岛素注射提醒"),
    GetBoxNameId("13", "00", "获取盒子名字和ID"),
    BindBox("06", "0a", "绑定盒子"),
    GetBatteryCapacity("12", "00", "获取盒子电池容量");
    private String type;// 类型
    private String length;// 长度
    private String info;

    OrderSend(String type, String length, String info) {
        this.type = type;
        this.length = length;
        this.info = info;
    }

    public String getType() {
        return type;
    }

    public String getLength() {
        return length;
    }

    public String getInfo() {
        return info;
    }

    public String getHead() {
        return getType() + getLength();
    }

    public static String getInfo(String type) {
        for (OrderSend p : OrderSend.values()) {
            if (p.getType().equals(type)) {
                return p.getInfo();
            }
        }
        // A type with no constant here, such as "17", gets this fallback text.
        return "获取不到对应指令！";
    }

}
