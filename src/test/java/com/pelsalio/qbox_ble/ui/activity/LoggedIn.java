package com.pelsalio.qbox_ble.ui.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelsalio.qbox_ble.BoxOwner;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.widget.wheelview.WheelView;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import qbox.stubs.ApiServer;

/** For the profile and follow tests: logging in on the login screen, the sliding menu, another user's app uploading. */
final class LoggedIn {

    /** logs in on the login screen; with no box bound the app opens the scan, which the user leaves */
    static MainActivity login(Phone phone, String tel, String pwd) {
        BoxOwner.loginToScan(phone, tel, pwd);
        phone.back();
        return phone.top(MainActivity.class);
    }

    /** a user with this account opens the app and logs in; the main screen is shown */
    static Phone open(ApiServer api, String tel, String pwd) {
        api.addAccount(tel, pwd);
        Phone phone = new Phone().launch();
        login(phone, tel, pwd);
        return phone;
    }

    /** opens the sliding menu of the main screen and taps an item */
    static <T extends Activity> T menu(Phone phone, int item, Class<T> screen) {
        MainActivity main = phone.top(MainActivity.class);
        main.toggleMenu();
        ListView menu = main.findViewById(R.id.menu_listview);
        // getChildAt counts only laid-out rows, so item must be a visible row; its position and id
        // are both the item index.
        menu.performItemClick(menu.getChildAt(item), item, item);
        phone.settle();
        return phone.top(screen);
    }

    /** menu 2, my follows, still none: their button opens the search for someone to follow */
    static AddConcernActivity addConcern(Phone phone) {
        MyConcernActivity concern = menu(phone, 2, MyConcernActivity.class);
        // The follows load asynchronously, so the test waits until the empty list shows its
        // button.
        assertTrue(phone.waitFor(() -> concern.findViewById(R.id.reload_btn).isShown(), 5000));
        concern.findViewById(R.id.reload_btn).performClick();
        phone.settle();
        return phone.top(AddConcernActivity.class);
    }

    /** menu 3, my QR code: the text of the picture shown */
    static String myQr(Phone phone) throws ReaderException {
        MyQuickmarkActivity screen = menu(phone, 3, MyQuickmarkActivity.class);
        // The casts hold only while the QR view shows a BitmapDrawable.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_quick_mark)).getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        // Pixels are read as packed ARGB ints, the form RGBLuminanceSource takes; decode throws
        // ReaderException when no code is found.
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** another phone logs in (E5): {user_id, session_id} */
    static String[] otherPhone(ApiServer api, String tel, String pwd) throws IOException {
        // Login is a GET with phone and password in the path, and the answer's user object carries
        // both ids.
        URL login = new URL(api.getBaseUrl() + "qbox/login/" + tel + "/" + pwd);
        JsonObject user = JsonParser.parseReader(new InputStreamReader(login.openStream(), UTF_8)).getAsJsonObject()
                .getAsJsonObject("user");
        // Index 0 is user_id and index 1 is session_id, and the other helpers rely on this order.
        return new String[]{user.get("user_id").getAsString(), user.get("session_id").getAsString()};
    }

    /** that phone's app posts, with its Session-ID */
    static void post(ApiServer api, String[] who, String path, String type, String body) throws IOException {
        HttpURLConnection post = (HttpURLConnection) new URL(api.getBaseUrl() + path).openConnection();
        post.setDoOutput(true);
        // The session header makes each post act as that phone's user.
        post.setRequestProperty("Session-ID", who[1]);
        post.setRequestProperty("Content-Type", type);
        post.getOutputStream().write(body.getBytes(UTF_8));
        // Reading the response code sends the request, and any status other than 200 fails the
        // test.
        assertEquals(200, post.getResponseCode());
    }

    /** uploads its records as the app does (E11-E13): {"content": JSON array text} */
    static void upload(ApiServer api, String[] who, String path, String content) throws IOException {
        // content holds the array as a string, not as nested JSON, so it is escaped inside the
        // body.
        JsonObject body = new JsonObject();
        body.addProperty("content", content);
        post(api, who, path, "application/json; charset=utf-8", body.toString());
    }

    /** sets its nickname (E9, multipart) */
    static void nick(ApiServer api, String[] who, String name) throws IOException {
        // Each field is one part with boundary b, and the closing --b-- ends the body.
        String part = "--b\r\nContent-Disposition: form-data; name=\"%s\"\r\n\r\n%s\r\n";
        post(api, who, "qbox/user", "multipart/form-data; boundary=b",
                String.format(part, "user_id", who[0]) + String.format(part, "nick_name", name) + "--b--\r\n");
    }

    /** follows a user (E20) */
    static void follow(ApiServer api, String[] who, String[] whom) throws IOException {
        post(api, who, "login/attention", "application/json; charset=utf-8",
                "{\"user_id\":\"" + who[0] + "\",\"to_user_id\":\"" + whom[0] + "\"}");
    }

    /** I (13800138000) follow 小红 (13900139000); returns her phone's {user_id, session_id} */
    static String[] friend(ApiServer api) throws IOException {
        // Both accounts must exist before either logs in from the other phone.
        api.addAccount("13800138000", "secret1");
        api.addAccount("13900139000", "secret2");
        String[] friend = otherPhone(api, "13900139000", "secret2");
        nick(api, friend, "小红");
        follow(api, otherPhone(api, "13800138000", "secret1"), friend);
        return friend;
    }

    /** logs me in and opens 小红's profile from my follows */
    static UserConcernInfoActivity friendInfo(Phone phone) {
        login(phone, "13800138000", "secret1");
        ListView list = menu(phone, 2, MyConcernActivity.class).findViewById(R.id.listview);
        // Two rows means the one follow plus the list's footer.
        assertTrue(phone.waitFor(() -> list.getAdapter().getCount() == 2, 5000));
        list.getAdapter().getView(0, null, list).performClick();
        phone.settle();
        return phone.top(UserConcernInfoActivity.class);
    }

    /** ChooseTimeDlgV2: turns the year, month and day wheels to the date and taps OK */
    static void pickDate(DialogFragment dialog, Calendar date) {
        int[] ids = {R.id.picker_year, R.id.picker_month, R.id.picker_day};
        // Calendar months count from 0 and the wheel shows them from 1, so March is 2 in Calendar
        // and 3 on the wheel.
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH)};
        for (int k = 0; k < 3; k++) {
            WheelView wheel = dialog.getDialog().findViewById(ids[k]);
            // Labels are compared as numbers, and a value missing from a wheel leaves that wheel
            // unchanged; parseInt throws on a non-numeric label.
            for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
                if (Integer.parseInt(wheel.getAdapter().getItem(i)) == values[k]) {
                    wheel.setCurrentItem(i);
                }
            }
        }
        dialog.getDialog().findViewById(R.id.btn_ok).performClick();
    }
}
