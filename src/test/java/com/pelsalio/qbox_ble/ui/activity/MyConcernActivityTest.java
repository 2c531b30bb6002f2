/*
 * Robolectric tests of the "my follows" list and of the record screens reached from a followed
 * user's profile. setUp creates account 13800138000 and logs it in over HTTP as another phone, so
 * follows are made on the server before the app opens. user(i) adds one followed user, and open()
 * logs in on the app and opens menu 2. One test checks paging of 12 follows, ten per page plus a
 * footer, then load-more and refresh. The other test breaks the host path and then stops the
 * server, and each screen's EmptyView must show a load error and then no network.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static com.pelsalio.qbox_ble.widget.EmptyView.Mode.mode_load_error;
import static com.pelsalio.qbox_ble.widget.EmptyView.Mode.mode_no_net;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.widget.EmptyView;
import com.pelsalio.qbox_ble.widget.FooterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyConcernActivityTest extends JobBase {

    /**
     * Set only by open(), so tap and shows need open() to run first.
     */
    private Phone phone;
    /**
     * The {user_id, session_id} of the account the app later logs in as.
     */
    private String[] me;

    @Before
    public void setUp() throws Exception {
        api.addAccount("13800138000", "secret1");
        me = LoggedIn.otherPhone(api, "13800138000", "secret1");// 在另一台手机上关注
    }

    private String[] user(int i) throws Exception {
        // Each i gives its own number: i = 1 gives "1390000" + 1001 = "13900001001".
        api.addAccount("1390000" + (1000 + i), "secret2");
        String[] user = LoggedIn.otherPhone(api, "1390000" + (1000 + i), "secret2");
        LoggedIn.nick(api, user, "糖友" + i);
        LoggedIn.follow(api, me, user);
        return user;
    }

    private MyConcernActivity open() {
        phone = new Phone().launch();
        LoggedIn.login(phone, "13800138000", "secret1");
        return LoggedIn.menu(phone, 2, MyConcernActivity.class);
    }

    private static ListView list(Activity screen) {
        return screen.findViewById(R.id.listview);
    }

    @Test
    public void followsArePagedLoadedMoreAndRefreshed() throws Exception {
        String[] first = user(1);
        for (int i = 2; i <= 12; i++) {
            user(i);
        }
        MyConcernActivity concern = open();
        ListView list = list(concern);
        // The first page shows 10 of the 12 follows; the extra item is the footer.
        assertTrue(phone.waitFor(() -> list.getAdapter().getCount() == 10 + 1, 5000));// + footer
        // Position 10 is the footer, which offers a tap to load more.
        FooterView footer = (FooterView) list.getAdapter().getView(10, null, list);
        assertEquals(FooterView.State.state_click_to_load, footer.getState());

        footer.performClick();
        // Loading more brings all 12 follows plus the footer, and the footer reports no more data.
        assertTrue(phone.waitFor(() -> list.getAdapter().getCount() == 12 + 1, 5000));
        assertEquals(FooterView.State.state_no_more_data, footer.getState());

        LoggedIn.nick(api, first, "糖友一");// 对方改了昵称, 下拉刷新后看到
        concern.onRefresh();
        // A refresh reloads only the first page, so the count falls back to 11.
        assertTrue(phone.waitFor(() -> list.getAdapter().getCount() == 10 + 1, 5000));
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("糖友一", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        tap(item);
        assertTrue(phone.top(UserConcernInfoActivity.class).findViewById(R.id.btn_see_temperature_record).isShown());
    }

    /** RequestUtil's second onError argument, read by these three as !hasNet -> no network */
    @Test
    public void noNetworkAndServerErrorViews() throws Exception {
        user(1);
        MyConcernActivity concern = open();
        // One follow plus the footer.
        assertTrue(phone.waitFor(() -> list(concern).getAdapter().getCount() == 2, 5000));

        // The stub does not serve this path, so requests fail while the network is up, and the
        // result is a load error rather than no network.
        System.setProperty("qbox.host", api.getBaseUrl() + "gone/");// 服务器回错误
        concern.onRefresh();
        shows(concern, mode_load_error);
        // The host is restored before the reload so that the list loads again.
        System.setProperty("qbox.host", api.getBaseUrl());
        concern.findViewById(R.id.reload_btn).performClick();
        assertTrue(phone.waitFor(() -> list(concern).isShown(), 5000));
        tap(list(concern).getAdapter().getView(0, null, list(concern)));
        UserConcernInfoActivity info = phone.top(UserConcernInfoActivity.class);

        System.setProperty("qbox.host", api.getBaseUrl() + "gone/");
        tap(info.findViewById(R.id.btn_see_temperature_record));
        shows(phone.top(OtherOverTempAty.class), mode_load_error);
        phone.back();
        tap(info.findViewById(R.id.see_inject_record));
        shows(phone.top(OtherInjectRecordAty.class), mode_load_error);

        // With the server stopped, requests cannot connect, and each screen must show no network
        // instead.
        api.stop();// 断网
        phone.top().findViewById(R.id.reload_btn).performClick();
        shows(phone.top(OtherInjectRecordAty.class), mode_no_net);
        phone.back();
        tap(info.findViewById(R.id.btn_see_temperature_record));
        shows(phone.top(OtherOverTempAty.class), mode_no_net);
        phone.back();
        phone.back();
        concern.onRefresh();
        shows(concern, mode_no_net);
    }

    private void tap(View view) {
        view.performClick();
        phone.settle();
    }

    /**
     * Polls for both the mode and the visibility; if it fails, the message names the expected
     * mode.
     */
    private void shows(Activity screen, EmptyView.Mode mode) {
        EmptyView empty = screen.findViewById(R.id.emptyview);
        assertTrue(mode.name(), phone.waitFor(() -> empty.getMode() == mode && empty.isShown(), 5000));
    }
}
