/*
 * A Robolectric test of a followed user's over-temperature records, shown one day per ViewPager
 * page. The friend uploads readings from two days ago (20), yesterday (33) and now (-2). Opened
 * from her profile, the screen's title uses her nickname, and the pager has three pages, oldest
 * first, opening on the latest. Each page's previous-day and next-day buttons move the pager one
 * page; MyRecordsTest.page finds the page for a date.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pelsalio.common.util.DateUtil;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.OverTempAdapter;
import com.pelsalio.qbox_ble.ui.MyRecordsTest;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherOverTempAtyTest extends JobBase {

    @Test
    public void theirOverTemperatureRecordsByDay() throws Exception {
        String[] friend = LoggedIn.friend(api);
        // In seconds; 24 * 3600 is one day, so the readings fall on three days in a row.
        long now = System.currentTimeMillis() / 1000, yesterday = now - 24 * 3600;
        LoggedIn.upload(api, friend, "qbox/temp", "[{\"user_id\":\"" + friend[0] + "\",\"hw_id\":\"QB0002\",\"datetime\":"
                + (yesterday - 24 * 3600) + ",\"over_temp\":20},{\"user_id\":\"" + friend[0] + "\",\"hw_id\":\"QB0002\",\"datetime\":"
                + yesterday + ",\"over_temp\":33},{\"user_id\":\"" + friend[0] + "\",\"hw_id\":\"QB0002\",\"datetime\":"
                + now + ",\"over_temp\":-2}]");
        Phone phone = new Phone().launch();
        LoggedIn.friendInfo(phone).findViewById(R.id.btn_see_temperature_record).performClick();
        phone.settle();

        OtherOverTempAty temps = phone.top(OtherOverTempAty.class);
        assertEquals("小红的超温记录", ((TextView) temps.findViewById(R.id.tv_title)).getText().toString());
        ViewPager pager = temps.findViewById(R.id.viewpager);
        assertTrue(phone.waitFor(() -> pager.isShown() && pager.getAdapter().getCount() == 3, 5000));
        OverTempAdapter days = (OverTempAdapter) pager.getAdapter();
        // Pages run from oldest to newest, so page 1 is yesterday and page 2 is today.
        assertEquals(DateUtil.getDateStr(yesterday * 1000), days.getDatas().get(1).date);
        assertEquals(33, days.getDatas().get(1).records.get(0).getOverTemp());
        assertEquals(2, pager.getCurrentItem());// 最近一天
        assertEquals(-2, days.getDatas().get(2).records.get(0).getOverTemp());

        // Tapping the previous-day button on today's page moves the pager from page 2 to page 1;
        // the next-day button on yesterday's page moves it back.
        MyRecordsTest.page(pager, LocalDate.now()).findViewById(R.id.iv_pre_day).performClick();// 一次一天
        phone.settle();
        assertEquals(1, pager.getCurrentItem());
        MyRecordsTest.page(pager, LocalDate.now().minusDays(1)).findViewById(R.id.iv_next_day).performClick();
        phone.settle();
        assertEquals(2, pager.getCurrentItem());
    }
}
