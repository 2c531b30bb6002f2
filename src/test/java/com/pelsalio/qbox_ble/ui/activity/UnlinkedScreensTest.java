/*
 * Starts AlertRecordActivity and MedicineManagementActivity directly with Robolectric, without
 * logging in. The alert record must list ten day groups with 今天 on the first row, and the medicine
 * screen must show its action bar.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens no button opens still open when started: the alert record (10 days, today first) and medicine management */
@RunWith(RobolectricTestRunner.class)
public class UnlinkedScreensTest {

    @Test
    public void alertRecordAndMedicineManagementOpen() {
        // No JobBase here, so Phone.reset is called directly before any screen starts.
        Phone.reset();
        AlertRecordActivity alerts = Robolectric.setupActivity(AlertRecordActivity.class);
        ExpandableListView days = alerts.findViewById(R.id.listview);
        assertEquals(10, days.getExpandableListAdapter().getGroupCount());
        // Child 0 of the list view is the first visible row, which is the first group's header.
        TextView today = (TextView) days.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("今天", today.getText().toString());
        assertTrue(Robolectric.setupActivity(MedicineManagementActivity.class).findViewById(R.id.action_bar).isShown());
    }
}
