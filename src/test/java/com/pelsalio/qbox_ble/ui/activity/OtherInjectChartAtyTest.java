/*
 * A Robolectric test of a followed user's weekly injection chart, with planned doses against real
 * ones. The friend's phone uploads a remind setting that starts on the second day of last week,
 * with 8 units at 08:00 and 6 at 18:00, plus one 7-unit injection now. The app opens her inject
 * records and then the chart. The chart must start on this week's first day, with two planned
 * points per day up to today and one real point. One week back, it must show plans for six days,
 * starting at the setting's date.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OtherInjectChartAtyTest extends JobBase {

    @Test
    public void theirWeekPlannedAgainstActual() throws Exception {
        String[] friend = LoggedIn.friend(api);
        // Milliseconds: 7 * 86400000L is one week, so lastWeek lists the days of the previous
        // week.
        long now = System.currentTimeMillis();
        // 提醒从上周第二天起: 每天 08:00 8 单位, 18:00 6 单位; 今天注射了 7 单位
        List<String> lastWeek = DateUtil.getDaysOfWeek(now - 7 * 86400000L);
        // The second day of last week, in milliseconds. Its value in seconds becomes the setting's
        // create_time.
        long start = DateUtil.getDateMills(lastWeek.get(1), true);
        LoggedIn.upload(api, friend, "qbox/save-setting-new", "[{\"user_id\":\"" + friend[0] + "\",\"hw_id\":\"QB0002\","
                + "\"medicine_type\":1,\"pen_type\":1,\"min_temp\":2,\"max_temp\":8,\"date\":\"" + DateUtil.getDateKeyStr(start)
                + "\",\"create_time\":" + start / 1000 + ",\"content\":[{\"time\":\"08:00\",\"dose\":8,\"status\":1},"
                + "{\"time\":\"18:00\",\"dose\":6,\"status\":1}]}]");
        LoggedIn.upload(api, friend, "qbox/inject", "[{\"user_id\":\"" + friend[0] + "\",\"hw_id\":\"QB0002\",\"medicine_type\":1,"
                + "\"datetime\":" + now / 1000 + ",\"number\":\"7\"}]");
        Phone phone = new Phone().launch();
        LoggedIn.friendInfo(phone).findViewById(R.id.see_inject_record).performClick();
        phone.settle();
        phone.top(OtherInjectRecordAty.class).findViewById(R.id.tv_right_view).performClick();// 曲线图
        phone.settle();

        OtherInjectChartAty chart = phone.top(OtherInjectChartAty.class);
        LineChart line = chart.findViewById(R.id.chart);
        // Data set 0 holds the planned doses and data set 1 the real ones.
        assertTrue(phone.waitFor(() -> line.getData() != null && line.getData().getDataSets().size() == 2, 5000));
        List<String> week = DateUtil.getDaysOfWeek(now);
        assertEquals(week.get(0), ((TextView) chart.findViewById(R.id.tv_start_time)).getText().toString());
        // Counts the days from the week's start through today. For example, if today is at index
        // 2, days is 3 and the plan has 6 points.
        int days = week.indexOf(DateUtil.getDateStr(now)) + 1;// 本周到今天
        List<Entry> plan = ((LineDataSet) line.getData().getDataSets().get(0)).getYVals();
        assertEquals(2 * days, plan.size());
        assertEquals(8f, plan.get(0).getVal(), 0);
        assertEquals(6f, plan.get(1).getVal(), 0);
        List<Entry> real = ((LineDataSet) line.getData().getDataSets().get(1)).getYVals();
        assertEquals(1, real.size());
        assertEquals(7f, real.get(0).getVal(), 0);

        chart.findViewById(R.id.layout_pre_week).performClick();// 上一周: 计划从第二天起, 第一天没有
        assertEquals(lastWeek.get(0), ((TextView) chart.findViewById(R.id.tv_start_time)).getText().toString());
        plan = ((LineDataSet) line.getData().getDataSets().get(0)).getYVals();
        // The setting starts on the second day, so the plan covers 6 of the 7 days, which gives 12
        // points.
        assertEquals(2 * 6, plan.size());
        // The x label one place before the first plan point's index must equal the setting's day
        // with its first five characters dropped.
        assertEquals(lastWeek.get(1).substring(5), line.getData().getXVals().get(plan.get(0).getXIndex() - 1));
    }
}
