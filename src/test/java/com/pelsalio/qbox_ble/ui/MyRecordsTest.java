/*
 * Drives the whole app as one user to check the injection record list, the weekly chart of planned
 * against actual doses, the over-temperature pages with one page per day, and three chart screens
 * started directly. Each test puts data either in the box before binding or on the server through
 * post(). It then logs in with login(), moves through tabs, dialogs and gestures, and reads what
 * the screens show back through rows(), lines(), points(), page() and colours(). phone is set only
 * by login(), so the helpers that use it must run after that call.
 */
package com.pelsalio.qbox_ble.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.JsonObject;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.qbox_ble.BoxOwner;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.db.TbInjectRemind;
import com.pelsalio.qbox_ble.ui.activity.ChartActivity;
import com.pelsalio.qbox_ble.ui.activity.InjectRecordLineChartAty;
import com.pelsalio.qbox_ble.ui.activity.InjectRecordyAty;
import com.pelsalio.qbox_ble.ui.activity.InjectionManageAty;
import com.pelsalio.qbox_ble.ui.activity.LineChartLandscapeActivity;
import com.pelsalio.qbox_ble.ui.activity.MainActivity;
import com.pelsalio.qbox_ble.ui.activity.ScanBLEAtyT;
import com.pelsalio.qbox_ble.ui.activity.ScanResultAtyT;
import com.pelsalio.qbox_ble.widget.wheelview.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import lecho.lib.hellocharts.view.LineChartView;
import qbox.stubs.QboxBox;

