/*
 * Converts between an integer flag, a display label and a Sex constant; both lookups accept only
 * the three known values and throw RuntimeException for anything else.
 */
package com.pelsalio.qbox_ble.enums;

import android.text.TextUtils;

public enum Sex {
    boy(1, "男"), girl(2, "女"), no(0,"未设置");
    public int flag;
    public String sex;

    Sex(int flag, String sex) {
        this.flag = flag;
        this.sex = sex;
    }

    /**
     * Flag 0 maps to no, 1 to boy and 2 to girl; any other value, such as 3 or -1, throws.
     */
    public static Sex getSexByFlag(int flag) {
        Sex sex;
        if (flag == 1) {
            sex = Sex.boy;
        } else if (flag == 2) {
            sex = Sex.girl;
        } else if (flag==0) {
           sex = Sex.no;
        }else{
            throw new RuntimeException("unknown sex");
        }
        return sex;
    }

    /**
     * Labels are matched with exact equals, so a label with extra spaces throws as unknown; null
     * or empty input throws before any matching.
     */
    public static Sex getSex(String sex) {
        Sex _sex;
        if (TextUtils.isEmpty(sex)) {
            throw new RuntimeException("sex may not be null !");
        } else {
            if (sex.equals("男")) {
                _sex = Sex.boy;
            } else if (sex.equals("女")) {
                _sex = Sex.girl;
            } else if(sex.equals("未设置")){
                _sex = Sex.no;
            }else{
                throw new RuntimeException("unknown sex");
            }
            return _sex;
        }
    }
}
