/*
 * Tests the add-concern screen against a fake API filled with twelve searchable users. setUp adds
 * the main account and twelve other accounts, gives each a numbered nickname, then logs in and
 * opens the add-concern screen. One test searches by nickname, pages through the results and
 * checks the footer and keyboard. The other feeds a QR frame into the capture activity and checks
 * that the profile found is the right user.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsalio.common.util.QuickMark;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.widget.FooterView;
import com.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddConcernActivityTest extends JobBase {

    private Phone phone;
    private AddConcernActivity add;

    @Before
    public void setUp() throws Exception {
        api.addAccount("13800138000", "secret1");
        // Twelve users is more than one page of 10, so the search must ask for a second page;
        // account 13900001000+i gets the nickname with suffix i, from 1 to 12.
        for (int i = 1; i <= 12; i++) {
            api.addAccount("1390000" + (1000 + i), "secret2");
            LoggedIn.nick(api, LoggedIn.otherPhone(api, "1390000" + (1000 + i), "secret2"), "糖友" + i);
        }
        phone = new Phone().launch();
        LoggedIn.login(phone, "13800138000", "secret1");
        add = LoggedIn.addConcern(phone);// 还没有关注: 添加关注
    }

    /**
     * Clicks, then settles the phone so that the screen change or request begun by the click has
     * run before the next step.
     */
    private void tap(View view) {
        view.performClick();
        phone.settle();
    }

    @Test
    public void searchResultsComePageByPage() {
        tap(add.findViewById(R.id.layout_hint));
        ((EditText) add.findViewById(R.id.et_search)).setText("糖友");
        tap(add.findViewById(R.id.tv_search));
        ListView list = add.findViewById(R.id.listview);
        // 10 a page; the list's end in sight loads the next page
        assertTrue(phone.waitFor(() -> list.getAdapter().getCount() == 12 + 1, 5000));
        for (int i = 0; i < 12; i++) {
            View item = list.getAdapter().getView(i, null, list);
            assertEquals("糖友" + (i + 1), ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        }
        // Index 12, after the twelve results, is the footer view.
        FooterView footer = (FooterView) list.getAdapter().getView(12, null, list);
        assertEquals(FooterView.State.state_no_more_data, footer.getState());
        // 已加载全部: 再滚到底不再请求下一页 (断网时请求会让页脚变成加载失败)
        api.stop();
        list.setSelection(12);
        // Here waitFor timing out after 1000 ms with false is the passing case: the footer stayed
        // in the no-more-data state.
        assertFalse(phone.waitFor(() -> footer.getState() != FooterView.State.state_no_more_data, 1000));
        ((EditText) add.findViewById(R.id.et_search)).setText("");
        tap(add.findViewById(R.id.tv_search));// 取消: the keyboard stays hidden
        assertFalse(shadowOf((InputMethodManager) add.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void scanningTheirQrCodeFindsThem() {
        CaptureActivity.setFrame(QuickMark.create("13900001003", 400, 400));// 对方"我的二维码"
        tap(add.findViewById(R.id.layout_scan));
        UserConcernInfoActivity info = phone.top(UserConcernInfoActivity.class);
        // The add button being shown is taken as the sign that the scanned number's profile has
        // loaded.
        assertTrue(phone.waitFor(() -> info.findViewById(R.id.btn_add_concern).isShown(), 5000));
        // Row 1 of the profile table holds the nickname; 13900001003 is account 3 of setUp, hence
        // nickname 3.
        View nick = ((ViewGroup) info.findViewById(R.id.table_view)).getChildAt(1);
        assertEquals("糖友3", ((TextView) nick.findViewById(R.id.itemCount)).getText().toString());
    }
}
