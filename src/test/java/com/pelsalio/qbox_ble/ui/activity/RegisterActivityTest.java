/*
 * Drives registration and password reset through the screens, starting on the login screen. fill
 * opens the register form from a given login-screen link, asks for a code, waits until the api has
 * recorded a code for that number, and types it in with the two passwords. finish taps the finish
 * button, requires the given toast and lets two seconds of main-looper time pass. Each test
 * launches its own Phone before calling either helper, since both read the phone field.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends JobBase {

    private Phone phone;

    /** from the login screen's link, asks for a code and fills the form */
    private RegisterActivity fill(int link, String mobile, String pwd, String confirm) {
        phone.top(LoginActivity.class).findViewById(link).performClick();
        // Settled before top is read, so the register screen the link click starts is the one
        // found.
        phone.settle();
        RegisterActivity reg = phone.top(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.et_phone)).setText(mobile);
        reg.findViewById(R.id.btn_get_check_code).performClick();
        // The code is typed from api.lastCode, so this waits, bounded by 5000, until the api holds
        // a code for this number.
        phone.waitFor(() -> api.lastCode(mobile) != null, 5000);
        ((EditText) reg.findViewById(R.id.et_check_code)).setText(api.lastCode(mobile));
        ((EditText) reg.findViewById(R.id.et_psw)).setText(pwd);
        ((EditText) reg.findViewById(R.id.et_confirm_psw)).setText(confirm);
        return reg;
    }

    private void finish(RegisterActivity reg, String toast) {
        reg.findViewById(R.id.btn_finish).performClick();
        assertTrue(LoginActivityTest.toastShown(phone, toast));
        // Advances the main looper two seconds so work the finish click posted with a delay runs
        // before the caller checks the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** J4: register with an SMS code, then logged in automatically */
    @Test
    public void registerWithSmsCode() {
        phone = new Phone().launch();
        // The two passwords differ, so the first finish tap meets the mismatch check and the form
        // stays open.
        RegisterActivity reg = fill(R.id.tv_register_new, "13600000004", "secret4", "secret5");
        reg.findViewById(R.id.btn_finish).performClick();
        // This tap skips finish, so no two-second idle follows and the same form is reused with
        // its code still filled in.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) reg.findViewById(R.id.et_confirm_psw)).setText("secret4");
        finish(reg, "注册成功");

        assertTrue(LoginActivityTest.atMain(phone));
        // The session keeps the number that was just registered, showing the automatic login used
        // the new account.
        assertEquals("13600000004", AppContext.context().getPhone());
    }

    /** J4's check: a registered phone gets no code */
    @Test
    public void registeredPhoneGetsNoCode() {
        // Seeded before launch so the number is already registered when the code is requested.
        api.addAccount("13600000004", "secret4");
        phone = new Phone().launch();
        phone.top(LoginActivity.class).findViewById(R.id.tv_register_new).performClick();
        phone.settle();
        RegisterActivity reg = phone.top(RegisterActivity.class);
        ((EditText) reg.findViewById(R.id.et_phone)).setText("13600000004");
        reg.findViewById(R.id.btn_get_check_code).performClick();
        assertTrue(LoginActivityTest.toastShown(phone, "手机号码已注册"));
        assertEquals(null, api.lastCode("13600000004"));
    }

    /** J5: reset a forgotten password; the new one logs in, the old one no longer does */
    @Test
    public void resetForgottenPassword() {
        api.addAccount("13600000005", "oldpwd5");
        phone = new Phone().launch();
        // fill with the forgot-password link reuses the same form, so the seeded account gets
        // newpwd5 in place of oldpwd5.
        finish(fill(R.id.tv_forget_password, "13600000005", "newpwd5", "newpwd5"), "密码修改成功");
        phone.settle();

        // The old password is tried first; the test relies on the failed login leaving the login
        // screen up for the second attempt.
        LoginActivityTest.login(phone, "13600000005", "oldpwd5");
        assertTrue(LoginActivityTest.toastShown(phone, "密码错误"));
        LoginActivityTest.login(phone, "13600000005", "newpwd5");
        assertTrue(LoginActivityTest.atMain(phone));
    }
}
