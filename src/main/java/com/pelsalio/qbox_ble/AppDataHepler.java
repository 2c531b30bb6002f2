/*
 * Lazily holds one instance of this abstract helper, created as a BleOrderHelper, and saves
 * downloaded medicine lists through TbMedicine.
 */
package com.pelsalio.qbox_ble;

import com.pelsalio.qbox_ble.bluettooth.BleOrderHelper;
import com.pelsalio.qbox_ble.bluettooth.BleOrderSend;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;
import com.pelsalio.qbox_ble.db.TbMedicine;

import java.util.List;

/**
 * 应用数据: 药盒指令(BleOrderSend)与下载的数据
 */
public abstract class AppDataHepler implements BleOrderSend {

    private static AppDataHepler instance;

    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized AppDataHepler getInstance() {
        if (instance == null) {
            instance = new BleOrderHelper();
        }
        return instance;
    }

    /**
     * 保存下载的药品列表
     */
    public void setMedList(List<DataMedicine> medicines) {
        TbMedicine.getInstance().saveMedicines(medicines);
    }
}
