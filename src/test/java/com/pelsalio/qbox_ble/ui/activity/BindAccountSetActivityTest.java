/*
 * Tests binding a phone number to a new account made by wechat login. The helper from
 * LoginActivityTest leaves the bind screen on top. The test fills the number, fetches the SMS code
 * from the fake API, sets a password and finishes. It then checks that the main screen is reached
 * with the same user id and the new number.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindAccountSetActivityTest extends JobBase {

    /**
     * Writes text into the EditText with the given id on the bind screen.
     */
    private static void type(BindAccountSetActivity bind, int id, String text) {
        ((EditText) bind.findViewById(id)).setText(text);
    }

    /** J3: is-bind, SMS code, bind_phone, then login with the bound phone */
    @Test
    public void bindPhoneToWechatAccount() {
        Phone phone = new Phone().launch();
        BindAccountSetActivity bind = LoginActivityTest.wechatNewAccount(phone);
        // The user id passed to the bind screen is kept so the test can check that binding keeps
        // that user logged in.
        String wechatUser = bind.getIntent().getStringExtra("_user_id_");
        type(bind, R.id.et_phone, "13900000002");
        bind.findViewById(R.id.btn_send_code).performClick();
        // The code is sent asynchronously, so the test polls the fake API for up to 5000 ms before
        // typing it.
        assertTrue(phone.waitFor(() -> api.lastCode("13900000002") != null, 5000));
        type(bind, R.id.et_check_code, api.lastCode("13900000002"));
        type(bind, R.id.et_password, "secret2");
        type(bind, R.id.et_confirm_password, "secret2");
        bind.findViewById(R.id.btn_finish).performClick();

        assertTrue(LoginActivityTest.atMain(phone));
        // Finishing must also clear the login and bind screens from the stack, not just put main
        // on top.
        assertTrue(phone.screens().stream().noneMatch(a -> a instanceof LoginActivity || a instanceof BindAccountSetActivity));
        assertEquals(wechatUser, AppContext.context().getLoginUserId());
        assertEquals("13900000002", AppContext.context().getPhone());
    }
}
