/*
 * One test of the forced logout after the same account logs in on another phone. The app is
 * closed, the other login replaces the session in the fake API, and the app then starts again with
 * the old session. The first rejected request must bring a QuitDlg with the other-login message
 * and clear the logged-in flag. Its positive button must lead to the login screen with no main
 * screen left.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.pelsalio.qbox_ble.AppHelper;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.ui.dialog.QuitDlg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ForcedLogoutTest extends JobBase {

    /** J8: the account logs in on another phone; the app's next request (error_code 1100) brings the conflict dialog */
    @Test
    public void sessionRejectedBringsLoginBack() throws Exception {
        Phone phone = LoggedIn.open(api, "13400000008", "secret8");
        // The first phone is closed before the second login, so its session stays stored but is
        // now stale.
        phone.close();
        LoggedIn.otherPhone(api, "13400000008", "secret8");
        Phone.reset();// the app is opened again: MainActivity's requests carry the old session
        phone.app.onCreate();
        Phone again = new Phone().launch();

        // Polls until the newest dialog is a QuitDlg, for up to 5000 ms.
        assertTrue(again.waitFor(() -> ShadowDialog.getLatestDialog() instanceof QuitDlg, 5000));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertEquals(phone.app.getString(R.string.hint_other_account_login),
                ((TextView) quit.findViewById(R.id.tv_content)).getText().toString());
        // The logged-in flag is already cleared while the dialog shows, before the user answers
        // it.
        assertFalse(AppHelper.getInstance().isLoggedInBefore());
        quit.findViewById(R.id.btn_positive).performClick();
        again.settle();

        // phone.top asserts that the login screen is on top.
        again.top(LoginActivity.class);
        assertTrue(again.screens().stream().noneMatch(a -> a instanceof MainActivity));
    }
}