/**
 * J23-J25 and the chart screens no button opens: my injection and over-temperature records, as the user sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest extends JobBase {

    private static final String PHONE = "13800138000";
    /**
     * The date is taken once, when the class loads; every "today", "yesterday" and week check
     * assumes the tests do not cross midnight.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * The server-side user id returned by addAccount; it is the owner of the records and
     * temperatures that post() uploads.
     */
    private String me;
    private Phone phone;

    @Before
    public void setUp() {
        // Every test starts with this account on the server; login() signs in with the same number
        // and password.
        me = api.addAccount(PHONE, "secret1");
    }

    /** J23: list from the box sync and the server download since the last local record, date range, empty view */
    @Test
    public void injectRecordList() throws Exception {
        QboxBox box = new QboxBox().attach();
        MainActivity main = login();
        phone.back();// 自动打开的扫描页
        // Tab 2 is the injection record list; before a box is bound, its button leads to the scan
        // screen.
        View frag = tab(main, 2);
        assertEquals("药盒未连接", text(frag, R.id.tv_msg_2));
        frag.findViewById(R.id.reload_btn).performClick();
        phone.settle();
        bind(box, () -> phone.top() instanceof InjectionManageAty);// 药盒和 app 都没有提醒
        phone.back();
        // After binding, the same button is relabelled and opens the injection management screen
        // instead of the scan screen.
        assertEquals("用药管理", text(frag, R.id.reload_btn));
        frag.findViewById(R.id.reload_btn).performClick();
        phone.settle();
        phone.top(InjectionManageAty.class);
        phone.back();

        // Two injections wait in the box: yesterday at 09:00 and today at 00:00. The app fetches
        // them only after the push on the next line.
        box.inject(cal(1, 9, 0), 8f, 2);
        box.inject(cal(0, 0, 0), 6.5f, 1);
        box.push(0x74, 0, 0, 65, 0);// 注射完毕 -> app 取注射记录
        assertTrue(phone.waitFor(() -> rows(frag).size() == 2, 5000));
        // Rows run newest first, each headed by its day label.
        assertEquals(List.of("今天 00:00 诺和锐笔芯(门冬胰岛素注射液) 6.5单位", "昨天 09:00 诺和锐30笔芯(门冬胰岛素30注射液) 8.0单位"),
                rows(frag));

        // 别的手机上传的记录: 比本地最新一条早的不下载
        long now = System.currentTimeMillis() / 1000 - 1;
        post("qbox/inject", record(me, sec(3, 9), "4.0"), record(me, now, "3.0"));
        View refresh = frag.findViewById(R.id.refresh_view);
        // The press starts near the top edge and drags down to 400 px before release, which is
        // expected to trigger the pull-to-refresh download.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 5, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 400, 0));
        assertTrue(phone.waitFor(() -> rows(frag).size() == 3, 5000));
        // %tR formats the millisecond time as HH:mm, matching the row's time column.
        assertEquals(String.format("今天 %tR 诺和锐笔芯(门冬胰岛素注射液) 3.0单位", now * 1000), rows(frag).get(0));

        frag.findViewById(R.id.tv_end_time).performClick();
        phone.settle();
        // FragmentPagerAdapter tags its pages "android:switcher:<container id>:<position>"; the
        // date dialog is a child fragment of page 2.
        pickDate(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_frame + ":2")
                .getChildFragmentManager().findFragmentByTag("ChooseTimeEnd"), TODAY.minusDays(1));
        // With the end date set to yesterday, both of today's records drop out, leaving only
        // yesterday's 09:00 injection.
        assertTrue(phone.waitFor(() -> rows(frag).size() == 1, 5000));
        assertEquals(TODAY.minusDays(1).toString(), text(frag, R.id.tv_end_time));
        assertEquals(List.of("昨天 09:00 诺和锐30笔芯(门冬胰岛素30注射液) 8.0单位"), rows(frag));
    }

    /** J23: the app is opened and closed again before the records arrive */
    @Test
    public void closedBeforeRecordsArrive() {
        login();
        phone.close();
        // Both the relaunch and the second close happen while this thread holds api's monitor, so
        // the server's answers to the first login reach an app with no screens.
        synchronized (api) {// the server answers once the screens are gone
            phone = new Phone().launch();
            phone.close();
        }
        // The condition is never true, so this only lets the app run for 2 seconds; the test
        // passes if the late answers throw nothing.
        phone.waitFor(() -> false, 2000);
    }

    /** J24: planned doses (the box's reminder) against actual injections, week by week */
    @Test
    public void injectWeekChart() {
        QboxBox box = new QboxBox().attach();
        // 药盒里的提醒: 药品1, 笔1, 2-30℃, 2次: 08:00 6.0单位, 20:00 8.0单位
        box.remind = new byte[]{0, 1, 1, 2, 30, 2, 8, 0, 60, 0, 1, 0, 20, 0, 80, 0, 1, 0};
        // One injection falls in this week and one exactly a week earlier; the previous-week check
        // below expects only the earlier one.
        box.inject(cal(0, 8, 0), 6f, 1);
        box.inject(cal(7, 20, 0), 7f, 1);
        MainActivity main = login();
        // The wait ends only when the main screen is back and the box reminder is stored as
        // today's, because the chart draws its plan from that reminder.
        bind(box, () -> phone.top() instanceof MainActivity && TbInjectRemind.getInstance().getTodayRemind() != null);
        tab(main, 2).findViewById(R.id.tv_right_view).performClick();// 曲线图
        phone.settle();
        InjectRecordyAty chart = phone.top(InjectRecordyAty.class);
        LocalDate start = LocalDate.parse(text(chart.getWindow().getDecorView(), R.id.tv_start_time));
        // The week shown spans seven days, from start to start + 6.
        assertEquals(start.plusDays(6).toString(), text(chart.getWindow().getDecorView(), R.id.tv_end_time));
        int daysLeft = 7 - (int) (TODAY.toEpochDay() - start.toEpochDay());// 今天起本周还有几天有提醒
        // Two planned doses each day from today to the week's end. For example, if today is the
        // week's third day, TODAY minus start is 2, daysLeft is 5 and the plan line has 10 points.
        // The real line has one point.
        assertEquals(List.of("plan " + 2 * daysLeft + " 6.0@08:00", "real 1 6.0@08:00"), lines(chart));

        chart.findViewById(R.id.layout_pre_week).performClick();
        assertEquals(start.minusDays(7).toString(), text(chart.getWindow().getDecorView(), R.id.tv_start_time));
        assertEquals(List.of("real 1 7.0@20:00"), lines(chart));// 提醒从今天起才有
        chart.findViewById(R.id.layout_next_week).performClick();
        assertEquals(start.toString(), text(chart.getWindow().getDecorView(), R.id.tv_start_time));
        chart.findViewById(R.id.layout_next_week).performClick();
        // There is no week after the current one, so pressing next again gives the no-records
        // toast instead of a new week.
        assertEquals("还没有记录哦！", ShadowToast.getTextOfLatestToast());
    }

    /** J25: over-temperature records downloaded, one page a day, previous/next day, date picker, colours */
    @Test
    public void overTempByDay() throws Exception {
        // Records are made 4 and 3 days ago and two yesterday at 09:00 and 10:00. Two days ago has
        // none, so three day pages are expected.
        post("qbox/temp", temp(sec(4, 9), 3), temp(sec(3, 9), 20), temp(sec(1, 9), 27), temp(sec(1, 10), 33));
        MainActivity main = login();
        phone.back();
        View frag = tab(main, 1);
        ViewPager pager = frag.findViewById(R.id.viewpager);
        assertTrue(phone.waitFor(() -> pager.getAdapter().getCount() == 3, 5000));
        // The pager opens on the newest day, the last of its three pages.
        assertEquals(2, pager.getCurrentItem());
        // Yesterday's 27 and 33 degree readings are expected in the high and over colours, in time
        // order.
        assertEquals(List.of(R.color.temperature_high, R.color.temperature_over), colours(pager, TODAY.minusDays(1)));

        page(pager, TODAY.minusDays(1)).findViewById(R.id.iv_pre_day).performClick();
        phone.settle();
        assertEquals(1, pager.getCurrentItem());
        // Two days ago has no page, so previous from the three-days-ago page moves to index 0.
        page(pager, TODAY.minusDays(3)).findViewById(R.id.iv_pre_day).performClick();
        phone.settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(List.of(R.color.temperature_normal), colours(pager, TODAY.minusDays(4)));// 3℃
        page(pager, TODAY.minusDays(4)).findViewById(R.id.iv_next_day).performClick();
        phone.settle();
        assertEquals(1, pager.getCurrentItem());

        Fragment overTemp = main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.content_frame + ":1");
        page(pager, TODAY.minusDays(3)).findViewById(R.id.tv_date).performClick();
        phone.settle();
        pickDate(overTemp.getChildFragmentManager().findFragmentByTag("ChooseTimeDate"), TODAY.minusDays(2));
        // Picking a day with no records shows a toast and leaves the pager where it was.
        assertEquals(TODAY.minusDays(2) + " 超温记录为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, pager.getCurrentItem());
        page(pager, TODAY.minusDays(3)).findViewById(R.id.tv_date).performClick();
        phone.settle();
        pickDate(overTemp.getChildFragmentManager().findFragmentByTag("ChooseTimeDate"), TODAY.minusDays(1));
        // Picking a day that has a page jumps straight to it.
        assertEquals(2, pager.getCurrentItem());
    }

    /** The chart screens no button opens, started directly: they show their data */
    @Test
    public void chartScreens() throws Exception {
        String other = api.addAccount("13900139000", "secret2");
        // The second entry of the week that held this time last week, as a dash-separated date
        // string; the reminder below starts on that day.
        String start = DateUtil.getDaysOfWeek(System.currentTimeMillis() - 7 * 86400000L).get(1);
        // The injection-record shape is reused as the base of a reminder, with no dose, for the
        // other user.
        JsonObject remind = record(other, DateUtil.getDateMills(start, true) / 1000, null);// 别人上周第二天起的提醒: 每天 08:00 6.0单位
        remind.addProperty("date", start.replace("-", ""));
        remind.addProperty("create_time", DateUtil.getDateMills(start, true) / 1000);
        remind.add("content", com.google.gson.JsonParser.parseString("[{\"time\":\"08:00\",\"dose\":6,\"status\":1}]"));
        post("qbox/save-setting-new", remind);
        // Each account gets an injection one minute after today's midnight, 6.0 for the other user
        // and 5.0 for this one, so each chart shows only its own user's record.
        post("qbox/inject", record(other, sec(0, 0) + 60, "6.0"), record(me, sec(0, 0) + 60, "5.0"));
        MainActivity main = login();
        phone.back();

        main.startActivity(new Intent(main, InjectRecordLineChartAty.class).putExtra("_user_id_", other));
        phone.settle();
        LineChartView others = phone.top(InjectRecordLineChartAty.class).findViewById(R.id.chartview);
        // Four lines means the two edge lines plus the plan and the real line, all drawn once the
        // download has finished.
        assertTrue(phone.waitFor(() -> others.getLineChartData().getLines().size() == 4, 5000));
        // day counts the days from the week's first day to today; x values on this chart are hours
        // from the week's start.
        int day = (int) (TODAY.toEpochDay() - LocalDate.parse(text(phone.top().getWindow().getDecorView(),
                R.id.tv_start_time)).toEpochDay());
        // The plan has a 08:00 point for each day up to today, the first at x = 8. The real point
        // is at 00:01 today. For example, with day = 2 there are 3 plan points and the real point
        // sits at x = 48 + 1/60.
        assertEquals(List.of((day + 1) + " " + 8f + "/6.0", "1 " + (day * 24 + 1 / 60f) + "/6.0"), points(others));
        phone.top().findViewById(R.id.tv_pre_week).performClick();// 上一周: 提醒从第二天起
        // Last week the reminder starts on its second day, so there are 6 points and the first
        // sits at x = 24 + 8 = 32.
        assertEquals(List.of("6 " + (24 + 8f) + "/6.0"), points(others));
        phone.back();

        main.startActivity(new Intent(main, LineChartLandscapeActivity.class));
        phone.settle();
        // Started without a user extra, this screen is expected to show only the logged-in user's
        // 5.0 injection.
        assertEquals(List.of("1 " + (day * 24 + 1 / 60f) + "/5.0"),
                points(phone.top(LineChartLandscapeActivity.class).findViewById(R.id.chartview)));
        phone.back();

        main.startActivity(new Intent(main, ChartActivity.class));
        phone.settle();
        List<Line> demo = ((LineChartView) phone.top(ChartActivity.class).findViewById(R.id.chart)).getLineChartData()
                .getLines();
        assertEquals(8, demo.size());
        assertEquals(31, demo.get(7).getValues().size());
    }

    // ---------------- 用户的操作 ----------------

    /** 登录页登录, 到主页 */
    private MainActivity login() {
        phone = new Phone().launch();
        BoxOwner.loginToScan(phone, PHONE, "secret1");
        // The main screen stays at the bottom of the stack while the scan screen opens above it
        // after login.
        return (MainActivity) phone.screens().get(0);
    }

    /** 扫描页上连接药盒, 扫二维码, 等同步完 */
    private void bind(QboxBox box, java.util.function.BooleanSupplier synced) {
        phone.top(ScanBLEAtyT.class);
        box.advertise();
        // Advances the main looper clock by six seconds so the delayed scan work runs before the
        // result list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        phone.settle();
        ListView devices = phone.top(ScanResultAtyT.class).findViewById(R.id.listview_unbonded);
        // The row is built fresh from the adapter instead of taken from the laid-out children, so
        // the click reaches whatever listener getView attaches.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.tv_connect).performClick();
        box.showQrToCamera();
        assertTrue(phone.waitFor(synced, 5000));
    }

    /** 点底部第 i 个 tab, 返回该页 fragment 的 view */
    private View tab(MainActivity main, int i) {
        // The tab bar is the second child of the view that holds content_frame.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.content_frame).getParent()).getChildAt(1);
        tabs.getChildAt(i).performClick();
        phone.settle();
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.content_frame + ":" + i)
                .getView();
    }

    /** 日期对话框里转动年月日, 点确定 */
    private void pickDate(Fragment dialog, LocalDate date) {
        android.app.Dialog v = ((DialogFragment) dialog).getDialog();
        int[] ids = {R.id.picker_year, R.id.picker_month, R.id.picker_day};
        int[] values = {date.getYear(), date.getMonthValue(), date.getDayOfMonth()};
        for (int k = 0; k < 3; k++) {
            WheelView wheel = v.findViewById(ids[k]);
            // Every item is compared with the target and there is no break, so the last match
            // wins; if nothing matches, the wheel keeps its position. Items must parse as
            // integers.
            for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
                if (Integer.parseInt(wheel.getAdapter().getItem(i)) == values[k]) {
                    wheel.setCurrentItem(i);
                }
            }
        }
        v.findViewById(R.id.btn_ok).performClick();
        phone.settle();
    }

    /** 列表每行: 日期头 时间 药名 剂量 */
    private List<String> rows(View frag) {
        se.emilsjolander.stickylistheaders.StickyListHeadersListView list = frag.findViewById(R.id.list_record);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A header is built for every position, so each row string carries its own day label
            // even where the list would show one header for several rows.
            View head = list.getAdapter().getHeaderView(i, null, list);
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(head, R.id.tv) + " " + text(row, R.id.tv_time) + " " + text(row, R.id.tv_name) + " "
                    + text(row, R.id.tv_dose));
        }
        return rows;
    }

    /** 图上的线: 计划/实际, 点数, 第一个点的剂量@横轴名 */
    private static List<String> lines(InjectRecordyAty chart) {
        LineChart view = chart.findViewById(R.id.chart);
        List<String> lines = new ArrayList<>();
        for (LineDataSet set : view.getData().getDataSets()) {
            com.github.mikephil.charting.data.Entry e = set.getYVals().get(0);
            // A data set labelled with "Plan" counts as plan and any other as real. Only the first
            // point's value and x label are reported, and an empty set would throw.
            lines.add((set.getLabel().contains("Plan") ? "plan " : "real ") + set.getYVals().size() + " " + e.getVal()
                    + "@" + view.getData().getXVals().get(e.getXIndex()));
        }
        return lines;
    }

    /** 折线图上有点的数据线(去掉两条透明的边线): 点数 第一个点 x/y */
    private static List<String> points(LineChartView chart) {
        List<String> lines = new ArrayList<>();
        // The first two lines are skipped, and lines with no points are left out, so the list
        // holds only the drawn data.
        for (Line line : chart.getLineChartData().getLines().subList(2, chart.getLineChartData().getLines().size())) {
            if (!line.getValues().isEmpty()) {
                PointValue p = line.getValues().get(0);
                lines.add(line.getValues().size() + " " + p.getX() + "/" + p.getY());
            }
        }
        return lines;
    }

    /** 某天那一页 */
    public static View page(ViewPager pager, LocalDate day) {
        // The page title is year年month月day日 with no zero padding.
        String title = day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日";
        // Only pages the ViewPager currently holds as children are searched; a day far from the
        // current page fails with AssertionError.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text(pager.getChildAt(i), R.id.tv_date).equals(title)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** 某天那一页各柱的颜色(颜色资源) */
    private static List<Integer> colours(ViewPager pager, LocalDate day) {
        int[] res = {R.color.temperature_over, R.color.temperature_high, R.color.temperature_normal,
                R.color.temperature_below_zero};
        List<Integer> colours = new ArrayList<>();
        ColumnChartView chart = page(pager, day).findViewById(R.id.chartview_temperature);
        for (Column column : chart.getColumnChartData().getColumns()) {
            for (int r : res) {
                // Each column's first value is matched against the four colour resources; a column
                // with no match is left out of the list.
                if (pager.getResources().getColor(r) == column.getValues().get(0).getColor()) {
                    colours.add(r);
                    break;
                }
            }
        }
        return colours;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    // ---------------- 数据 ----------------

    private static Calendar cal(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    private static long sec(int daysAgo, int hour) {
        // Seconds since the epoch for the given hour, as the server's datetime field uses.
        return cal(daysAgo, hour, 0).getTimeInMillis() / 1000;
    }

    private static JsonObject record(String user, long time, String dose) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", user);
        o.addProperty("hw_id", "QB00000001");
        o.addProperty("medicine_type", 1);
        o.addProperty("datetime", time);
        // A null dose is stored as JSON null, which lets temp() and the reminder reuse this shape.
        o.addProperty("number", dose);
        return o;
    }

    private JsonObject temp(long time, int temp) {
        JsonObject o = record(me, time, null);
        // The temperature is sent as an integer.
        o.addProperty("over_temp", temp);
        return o;
    }

    /** 通过服务器的 HTTP 接口上传(E11-E13 的 content 格式) */
    private void post(String path, JsonObject... items) throws Exception {
        com.google.gson.JsonArray content = new com.google.gson.JsonArray();
        for (JsonObject o : items) {
            content.add(o);
        }
        JsonObject body = new JsonObject();
        // The array goes in as a JSON string inside content, not as a nested array, which is the
        // form the upload endpoints take here.
        body.addProperty("content", content.toString());
        HttpURLConnection c = (HttpURLConnection) new URL(api.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Anything other than 200 fails the test here, before the app ever asks for the data.
        assertEquals(200, c.getResponseCode());
    }
}
