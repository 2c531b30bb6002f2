/*
 * Follows another account from its profile and checks the follow list. Two accounts are seeded and
 * the second is given the nickname 小红; the first logs in, searches the second number on
 * AddConcernActivity and opens the first result. Before following, the record buttons are hidden;
 * after btn_add_concern they show and the follow button hides. Two back presses reach
 * MyConcernActivity, whose list must hold two entries with 小红 first.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserConcernInfoActivityTest extends JobBase {

    private Phone phone;

    /**
     * Clicks and then settles, so whatever screen or dialog the click starts exists for the next
     * lookup.
     */
    private void tap(View view) {
        view.performClick();
        phone.settle();
    }

    @Test
    public void followingShowsTheirRecordButtonsAndRefreshesMyList() throws Exception {
        api.addAccount("13800138000", "secret1");
        api.addAccount("13900139000", "secret2");
        LoggedIn.nick(api, LoggedIn.otherPhone(api, "13900139000", "secret2"), "小红");
        phone = new Phone().launch();
        LoggedIn.login(phone, "13800138000", "secret1");
        AddConcernActivity add = LoggedIn.addConcern(phone);// 添加关注
        tap(add.findViewById(R.id.layout_hint));
        ((EditText) add.findViewById(R.id.et_search)).setText("13900139000");
        tap(add.findViewById(R.id.tv_search));
        ListView found = add.findViewById(R.id.listview);
        assertTrue(phone.waitFor(() -> found.getAdapter().getCount() == 2, 5000));
        // The row is built fresh by getView and is not attached to the list, so the test relies on
        // the row carrying its own click listener.
        tap(found.getAdapter().getView(0, null, found));

        UserConcernInfoActivity info = phone.top(UserConcernInfoActivity.class);
        assertFalse(info.findViewById(R.id.btn_see_temperature_record).isShown());
        tap(info.findViewById(R.id.btn_add_concern));
        // Polled rather than checked at once, since the buttons may appear only after the follow
        // click's work has finished.
        assertTrue(phone.waitFor(() -> info.findViewById(R.id.btn_see_temperature_record).isShown(), 5000));
        assertTrue(info.findViewById(R.id.see_inject_record).isShown());
        assertFalse(info.findViewById(R.id.btn_add_concern).isShown());

        phone.back();
        phone.back();
        ListView mine = phone.top(MyConcernActivity.class).findViewById(R.id.listview);
        assertTrue(phone.waitFor(() -> mine.getAdapter().getCount() == 2 && mine.isShown(), 5000));
        View item = mine.getAdapter().getView(0, null, mine);
        assertEquals("小红", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
    }
}
