package com.pelsalio.qbox_ble;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsalio.qbox_ble.ble.QboxManager;
import com.pelsalio.qbox_ble.ui.activity.LoginActivity;
import com.pelsalio.qbox_ble.ui.activity.ScanBLEAtyT;
import com.pelsalio.qbox_ble.ui.activity.ScanResultAtyT;

import java.time.Duration;
import java.util.Calendar;

import qbox.stubs.ApiServer;
import qbox.stubs.QboxBox;

/**
 * Steps shared by job tests: a user logs in (J1) and bonds a new box the way the app does (J12): MainActivity opens
 * ScanBLEAtyT, the box advertises, the 5 s scan ends in ScanResultAtyT, "connect", the QR on the box goes to the camera.
 */
public final class BoxOwner {

    /** launches the app, logs in as a new account; returns once the box is bonded (QboxManager.isBonded) */
    public static Phone loginAndBond(ApiServer api, QboxBox box) {
        api.addAccount("13800138000", "secret1");
        Phone phone = new Phone().launch();
        loginToScan(phone, "13800138000", "secret1");
        box.advertise();
        // The scan lasts 5 s. Moving the looper clock that far ends it and opens ScanResultAtyT.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        phone.settle();
        ListView devices = phone.top(ScanResultAtyT.class).findViewById(R.id.listview_unbonded);
        box.showQrToCamera();
        // getView builds row 0, the first unbonded box, directly, without waiting for the ListView
        // to lay itself out.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.tv_connect).performClick();
        assertTrue(phone.waitFor(() -> QboxManager.getInstance().isBonded(), 5000));
        return phone;
    }

    /** types the phone number and password on the login screen (LoginActivity) and taps login */
    public static void login(Phone phone, String tel, String pwd) {
        LoginActivity login = phone.top(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_phone)).setText(tel);
        ((EditText) login.findViewById(R.id.et_psw)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** logs in with no box bound yet: the app opens the scan (ScanBLEAtyT) */
    public static void loginToScan(Phone phone, String tel, String pwd) {
        login(phone, tel, pwd);
        assertTrue(phone.waitFor(() -> phone.top() instanceof ScanBLEAtyT, 5000));
    }

    /** a reminder as the box holds it (0x16/0x03 payload): medicine type 1, pen 1, 2-30 ℃, each time 10.0 U, on */
    public static byte[] remind(Calendar... times) {
        // A 6-byte header, then 6 bytes per time. Two times give 6 + 12 = 18 bytes. Bytes left
        // unset stay 0.
        byte[] r = new byte[6 + 6 * times.length];
        r[1] = r[2] = 1;
        // Bytes 3 and 4 give the temperature range, 2 to 30 ℃.
        r[3] = 2;
        r[4] = 30;
        // The count takes one byte, so more than 127 times would wrap negative.
        r[5] = (byte) times.length;
        for (int i = 0; i < times.length; i++) {
            r[6 + 6 * i] = (byte) times[i].get(Calendar.HOUR_OF_DAY);
            r[7 + 6 * i] = (byte) times[i].get(Calendar.MINUTE);
            // The dose is in tenths of a unit: 100 means 10.0 U. Byte 9 stays 0.
            r[8 + 6 * i] = 100;
            // 1 switches this time on.
            r[10 + 6 * i] = 1;
        }
        return r;
    }

    /** the dialog a screen shows (support DialogFragment with this tag) */
    public static Dialog dialog(FragmentActivity screen, String tag) {
        // Commits pending fragment transactions so that a dialog shown just now can be found by
        // its tag.
        screen.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
