/*
 * Feeds hex byte streams into a QboxCmdManager through CmdDispatches, split into chunks of a
 * chosen size, and records what comes out. Callbacks reach the Recorder, and EventBus posts of
 * BleEvent and BleActionEvent reach posted through the two onEvent methods. Outgoing commands land
 * in Recorder.sent through cmdSend, so tests check both the exact bytes sent and how replies split
 * at any boundary are put back together. Some tests parse the reported strings with the app's bean
 * factories, and use the main looper's clock to reach command timeouts.
 */
package com.pelsalio.qbox_ble.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelsalio.android.ble.utils.BleUtil;
import com.pelsalio.common.util.Util;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.QboxUtil;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;
import com.pelsalio.qbox_ble.data.bean.RemindAlarm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The box's frames (ble.md 2.4) cut into notification chunks, through QboxCmdManager/CmdHandler
 * and on into the beans the app builds from them.
 */
@RunWith(RobolectricTestRunner.class)
public class QboxCmdManagerTest {

    /**
     * The manager's only callback sink, attached in setUp before any bytes are fed.
     */
    private final Recorder recorder = new Recorder();
    private final QboxCmdManager manager = new QboxCmdManager();
    /** BleEvent / BleActionEvent posts, as the app's subscribers would get them */
    private final List<Object> posted = new ArrayList<>();

    @Before
    public void setUp() {
        Phone.reset();
        manager.setCmdCallbacks(recorder);
        // With greenrobot EventBus, registering makes the public onEvent methods subscribers;
        // tearDown unregisters so the default bus does not keep earlier test instances.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BleEvent event) {
        // Stored as "state:obj" so a whole sequence can be compared as a list of strings.
        posted.add(event.getBleState() + ":" + event.getObj());
    }

    public void onEvent(BleActionEvent event) {
        posted.add(event);
    }

    @Test
    public void statusAndNotifyFramesSplitAcrossChunks() {
        String stream = "BB5588027105"  // battery 05
                + "BB5588027183"            // battery 0x83 -> 8
                + "BB5584020503"            // temperature 5.3
                + "BB55880575081E7800"      // injection due 08:30 12.0
                + "BB5588057414056400"       // injection finished 20:05 10.0
                + "BB55880472021E05"        // too hot 30.5
                + "BB5588027801"            // battery low
                + "BB5588027901";           // lid open
        // 20-byte chunks make frames straddle chunk boundaries; the temperature frame after it
        // arrives in four pieces as small as one byte, after the earlier stream is fully consumed.
        feedInChunks(stream, 20);
        feedInChunks("BB55", 2);
        feedInChunks("8402", 20);
        feedInChunks("0A", 20);
        feedInChunks("04", 20);             // temperature split byte by byte: 10.4

        // One callback per frame, in arrival order, including the frame cut into four pieces.
        assertEquals(Arrays.asList("battery:5", "battery:8", "temp:5.3℃", "injectTime:08:30 12.0",
                "injectFinish:20:05 10.0", "tempStatus:2 30.5℃", "batteryLow", "penStatus:盒盖已打开",
                "temp:10.4℃"), recorder.events);
        // Of all these frames, exactly one EventBus post results.
        assertEquals(Arrays.asList("onPenStatus:false"), posted);
    }

    @Test
    public void injectRecordsBecomeRecordsAndTimeOutEndsTheSync() {
        Calendar start = Util.getCalendar(2025, 3, 7, 0, 0, 0);
        Calendar end = Util.getCalendar(2025, 6, 7, 0, 0, 0);
        manager.getInjectRecord(BleUtil.calendarToShortHex(start), BleUtil.calendarToShortHex(end));
        // The request carries the two ranges as made by calendarToShortHex.
        assertEquals("AA55170A07E9030707E906070000", hex(recorder.sent.get(0)));
        // Command 0x17 stays running until its end frame arrives.
        assertTrue(manager.isCmdRunning((byte) 0x17));

        // one record over two notifications, then the end frame
        feedInChunks("BB55870B0007E90307081E78000001" + "BB55870101", 9);
        // The end frame is also passed on as a record string, so there are two entries, and
        // DataInjectRecord.newInstance returns null for it.
        assertEquals(2, recorder.records.size());
        DataInjectRecord record = DataInjectRecord.newInstance(recorder.records.get(0));
        assertEquals("12.0", record.getDose());
        assertEquals(1, record.getMedicineType());
        assertEquals(Util.getCalendar(2025, 3, 7, 8, 30, 0).getTimeInMillis() / 1000, record.getTimeInSec());
        assertNull(DataInjectRecord.newInstance(recorder.records.get(1)));
        assertFalse(manager.isCmdRunning((byte) 0x17));

        // no reply at all: after the countdown the app is told, as if the records had ended
        manager.getOverTempRecord(BleUtil.calendarToShortHex(start), BleUtil.calendarToShortHex(end));
        assertEquals("AA55180807E9030707E90607", hex(recorder.sent.get(1)));
        // No reply is fed; idling 6 s of main-looper time passes the command's countdown, which
        // reports a timeout instead of data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("overTemp:timeout", recorder.events.get(recorder.events.size() - 1));
    }

