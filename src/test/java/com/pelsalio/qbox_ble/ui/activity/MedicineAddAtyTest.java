/*
 * A Robolectric test of J19, where a user adds a medicine of their own. After login and bond, the
 * app lands on InjectionManageAty. The test taps the first row, reaches MedicineAddAty from the
 * brand list's top-left button, names the medicine in SetNickNameActivity through the third child
 * of the ui_medicine group, and adds it. Control must return to the same brand list, which gains a
 * seventh pen, and TbMedicine must give the new name first for that pen's type.
 */
package com.pelsalio.qbox_ble.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.pelsalio.qbox_ble.BoxOwner;
import com.pelsalio.qbox_ble.JobBase;
import com.pelsalio.qbox_ble.Phone;
import com.pelsalio.qbox_ble.R;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.db.TbMedicine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import qbox.stubs.QboxBox;

/** J19 增加自定义药品 */
@RunWith(RobolectricTestRunner.class)
public class MedicineAddAtyTest extends JobBase {

    @Test
    public void addOwnMedicine() {
        Phone phone = BoxOwner.loginAndBond(api, new QboxBox().attach());
        assertTrue(phone.waitFor(() -> phone.top() instanceof InjectionManageAty, 5000));
        ListView list = phone.top(InjectionManageAty.class).findViewById(R.id.listview_comm);
        ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).performClick();
        phone.settle();
        BrandListActivity brands = phone.top(BrandListActivity.class);
        brands.findViewById(R.id.leftTop_btn).performClick();
        phone.settle();
        ((ViewGroup) phone.top(MedicineAddAty.class).findViewById(R.id.ui_medicine)).getChildAt(2).performClick();
        phone.settle();
        SetNickNameActivity name = phone.top(SetNickNameActivity.class);
        ((EditText) name.findViewById(R.id.et_nickname)).setText("我的胰岛素");
        name.findViewById(R.id.tv_right_view).performClick();
        phone.settle();
        phone.top(MedicineAddAty.class).findViewById(R.id.btn_add).performClick();

        // The check compares instances, so the add must return to the brand list already open, not
        // start a new one.
        assertTrue(phone.waitFor(() -> phone.top() == brands, 5000));
        ListView pens = brands.findViewById(R.id.listview);
        // There are seven pens, and the added "其它注射笔" is the last one, at index 6.
        assertEquals(7, pens.getCount());
        DataMedicine pen = (DataMedicine) pens.getItemAtPosition(6);
        assertEquals("其它注射笔", pen.getPenName());
        assertEquals("我的胰岛素", TbMedicine.getInstance().getMedicinesByPen(pen.getPenType()).get(0).getMedicineName());
    }
}
