/*
 * Changes the bound phone number from the settings screen (menu 6). The first row of the third
 * table opens the change screen. There the test types a new number, fetches its SMS code from the
 * fake API and finishes. It then checks that the row title shows the new number and that the
 * user's QR code carries it.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.widget.tableview.UITableView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindMobileChangeAtyTest extends JobBase {

    @Test
    public void newNumberIsBoundAndShown() throws Exception {
        Phone phone = LoggedIn.open(api, "13800138000", "secret1");
        SystemSettingActivity settings = LoggedIn.menu(phone, 6, SystemSettingActivity.class);
        UITableView bind = settings.findViewById(R.id.tableview3);
        bind.getChildAt(0).performClick();
        phone.settle();

        BindMobileChangeAty change = phone.top(BindMobileChangeAty.class);
        ((EditText) change.findViewById(R.id.et_tel)).setText("13900139000");
        change.findViewById(R.id.btn_get_check_code).performClick();
        // Polls the fake API until a code for the new number exists, for up to 5000 ms.
        phone.waitFor(() -> api.lastCode("13900139000") != null, 5000);
        ((EditText) change.findViewById(R.id.et_check_code)).setText(api.lastCode("13900139000"));
        change.findViewById(R.id.btn_finish).performClick();
        // The change is done when the settings screen is back on top; the row is then read from
        // the same UITableView instance found before.
        phone.waitFor(() -> phone.top() == settings, 5000);

        assertEquals("修改绑定 13900139000", ((TextView) bind.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // my QR code now carries the new number
        phone.back();
        assertEquals("13900139000", LoggedIn.myQr(phone));
    }
}
