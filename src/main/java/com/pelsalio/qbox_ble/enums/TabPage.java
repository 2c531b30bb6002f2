/*
 * Registers page fragments under integer values: four bottom-tab pages (1 to 4) and one secondary
 * page (5). getPageByValue turns a value into a fragment class, and newInstanceFm turns a value
 * into a new fragment by reflection. getTabMain and getBoxDetail build TabItem entries whose third
 * argument is that same value, which links each tab item to the fragment that backs it.
 */
package com.pelsalio.qbox_ble.enums;

import android.os.Bundle;

import com.pelsalio.android.bean.TabItem;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.base.CLFragment;
import com.pelsalio.qbox_ble.ui.fragment.BoxDetailFm;
import com.pelsalio.qbox_ble.ui.fragment.BoxStatusTextFm;
import com.pelsalio.qbox_ble.ui.fragment.CommunityFragment;
import com.pelsalio.qbox_ble.ui.fragment.InjectRecordFrag;
import com.pelsalio.qbox_ble.ui.fragment.OverTempFrag;

public enum TabPage {
    //主页面
    Tab_box(1, BoxStatusTextFm.class),
    Tab_overtemp(2, OverTempFrag.class),//超温记录
    Tab_inject_record(3, InjectRecordFrag.class),//注射记录
    Tab_community(4, CommunityFragment.class),//跨糖社区


    //二级页面
    Box_detail(5, BoxDetailFm.class);

    private Class<?> clazz;
    private int value;

    TabPage(int value, Class<?> clazz) {
        this.clazz = clazz;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    /**
     * Scans values() in declaration order and returns the first match; a value no constant holds,
     * such as 6, returns null.
     */
    public static Class<?> getPageByValue(int value) {
        for (TabPage p : TabPage.values()) {
            if (p.getValue() == value) {
                return p.getClazz();
            }
        }
        return null;
    }

    /**
     * 生成一个实例
     */
    public static CLFragment newInstanceFm(int value) {
        return newInstanceFm(value, null);
    }

    /**
     * Uses the class's no-arg constructor through reflection and casts the result to CLFragment.
     * An unknown value makes getPageByValue return null, and the newInstance call then throws a
     * NullPointerException, which is not caught here. Instantiation or access failures are printed
     * and null is returned. The bundle is attached only when it is non-null.
     */
    public static CLFragment newInstanceFm(int value, Bundle bundle) {
        CLFragment fragment = null;
        try {
            fragment = (CLFragment) getPageByValue(value).newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return fragment;
    }


    public static TabItem getBoxDetail() {
        return new TabItem(R.drawable.tab_home, R.string.ble_id, Box_detail.getValue());
    }

    /**
     * Fixed to the four cases of getTabMain; Box_detail is not counted.
     */
    public static int getTabMainCount() {
        return 4;
    }

    //底栏对象
    public static TabItem getTabMain(int index) {
        TabItem item = null;
        // An index outside 0 to 3 matches no case, so the method returns null.
        switch (index) {
            case 0:
                item = new TabItem(R.drawable.tab_home, R.string.tab_box, Tab_box.getValue());
                break;
            case 1:
                item = new TabItem(R.drawable.tab_temperature, R.string.tab_temperature, Tab_overtemp.getValue());
                break;
            case 2:
                item = new TabItem(R.drawable.tab_injection, R.string.tab_injection, Tab_inject_record.getValue());
                break;
            case 3:
                item = new TabItem(R.drawable.tab_cross_tang, R.string.tab_cross_tang, Tab_community.getValue());
                break;
        }

        return item;
    }

}
