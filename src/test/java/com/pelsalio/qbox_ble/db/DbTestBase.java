package com.pelsalio.qbox_ble.db;

import com.google.gson.Gson;
import com.pelsalio.common.util.HexUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.AppDataHepler;
import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.data.bean.LoginResult;

import org.junit.Before;

import java.util.Calendar;
import java.util.Collections;

/**
 * Fresh database and singletons per test (Robolectric gives each test a new app and data dir);
 * users log in and medicines arrive the way the app gets them.
 */
public abstract class DbTestBase {

    static final String BOX_SN = "QB12345678";
    static final int MEDI_TYPE = 1;

    @Before
    public void resetSingletons() {
        Phone.reset();
        AppContext.context().setBoxSN(BOX_SN);
    }

    static void login(String userId) {
        String json = "{\"user\":{\"user_id\":\"" + userId + "\",\"session_id\":\"s-" + userId + "\",\"phone\":\"13800000000\"}}";
        AppHelper.getInstance().initLoginData(new Gson().fromJson(json, LoginResult.class), null);
    }

    /** the medicine list downloaded at sync (TaskWorkServer -> AppDataHepler.setMedList) */
    static void downloadMedicine() {
        DataMedicine medicine = new Gson().fromJson("{\"medicine_id\":\"m1\",\"medicine_name\":\"Insulin R\",\"medicine_type\":"
                + MEDI_TYPE + ",\"pen_type\":2,\"temp_min\":2,\"temp_max\":8}", DataMedicine.class);
        AppDataHepler.getInstance().setMedList(Collections.singletonList(medicine));
    }

    /** date and time of a box record: year(2) month day hour minute */
    static String boxTime(Calendar c) {
        return HexUtil.calendarToShortHex(c) + HexUtil.intToHexString(c.get(Calendar.HOUR_OF_DAY), 1)
                + HexUtil.intToHexString(c.get(Calendar.MINUTE), 1);
    }

    /** now moved by days and hours, seconds cut off */
    static Calendar time(int days, int hours) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.add(Calendar.HOUR_OF_DAY, hours);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
