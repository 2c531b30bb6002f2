/*
 * Stores over-temperature frames from the box per user, then reads them back grouped by day and as
 * an upload batch after a watermark. getGroupedTempRecords is expected to list days oldest first
 * and records within a day by time. getUnUploadRecords is expected to return the newest first, in
 * a form whose toString parses back as a JSON list.
 */
package com.pelsalio.qbox_ble.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.qbox_ble.data.bean.DataTempOver;
import com.pelsalio.qbox_ble.data.bean.OverTempItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TbTempOverTest extends DbTestBase {

    /** a 0x8B frame (state 02 = too hot, temperature int + fraction), as QboxService.onGetOverTempRecord keeps it */
    private static void receive(Calendar c, String temp) {
        // The frame is the fixed header, then the box date and time from boxTime, then the state
        // byte, then the temperature as an integer part and a fraction.
        TbTempOver.getInstance().saveTempRecord(DataTempOver.newInstance("BB558B0A00" + boxTime(c) + "02" + temp));
    }

    @Test
    public void recordsOfBox_groupedByDay_andUploadedSinceWatermark() {
        // d1a and d1b fall on the same day, at 08:00 and 09:00 after the lines below. d2 is three
        // days later.
        Calendar d1a = time(-5, 0), d1b = time(-5, 0), d2 = time(-2, 0);
        d1a.set(Calendar.HOUR_OF_DAY, 8);
        d1b.set(Calendar.HOUR_OF_DAY, 9);
        // u2's record at d1a must not show up once u1 is logged in.
        login("u2");
        receive(d1a, "2000");
        login("u1");
        receive(d1b, "1F00");
        // The 08:00 record is received after the 09:00 one, yet the grouped list below expects it
        // first, so records within a day are ordered by time.
        receive(d1a, "1E05");
        receive(d2, "2305");
        // A frame too short to hold a record yields null.
        assertNull(DataTempOver.newInstance("BB558B0101"));

        List<OverTempItem> days = TbTempOver.getInstance().getGroupedTempRecords();
        assertEquals(2, days.size());
        assertEquals(DateUtil.getDateStr(d1a.getTimeInMillis()), days.get(0).date);
        assertEquals(2, days.get(0).records.size());
        assertEquals(30, days.get(0).records.get(0).getOverTemp());
        assertEquals(31, days.get(0).records.get(1).getOverTemp());
        assertEquals(DateUtil.getDateStr(d2.getTimeInMillis()), days.get(1).date);
        assertEquals(35, days.get(1).records.get(0).getOverTemp());

        assertEquals(d2.getTimeInMillis() / 1000, TbTempOver.getInstance().getLastOverTempTime());
        // With d1a as the watermark, only d1b and d2 are returned; the record at the watermark
        // time is excluded.
        List<DataTempOver> unUploaded = TbTempOver.getInstance().getUnUploadRecords(d1a.getTimeInMillis() / 1000);
        // The list's toString is parsed back as JSON, checking the field names and values in the
        // form the upload sends them.
        List<DataTempOver> sent = new Gson().fromJson(unUploaded.toString(), new TypeToken<List<DataTempOver>>() {
        }.getType());
        assertEquals(2, sent.size());
        assertEquals("u1", sent.get(0).getUserId());
        assertEquals(BOX_SN, sent.get(0).getDevId());
        // The first entry is d2, so the upload batch runs newest first.
        assertEquals(d2.getTimeInMillis() / 1000, sent.get(0).getTimeInSec());
        assertEquals(35, sent.get(0).getOverTemp());
    }
}
