/*
 * Pairs each account screen variant with three string resource ids (title, hint and success
 * message) and an integer screen type taken from the TYPE_ constants.
 */
package com.pelsalio.qbox_ble.enums;

import com.pelsalio.qbox_ble.R;

import java.io.Serializable;

public enum Mode implements Serializable {
    /**
     * register carries TYPE_REGISTER (3) and find_psw carries TYPE_FIND_PASSWORD (1); no constant
     * here uses the other two TYPE_ values.
     */
    register(R.string.register_new, R.string.hint_register_new, R.string.register_success,Mode.TYPE_REGISTER),find_psw(R.string.find_psw, R.string.hint_find_psw, R.string.find_psw_success,Mode.TYPE_FIND_PASSWORD);

    /** 找回密码*/
    public static final int TYPE_FIND_PASSWORD =1;
    /** 修改密码*/
    public static final int TYPE_MODIFY_PASSWORD =2;
    /** 第三方绑定手机号*/
    public static final int TYPE_THIRD_PART_BIND_PHONE =2;
    /** 注册*/
    public static final int TYPE_REGISTER =3;
    /** 标题字符串id*/
    public int titleId;
    /** 提示字符串id*/
    public int hintId;
    /** 成功字符串id*/
    public int successId;
    /** 界面类型*/
    public int type;

    /**
     * Fields are public and assigned once here, so callers read titleId, hintId, successId and
     * type directly.
     */
    Mode(int titleId, int hintId, int successId,int type) {
        this.titleId = titleId;
        this.hintId = hintId;
        this.successId = successId;
        this.type =type;
    }
}
