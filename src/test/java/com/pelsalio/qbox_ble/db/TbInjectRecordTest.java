/*
 * Stores injection frames as received from the box, under whichever user is logged in at that
 * moment. The test then reads them back in several ways: all of the current user's records, a time
 * range, the last injection time, and the records after an upload watermark. Each read is expected
 * to return only the current user's records, newest first.
 */
package com.pelsalio.qbox_ble.db;

import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TbInjectRecordTest extends DbTestBase {

    /** a 0x87 frame as the box sends it (QboxService.onGetInjectRecord) */
    private static void receive(Calendar c, String doseLE) {
        // The frame is the fixed header, then the box date and time from boxTime, then the
        // little-endian dose hex, then the trailing bytes. DataInjectRecord parses it before the
        // table stores it.
        DataInjectRecord record = DataInjectRecord.newInstance("BB55870B00" + boxTime(c) + doseLE + "0001");
        TbInjectRecord.getInstance().saveInjectRecord(record);
    }

    @Test
    public void recordsOfBox_readBackByUserAndTime() {
        Calendar tenDaysAgo = time(-10, 0), fiveDaysAgo = time(-5, 0), yesterday = time(-1, 0);
        // u2's record shares the five-days-ago time with one of u1's; it must not appear once u1
        // logs in.
        login("u2");
        downloadMedicine();
        receive(fiveDaysAgo, "6400");
        login("u1");
        receive(tenDaysAgo, "7800");
        receive(fiveDaysAgo, "5A00");
        receive(yesterday, "6E00");
        // A frame too short to hold a record yields null rather than a record.
        assertNull(DataInjectRecord.newInstance("BB55870101"));

        TbInjectRecord tb = TbInjectRecord.getInstance();
        List<DataInjectRecord> all = tb.getInjectRecords();
        assertEquals(3, all.size());
        assertEquals(yesterday.getTimeInMillis() / 1000, all.get(0).getTimeInSec());
        // The medicine list was downloaded while u2 was logged in, yet u1's records still get its
        // name.
        assertEquals("Insulin R", all.get(0).getMedicineName());
        assertEquals(BOX_SN, all.get(0).getDevId());

        // The range from six to two days ago holds only the five-days-ago record.
        List<DataInjectRecord> range = tb.getInjectRecordDesc(time(-6, 0).getTimeInMillis(), time(-2, 0).getTimeInMillis());
        assertEquals(1, range.size());
        assertEquals("u1", range.get(0).getUserId());
        assertEquals("9.0", range.get(0).getDose());

        assertEquals(yesterday.getTimeInMillis() / 1000, tb.getLastInjectTime());
        // Of u1's three records, the two after the ten-days-ago watermark are returned; a record
        // at exactly the watermark time is not included.
        List<DataInjectRecord> unUploaded = tb.getUnUploadRecords(tenDaysAgo.getTimeInMillis() / 1000);
        assertEquals(2, unUploaded.size());
        assertEquals("11.0", unUploaded.get(0).getDose());
    }

    @Test
    public void recordOfMedicineNotInTheList_isStillRead() {
        login("u1");
        receive(time(-1, 0), "6400");// medicine type 1, before the medicine list is downloaded
        List<DataInjectRecord> all = TbInjectRecord.getInstance().getInjectRecords();
        assertEquals(1, all.size());
        // Without a downloaded medicine list the record is still returned, with no medicine name.
        assertNull(all.get(0).getMedicineName());
        assertEquals(1, TbInjectRecord.getInstance().getUnUploadRecords(0).size());
    }
}
