/*
 * Central navigation helpers that open the app's screens through UIUtil, defining the extra keys
 * that carry data into them and the request codes they are opened with. Screens reached for a
 * result share codes, so callers tell them apart by the code's meaning, not by the screen.
 */
package com.pelsalio.qbox_ble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelsalio.common.util.UIUtil;
import com.pelsalio.qbox_ble.base.CLActivity;
import com.pelsalio.qbox_ble.ui.activity.BoxBindFairAty;
import com.pelsalio.qbox_ble.ui.activity.BrandListActivity;
import com.pelsalio.qbox_ble.ui.activity.MainActivity;
import com.pelsalio.qbox_ble.ui.activity.MedicineAddAty;
import com.pelsalio.qbox_ble.ui.activity.MedicineListActivity;
import com.pelsalio.qbox_ble.ui.activity.ScanBLEAtyT;
import com.pelsalio.qbox_ble.ui.activity.ScanNoResultAty;
import com.pelsalio.qbox_ble.ui.activity.ScanResultAtyT;

public class UIHelper {
    /**
     * Keys under which data is put into each screen's Bundle; receiving screens must read with the
     * same names.
     */
    public static final String Extra_scan_status = "Extra_scan_status";
    public static final String Extra_scan_data = "Extra_scan_data";

    public static final String Extra_medi_detail = "Extra_medi_detail";
    public static final String Extra_medi_type = "Extra_medi_type";

    /**
     * Request codes passed to UIUtil.toActivity; the scan and medicine-choice codes are each
     * shared by two screens.
     */
    public static final int Code_scan_status = 1;
    public static final int Code_medi_add = 2;
    public static final int Code_medi_choose = 3;

    /**
     * 调用系统的浏览器打开网页。
     */
    public static void openSysBrowser(Context cxt, String url) {
        // Any failure, such as a null URL or no app able to show the URI, is printed and
        // swallowed, so the call never throws.
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            cxt.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toScanBleAty(Context cxt) {
        UIUtil.toActivity(cxt, ScanBLEAtyT.class);
    }

    public static void toScanedResultAty(Activity activity, String data) {
        Bundle arg = new Bundle();
        arg.putString(Extra_scan_data, data);
        // Both scan outcome screens use Code_scan_status, so the caller handles either result
        // under one code.
        UIUtil.toActivity(activity, ScanResultAtyT.class, arg, Code_scan_status);
    }

    public static void toScanedResultNoAty(Activity activity) {
        UIUtil.toActivity(activity, ScanNoResultAty.class, new Bundle(), Code_scan_status);
    }

    public static void toBindFiarAty(Activity activity) {
        UIUtil.toActivity(activity, BoxBindFairAty.class);
    }

    public static void toMainAty(CLActivity activity) {
        UIUtil.toActivity(activity, MainActivity.class);
    }

    public static void toMediTypeAty(Activity activity) {
        UIUtil.toActivity(activity, BrandListActivity.class, Code_medi_choose);
    }

    public static void toMediListAty(Activity activity, int id) {
        Bundle arg = new Bundle();
        arg.putInt(Extra_medi_type, id);
        // The chosen brand id travels under Extra_medi_type, and the same code as the brand list
        // is reused.
        UIUtil.toActivity(activity, MedicineListActivity.class, arg, Code_medi_choose);
    }

    public static void toMedicineAddAty(Activity activity) {
        UIUtil.toActivity(activity, MedicineAddAty.class, Code_medi_add);
    }

}
