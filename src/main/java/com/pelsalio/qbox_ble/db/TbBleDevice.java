/*
 * Stores remembered BLE devices in tb_ble_device, one row per device address, each tagged with the
 * logged-in user id. saveDevice stamps the connect time and upserts the row through replace.
 * getDevices and getDevicePwd read rows back for a given user id, and removeDevice deletes by
 * address. Rows map to and from DataBleDevice through getContentValues and getDbData, which must
 * stay in step with the column list in TABLE.
 */
package com.pelsalio.qbox_ble.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.common.util.CursorUtil;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.data.bean.DataBleDevice;

import java.util.ArrayList;
import java.util.List;

public class TbBleDevice extends BaseDataHelper {
    public static final String TABLE_NAME = "tb_ble_device";

    /**
     * 设备地址
     */
    public static final String ID = "dev_addr";
    public static final String NAME = "dev_name";
    public static final String USER_ID = "user_id";
    public static final String PWD = "dev_pwd";
    public static final String SN = "dev_sn";
    public static final String CONNECT_TIME = "connect_time";

    /**
     * Column schema for this table; dev_addr is the primary key, which lets replace overwrite an
     * existing row for the same address.
     */
    public static final DBTable TABLE = new DBTable(TABLE_NAME)
            .addColumn(ID, Column.Constraint.PRIMARY_KEY, Column.DataType.TEXT)
            .addColumn(USER_ID, Column.DataType.TEXT)
            .addColumn(NAME, Column.DataType.TEXT)
            .addColumn(SN, Column.DataType.TEXT)
            .addColumn(PWD,Column.DataType.TEXT)
            .addColumn(CONNECT_TIME, Column.DataType.INTEGER)
            ;

    private static TbBleDevice instance;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls do not build
     * two helpers.
     */
    public static synchronized TbBleDevice getInstance() {
        if (null == instance) {
            instance = new TbBleDevice();
        }

        return instance;
    }

    public void saveDevice(DataBleDevice device) {
        // Mutates the caller's object: the connect time becomes the current Unix time in seconds,
        // e.g. 1700000000123 ms becomes 1700000000.
        device.setConnectTime(System.currentTimeMillis()/1000);
        // Replace on the address key overwrites any earlier row for this device, including its
        // user_id, which is reset to the current login.
        replace(TABLE_NAME,getContentValues(device));
    }

    public void removeDevice(String deviceID){
        String whereStr = ID + " = ?";
        // Deletes by address alone, so the row is removed whichever user it is stored under.
        delete(TABLE_NAME,whereStr,new String[]{deviceID});
    }

    /**
     * Returns an empty list when the user has no devices or the query failed.
     */
    public List<DataBleDevice> getDevices(String userId){
        String tmpSql = "SELECT * FROM %1$s WHERE %2$s = ?";
        String sql = String.format(tmpSql, TABLE_NAME,USER_ID);
        String[] params = {userId};
        List<DataBleDevice> result = new ArrayList<>();

        Cursor cursor = Query(sql,params);
        if(null != cursor){
            while(cursor.moveToNext()){
                DataBleDevice dev = getDbData(cursor);
                result.add(dev);
            }
            cursor.close();
        }
        return result;
    }

    public String getDevicePwd(String deviceId,String userId){
        String tmpSql = "SELECT %1$s FROM %2$s WHERE %3$s =? AND %4$s =?";
        String sql = String.format(tmpSql, PWD,TABLE_NAME,ID,USER_ID);
        String[] params = {deviceId,userId};
        String pwd = null;

        Cursor cursor = Query(sql,params);
        if(null != cursor){
            // Only the first matching row is read; null is returned when no row matches or the
            // query failed.
            if(cursor.moveToFirst()){
                pwd = CursorUtil.getString(cursor,PWD);
            }
            cursor.close();
        }
        return pwd;
    }

    private DataBleDevice getDbData(Cursor cursor){
        DataBleDevice device = new DataBleDevice(CursorUtil.getString(cursor,ID));
        device.setName(CursorUtil.getString(cursor,NAME));
        device.setPassword(CursorUtil.getString(cursor,PWD));
        device.setBoxSN(CursorUtil.getString(cursor,SN));
        // connect_time comes back in seconds, as saveDevice wrote it.
        device.setConnectTime(CursorUtil.getLong(cursor,CONNECT_TIME));

        return device;
    }

    private ContentValues getContentValues(DataBleDevice dev){
        ContentValues values = new ContentValues();

        values.put(ID, dev.getAddress());
        values.put(NAME, dev.getName());
        values.put(PWD, dev.getPassword());
        values.put(CONNECT_TIME, dev.getConnectTime());
        values.put(SN,dev.getBoxSN());

        // user_id comes from the current login, not from the device object.
        String userId = AppContext.context().getLoginUserId();
        values.put(USER_ID,userId);

        return values;
    }
}
