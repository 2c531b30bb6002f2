/*
 * Edits each field of the profile screen and checks that the change reaches the UserInfo held by
 * AppContext. setUp logs in and opens menu entry 0; row clicks a table row, and the helper for the
 * editor that opens fills it in: pick turns a tagged dialog's WheelView and presses OK, name types
 * on SetNickNameActivity and confirms. kept then polls the stored user until a predicate holds,
 * and summary reads a row's itemCount text to check what the screen shows.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.wheel.widget.WheelView;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.bean.UserInfo;
import com.pelsalio.qbox_ble.widget.CWEditText;
import com.pelsalio.qbox_ble.widget.tableview.UITableView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends JobBase {

    private Phone phone;
    private UserInfoActivity info;

    @Before
    public void setUp() {
        phone = LoggedIn.open(api, "13800138000", "secret1");
        info = LoggedIn.menu(phone, 0, UserInfoActivity.class);
    }

    @Test
    public void eachEditIsSentAndTheReturnedUserKept() {
        // 头像: 相册选图, 再按 setCrop 裁剪; 相册和裁剪是别的应用, 像 Android 那样回结果
        row(R.id.table_view_1, 0);
        ((ListView) dialog("").getDialog().findViewById(R.id.listview_dialog)).performItemClick(null, 1, 1);
        phone.settle();
        // Takes and removes the first recorded outside intent, so the crop intent is at index 0
        // afterwards.
        Intent gallery = phone.outside.remove(0);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(info).receiveResult(gallery, RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        phone.settle();
        Intent crop = phone.outside.remove(0);
        assertEquals("content://media/external/images/media/7", crop.getDataString());
        // The returned bitmap is square at the crop's outputX; a missing extra would give 0 and
        // createBitmap would throw.
        int size = crop.getIntExtra("outputX", 0);
        shadowOf(info).receiveResult(crop, RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)));
        kept(u -> u.getAvatar().startsWith(api.getBaseUrl() + "avatar/"));

        // 真实姓名, 昵称: SetNickNameActivity
        row(R.id.table_view_1, 1);
        name("王小明");
        kept(u -> "王小明".equals(u.getReal_name()));
        row(R.id.table_view_1, 2);
        name("小明");
        kept(u -> "小明".equals(u.getNick_name()));

        // 性别, 糖尿病类型: 文字选择
        row(R.id.table_view_1, 3);
        pick("TextPickerDialog", 1);// 女
        kept(u -> u.getSex() == 2);
        row(R.id.table_view_2, 0);
        pick("TextPickerDialog", 2);// 2型
        kept(u -> u.getUser_role_id() == 4);

        // 出生日期: ChooseTimeDlgV2
        row(R.id.table_view_1, 4);
        Calendar born = Calendar.getInstance();
        born.set(1990, Calendar.MAY, 17);
        LoggedIn.pickDate(dialog("ChooseTimeBorn"), born);
        kept(u -> u.getBirthday() > 0);

        // 血糖 (1-33 mmol/L): 也发给服务器, 之后的保存不丢
        row(R.id.table_view_4, 0);
        // Wheel indexes count from the range's low end, so on the 1-33 wheel index 6 is 7 mmol/L.
        pick("NumPickerDialog", 7 - 1);
        kept(u -> "7".equals(u.getXuetang()));

        // 身高, 体重: 数字选择 (50-226 cm, 30-200 kg)
        row(R.id.table_view_3, 0);
        // 175 - 50 = 125 is the index of 175 cm on the 50-226 wheel; 70 - 30 = 40 picks 70 kg the
        // same way.
        pick("NumPickerDialog", 175 - 50);
        kept(u -> "175".equals(u.getHeight()));
        row(R.id.table_view_3, 1);
        pick("NumPickerDialog", 70 - 30);
        kept(u -> "70".equals(u.getWeight()));

        assertEquals("1990-05-17", summary(R.id.table_view_1, 4));
        assertEquals("女", summary(R.id.table_view_1, 3));
        assertEquals("2型", summary(R.id.table_view_2, 0));
        // 70 / 1.75² = 22.857, shown rounded as 22.9, so the BMI row is derived from the saved
        // height and weight.
        assertEquals("22.9", summary(R.id.table_view_3, 2));// BMI
        assertEquals("7mmol/L", summary(R.id.table_view_4, 0));
        assertEquals("小明", AppContext.context().getUserInfo().getNick_name());
    }

    /** 收缩压, 糖化血红蛋白: 只在本页显示; 平常的值选得到 */
    @Test
    public void pressureAndHbA1cPickersOfferOrdinaryValues() {
        row(R.id.table_view_5, 1);
        // Index 60 above a low end of 60 picks 120 mmHg; index 3 above 4 picks 7 %.
        pick("NumPickerDialog", 120 - 60);
        assertEquals("120mmHg", summary(R.id.table_view_5, 1));
        row(R.id.table_view_6, 0);
        pick("NumPickerDialog", 7 - 4);
        assertEquals("7%", summary(R.id.table_view_6, 0));
    }

    private void row(int table, int index) {
        ((UITableView) info.findViewById(table)).getChildAt(index).performClick();
        phone.settle();
    }

    private String summary(int table, int index) {
        View row = ((UITableView) info.findViewById(table)).getChildAt(index);
        // Each row shows its current value in the itemCount text view.
        return ((TextView) row.findViewById(R.id.itemCount)).getText().toString();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) info.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private void name(String name) {
        SetNickNameActivity edit = phone.top(SetNickNameActivity.class);
        ((CWEditText) edit.findViewById(R.id.et_nickname)).setText(name);
        edit.findViewById(R.id.tv_right_view).performClick();
        phone.settle();
    }

    private void pick(String tag, int index) {
        DialogFragment picker = dialog(tag);
        ((WheelView) picker.getDialog().findViewById(R.id.wheelview)).setSelection(index);
        // No settle after OK; callers follow with kept, which polls and then settles.
        picker.getDialog().findViewById(R.id.btn_ok).performClick();
    }

    private void kept(Predicate<UserInfo> saved) {
        assertTrue(phone.waitFor(() -> saved.test(AppContext.context().getUserInfo()), 5000));
        phone.settle();
    }
}
