/*
 * Robolectric tests of the main screen's sliding menu, run after LoggedIn.open has logged in a new
 * account that has no box. One test taps each item in order, expects its screen on top, and goes
 * back to MainActivity each time. The other opens user help (item 4) and toggles its detail panel.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The sliding menu of the main screen, and J39 user help (menu 4) */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest extends JobBase {

    private Phone phone;

    @Before
    public void loggedIn() {
        phone = LoggedIn.open(api, "13800000003", "123456");
    }

    @Test
    public void eachItemOpensItsScreen() {
        // The order here must match the menu adapter: index i is the screen that item i opens, and
        // the sizes must agree.
        List<Class<? extends Activity>> screens = List.of(UserInfoActivity.class, InjectionManageAty.class,
                MyConcernActivity.class, MyQuickmarkActivity.class, HelpUserAty.class, ScanBLEAtyT.class,
                SystemSettingActivity.class);
        MainActivity main = phone.top(MainActivity.class);
        main.toggleMenu();
        ListView menu = main.findViewById(R.id.menu_listview);
        assertEquals(screens.size(), menu.getAdapter().getCount());
        for (int i = 0; i < screens.size(); i++) {
            // Views come from the adapter rather than from laid-out children, so every item can be
            // tapped even if it is off screen.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            phone.settle();
            phone.top(screens.get(i));
            // Each tap must start again from MainActivity; otherwise the next tap would act on
            // another screen.
            phone.back();
            phone.top(MainActivity.class);
        }
    }

    @Test
    public void helpPanelOpensAndCloses() {
        HelpUserAty help = LoggedIn.menu(phone, 4, HelpUserAty.class);
        View detail = help.findViewById(R.id.ll_detail);
        assertEquals(View.GONE, detail.getVisibility());
        // Each tap on ll_look_help switches ll_detail between GONE and VISIBLE, so two taps bring
        // it back to GONE.
        help.findViewById(R.id.ll_look_help).performClick();
        assertEquals(View.VISIBLE, detail.getVisibility());
        help.findViewById(R.id.ll_look_help).performClick();
        assertEquals(View.GONE, detail.getVisibility());
    }
}
