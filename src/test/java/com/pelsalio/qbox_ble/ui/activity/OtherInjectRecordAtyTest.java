/*
 * A Robolectric test of a followed user's injection records and their start-date filter. The
 * friend uploads injections from 0, 10 and 50 days ago. The default range shows all three, newest
 * first. Choosing a start 20 days back leaves two.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.pelsalio.common.util.DateUtil;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.adapter.InjectRecordApapterV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class OtherInjectRecordAtyTest extends JobBase {

    @Test
    public void theirInjectionsWithinTheChosenDates() throws Exception {
        String[] friend = LoggedIn.friend(api);
        // In seconds; each record's datetime is now minus daysAgo * 86400.
        long now = System.currentTimeMillis() / 1000;
        StringBuilder records = new StringBuilder();
        for (int daysAgo : new int[]{0, 10, 50}) {
            // The first record opens the array with "[" and each later record is preceded by ",";
            // the "]" is added at upload.
            records.append(records.length() == 0 ? "[" : ",").append("{\"user_id\":\"").append(friend[0])
                    .append("\",\"hw_id\":\"QB0002\",\"medicine_type\":1,\"datetime\":").append(now - daysAgo * 86400L)
                    .append(",\"number\":\"").append(8 + daysAgo / 10).append("\"}");
        }
        LoggedIn.upload(api, friend, "qbox/inject", records + "]");
        Phone phone = new Phone().launch();
        LoggedIn.friendInfo(phone).findViewById(R.id.see_inject_record).performClick();
        phone.settle();

        OtherInjectRecordAty injects = phone.top(OtherInjectRecordAty.class);
        InjectRecordApapterV3 list = (InjectRecordApapterV3) ((StickyListHeadersListView) injects.findViewById(R.id.listview)).getAdapter();
        assertTrue(phone.waitFor(() -> list.getCount() == 3, 5000));// 默认三个月
        assertEquals("8", list.getDataList().get(0).getDose());// 最新的在前

        injects.findViewById(R.id.tv_start_time).performClick();
        phone.settle();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -20);
        // ChooseTimeStart is the tag of the start-date dialog. pickDate turns its wheels to the
        // date and taps OK.
        LoggedIn.pickDate((DialogFragment) injects.getSupportFragmentManager().findFragmentByTag("ChooseTimeStart"), from);
        assertEquals(DateUtil.getDateStr(from.getTimeInMillis()), ((TextView) injects.findViewById(R.id.tv_start_time)).getText().toString());
        // A start 20 days back drops the 50-day record. Index 1 is then the 10-day record, with
        // dose 9.
        assertTrue(phone.waitFor(() -> list.getCount() == 2, 5000));
        assertEquals("9", list.getDataList().get(1).getDose());
    }
}
