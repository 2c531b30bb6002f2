/*
 * Robolectric tests for the three rows of the system settings screen, which a logged-in phone
 * reaches through menu 6. Before each test the phone opens with a fake account and the rows of the
 * first settings table are kept. Each test clicks one row by its index: 0 checks for a new
 * version, 1 opens the about screen, and 2 rates the app. The tests then check the dialogs, the
 * screens on top, or the intents recorded in phone.outside. dialog() finds the version dialog
 * among the settings screen's fragments.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.ui.dialog.TwoButtonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J36 check for a new version, J37 about / introduction / agreement, J38 rate the app: from the settings (menu 6) */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest extends JobBase {

    /**
     * The logged-in phone, built fresh before each test.
     */
    private Phone phone;
    /**
     * Rows of the first settings table; the tests address them only by child index, so they depend
     * on the row order in the layout.
     */
    private ViewGroup rows;

    @Before
    public void settings() {
        phone = LoggedIn.open(api, "13800000002", "123456");
        rows = LoggedIn.menu(phone, 6, SystemSettingActivity.class).findViewById(R.id.tableview1);
    }

    /**
     * Returns the TwoButtonDialog now shown over the settings screen, or null; the isAdded check
     * skips fragments that are still listed but no longer attached.
     */
    private TwoButtonDialog dialog() {
        for (Fragment f : phone.top(SystemSettingActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof TwoButtonDialog && f.isAdded()) {
                return (TwoButtonDialog) f;
            }
        }
        return null;
    }

    @Test
    public void newVersionOpensItsUrlSameVersionIsLatest() {
        rows.getChildAt(0).performClick();
        // The version check answers asynchronously, so the test polls for up to 5000 ms until the
        // dialog exists.
        assertTrue(phone.waitFor(() -> dialog() != null, 5000));
        TextView detail = dialog().getDialog().findViewById(R.id.tv_detail);
        assertTrue(detail.getText().toString().startsWith("1.1 版更新:"));
        // The positive button hands the download URL to a viewer outside the app; settle lets that
        // intent be recorded before phone.outside index 0 is read.
        dialog().getDialog().findViewById(R.id.btn_positive).performClick();
        phone.settle();
        Intent browser = phone.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/qbox/qbox_ble-1.1.apk", browser.getDataString());

        // version 1.1 installed
        shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).setLongVersionCode(2);
        // Once the installed version code is raised to 2, the same row answers with a toast only,
        // and dialog() must find nothing.
        rows.getChildAt(0).performClick();
        assertTrue(phone.waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, dialog());
    }

    @Test
    public void aboutShowsVersionIntroductionAndAgreement() {
        rows.getChildAt(1).performClick();
        phone.settle();
        AboutUsActivity about = phone.top(AboutUsActivity.class);
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        ViewGroup pages = about.findViewById(R.id.tableView0);
        String[] urls = {"file:///android_asset/introduction.html", "file:///android_asset/agreement.html"};
        // The about screen's table has two rows, each opening a web screen on a bundled asset;
        // back must return to the about screen, which phone.top asserts before the next row is
        // clicked.
        for (int i = 0; i < 2; i++) {
            pages.getChildAt(i).performClick();
            phone.settle();
            WebView web = phone.top(BaseWebAty.class).findViewById(R.id.webView);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
            phone.back();
            phone.top(AboutUsActivity.class);
        }
    }

    @Test
    public void rateOpensTheMarketPageOfTheApp() {
        rows.getChildAt(2).performClick();
        phone.settle();
        // Rating starts no screen of the app: only a market URI for the package id goes out, and
        // settings stays on top.
        assertEquals("market://details?id=com.pelsalio.qbox_ble", phone.outside.get(0).getDataString());
        phone.top(SystemSettingActivity.class);
    }
}