    @Test
    public void remindFromBoxDecodesAndIsSentBackAsSetRemind() {
        manager.getInjectRemind();
        assertEquals("AA551600", hex(recorder.sent.get(0)));
        // 7-byte chunks, so the reply arrives in three notifications.
        feedInChunks("BB55860C000101020801081E78000100", 7);

        // recorder.remind holds the raw string handed to onGetInjectRemind.
        DataInjectRemindN remind = QboxUtil.boxRemindToRemindN(recorder.remind);
        assertEquals(1, remind.getMedicineType());
        assertEquals(1, remind.getPenType());
        assertEquals(2, remind.getTempMin());
        assertEquals(8, remind.getTempMax());
        RemindAlarm alarm = remind.getAlarms().get(0);
        assertEquals("08:30", alarm.getInjectTime());
        assertEquals(12.0f, alarm.getInjectDose(), 0f);
        assertEquals(1, alarm.getStatus());

        // the app sends the same remind back (MainActivity -> QboxBinder.setInjectRemind)
        QboxUtil.sendRemindtoString(remind);
        BleActionEvent action = (BleActionEvent) posted.get(0);
        manager.setInjectRemind((String) action.getObj(), action.getLength());
        // The payload after the three header bytes is identical to the one received, so the remind
        // goes back unchanged.
        assertEquals("AA55030C000101020801081E78000100", hex(recorder.sent.get(1)));
        // The reply to the set command completes it with success.
        feedInChunks("BB558200", 20);
        assertEquals("setRemind:true", recorder.events.get(recorder.events.size() - 1));
    }

    @Test
    public void remindAndPenStatusSentBackToBackBothAnswered() {
        // QboxService: getInjectRemind(); getPenStatus(); at the end of the first record sync
        manager.getInjectRemind();
        // Two commands are issued back to back, before either reply arrives.
        manager.getPenStatus();
        // Both replies arrive together in one chunk: an empty remind and a pen status.
        feedInChunks("BB558600" + "BB5588027000", 20);
        // Ten seconds of looper time would let any pending countdown fire; the assertions show
        // none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // An empty remind reply is reported as data, with no timeout.
        assertEquals(Arrays.asList("remind:"), recorder.events);
        assertEquals(Arrays.asList("onPenStatus:true"), posted);
        // The pen-status request is the second frame sent, so it still went out while the remind
        // request was running.
        assertEquals("AA551100", hex(recorder.sent.get(1)));
    }

    private void feedInChunks(String hex, int chunkBytes) {
        byte[] all = BleUtil.hexStringToBytes(hex);
        for (int i = 0; i < all.length; i += chunkBytes) {
            // Math.min clamps the final chunk, so a stream not divisible by chunkBytes ends with a
            // shorter piece.
            manager.CmdDispatches(Arrays.copyOfRange(all, i, Math.min(all.length, i + chunkBytes)));
        }
    }

    private static String hex(byte[] data) {
        return BleUtil.ByteArrayToHexString(data);
    }

    /**
     * Turns each callback into a string in events; inject records and the raw remind are also kept
     * apart so tests can parse them.
     */
    private static class Recorder implements QboxCmdCallbacks {
        final List<String> events = new ArrayList<>();
        final List<byte[]> sent = new ArrayList<>();
        final List<String> records = new ArrayList<>();
        String remind;

        @Override
        public void cmdSend(byte[] data) {
            sent.add(data);
        }

        @Override
        public void onSetPairPwd(boolean timeout, boolean isBonded) {
            events.add("pairPwd:" + isBonded);
        }

        @Override
        public void onSetBindId(boolean timeout, boolean isBonded) {
            events.add("bind:" + isBonded);
        }

        @Override
        public void onSetSystemTime(boolean timeout, boolean isSuccess) {
            events.add("time:" + isSuccess);
        }

        @Override
        public void onGetBindId(boolean timeout, byte[] userId) {
            events.add("bindId:" + BleUtil.ByteArrayToString(userId));
        }

        @Override
        public void onGetBoxSN(boolean timeout, String BoxSN) {
            events.add("sn:" + BoxSN);
        }

        @Override
        public void onGetBattery(int battery) {
            events.add("battery:" + battery);
        }

        @Override
        public void onGetTemp(String temp) {
            events.add("temp:" + temp);
        }

        @Override
        public void onSetInjectRmind(boolean timeout, boolean isSuccess) {
            events.add("setRemind:" + (timeout ? "timeout" : isSuccess));
        }

        @Override
        public void onSetUnbind(boolean timeout, boolean isSuccess) {
            events.add("unbind:" + isSuccess);
        }

        @Override
        public void onGetInjectRecord(boolean timeout, String injectRecord) {
            // A timeout goes to events, while record data goes to records for parsing.
            if (timeout) {
                events.add("records:timeout");
            } else {
                records.add(injectRecord);
            }
        }

        @Override
        public void onGetInjectRemind(boolean timeout, String injectRemindDatas) {
            // Kept raw for QboxUtil.boxRemindToRemindN, and also logged as an event.
            remind = injectRemindDatas;
            events.add("remind:" + (timeout ? "timeout" : injectRemindDatas));
        }

        @Override
        public void onGetOverTempRecord(boolean timeout, String tempCmd) {
            events.add("overTemp:" + (timeout ? "timeout" : tempCmd));
        }

        @Override
        public void onNotifyBatteryLow() {
            events.add("batteryLow");
        }

        @Override
        public void onNotifyPenStatus(String status) {
            events.add("penStatus:" + status);
        }

        @Override
        public void onNotifyTempStatus(int tempStatus, String result) {
            events.add("tempStatus:" + tempStatus + " " + result);
        }

        @Override
        public void onNotifyInjectTime(String tempStatus, float dose) {
            events.add("injectTime:" + tempStatus + " " + dose);
        }

        @Override
        public void onNotifyInjectFinish(String tempStatus, float dose) {
            events.add("injectFinish:" + tempStatus + " " + dose);
        }

        @Override
        public void onNotifyBoxMemoryLow() {
            events.add("memoryLow");
        }

        @Override
        public void onNotifyBoxErr() {
            events.add("boxErr");
        }
    }
}
