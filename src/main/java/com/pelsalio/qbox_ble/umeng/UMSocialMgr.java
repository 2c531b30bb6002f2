package com.pelsalio.qbox_ble.umeng;

/**
 * 
 * 友盟统计分享管理类
 *
 */
public class UMSocialMgr {
}
