/*
 * Keeps a history of box status readings (status, temperature, battery, location) in
 * tb_box_status, each row tagged with a user id and a time in seconds. Saves go through replace,
 * either one row at a time or as a batch wrapped in a single transaction so the rows are committed
 * together. Each read builds a WHERE/ORDER BY suffix with bound arguments and passes it to getAll,
 * which runs SELECT * and maps every row through getDbData. Both reads filter on the logged-in
 * user from AppContext and return the newest rows first.
 */
package com.pelsalio.qbox_ble.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.common.util.CursorUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.data.bean.DataBoxStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TbBoxStatus extends BaseDataHelper {
    public static final String TABLE_NAME = "tb_box_status";

    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String DEV_ID = "dev_id";
    public static final String TIME_IN_SEC = "time_in_sec";
    public static final String DEV_STATUS = "dev_status";
    public static final String DEV_TEMP = "dev_temp";
    public static final String DEV_BATTERY = "dev_battery";
    public static final String LOC_ADDRESS = "loc_address";
    public static final String LOC_PROVINCE = "loc_province";
    public static final String LOC_CITY = "loc_city";

    /**
     * id is declared PRIMARY_KEY_AUTO and getContentValues never sets it, so the key of each saved
     * row is left to the database. Because time_in_sec is INTEGER, SQLite's column affinity makes
     * the string arguments below compare as numbers.
     */
    public static final DBTable TABLE = new DBTable(TABLE_NAME)
            .addColumn(ID, Column.Constraint.PRIMARY_KEY_AUTO, Column.DataType.INTEGER)
            .addColumn(USER_ID, Column.DataType.TEXT)
            .addColumn(DEV_ID, Column.DataType.TEXT)
            .addColumn(DEV_STATUS,Column.DataType.TEXT)
            .addColumn(DEV_TEMP,Column.DataType.TEXT)
            .addColumn(DEV_BATTERY,Column.DataType.TEXT)
            .addColumn(TIME_IN_SEC, Column.DataType.INTEGER)
            .addColumn(LOC_ADDRESS, Column.DataType.TEXT)
            .addColumn(LOC_PROVINCE, Column.DataType.TEXT)
            .addColumn(LOC_CITY, Column.DataType.TEXT)
            ;

    private static TbBoxStatus instance;

    public static synchronized TbBoxStatus getInstance() {
        if (null == instance) {
            instance = new TbBoxStatus();
        }

        return instance;
    }

    public void saveBoxStatus(DataBoxStatus boxStatus) {
        replace(TABLE_NAME,getContentValues(boxStatus));
    }
    /**
     * A null or empty list is ignored and opens no transaction.
     */
    public void saveBoxStatus(List<DataBoxStatus> boxStatuses) {
        if(null != boxStatuses && !boxStatuses.isEmpty()){
            try{
                // One transaction covers the whole batch; replace catches its own exceptions, so a
                // row that fails does not stop the loop or the commit.
                beginTransaction();
                for(DataBoxStatus status: boxStatuses){
                    replace(TABLE_NAME,getContentValues(status));
                }
                setTransactionSuccessful();
            }finally {
                // Placed in finally so the transaction always ends; if getContentValues throws,
                // setTransactionSuccessful is skipped and the batch rolls back.
                endTransaction();
            }
        }
    }

    /**
     *  获取所有的状态（最近 3个月内的）
     * @return
     */
    public List<DataBoxStatus> getAllBoxStatus(){
        // The cutoff is three calendar months before now, and Calendar clamps the day, so May 31
        // gives Feb 28 or 29. It is then converted to seconds to match time_in_sec.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH,-3);

        String condition = String.format(" WHERE %1$s =?  AND %2$s >=?  ORDER BY %3$s DESC",USER_ID,TIME_IN_SEC,TIME_IN_SEC);
        String[] args = new String[]{AppContext.context().getLoginUserId(),cal.getTimeInMillis()/1000 + ""};
        return getAll(condition,args);
    }

    /**
     * 获取未上传的盒子的状态
     * @param uploadedTime  数据已经上传的最后时间（秒）
     * @return
     */
    public List<DataBoxStatus> getUnUploadBoxStatus(long uploadedTime){
        // Uses strictly greater than uploadedTime, so a row stamped exactly at the last uploaded
        // second counts as already uploaded; e.g. uploadedTime 1000 returns rows at 1001 and
        // later.
        String condition = String.format(" WHERE %1$s =?  AND %2$s >?  ORDER BY %3$s DESC",USER_ID,TIME_IN_SEC,TIME_IN_SEC);
        String[] args = new String[]{AppContext.context().getLoginUserId(),uploadedTime + ""};
        return getAll(condition,args);
    }



    /**
     * Builds the query the same way as getAll but maps only the first row; returns null when no
     * row matches or the query failed.
     */
    private DataBoxStatus getFirst(String condition,String[] params){
        String sql = "SELECT * FROM " + TABLE_NAME;
        if(!StringUtils.isEmpty(condition)){
            sql += (" " + condition);
        }

        DataBoxStatus boxStatus = null;
        Cursor cursor = Query(sql, params);
        if (null != cursor) {
            if (cursor.moveToFirst()){
                boxStatus = getDbData(cursor);
            }
            cursor.close();
        }
        return boxStatus;
    }
    private List<DataBoxStatus> getAll(String condition,String[] params){
        String sql = "SELECT * FROM " + TABLE_NAME;
        if(!StringUtils.isEmpty(condition)){
            sql += (" " + condition);
        }

        // Stays null only when Query returned null; a successful query with no rows gives an empty
        // list, so callers must handle both cases.
        List<DataBoxStatus> tmpList = null;
        Cursor cursor = Query(sql, params);
        if (null != cursor) {
            tmpList = new ArrayList<>();
            while (cursor.moveToNext()) {
                tmpList.add(getDbData(cursor));
            }
            cursor.close();
        }
        return tmpList;
    }
    /**
     * The id column is not read back; each status object gets the other nine columns.
     */
    private DataBoxStatus getDbData(Cursor cursor){
        DataBoxStatus status = new DataBoxStatus();

        status.setUserId(CursorUtil.getString(cursor,USER_ID));
        status.setDevId(CursorUtil.getString(cursor,DEV_ID));
        status.setTimeInSec(CursorUtil.getLong(cursor,TIME_IN_SEC));
        status.setStatus(CursorUtil.getString(cursor,DEV_STATUS));
        status.setTemperature(CursorUtil.getString(cursor,DEV_TEMP));
        status.setBattery(CursorUtil.getString(cursor,DEV_BATTERY));
        status.setLocAddress(CursorUtil.getString(cursor,LOC_ADDRESS));
        status.setLocProvince(CursorUtil.getString(cursor,LOC_PROVINCE));
        status.setLocCity(CursorUtil.getString(cursor,LOC_CITY));

        return status;
    }

    /**
     * Mirrors getDbData column for column; a new column must be added to TABLE, here and in
     * getDbData.
     */
    private ContentValues getContentValues(DataBoxStatus boxStatus){
        ContentValues values = new ContentValues();

        values.put(USER_ID, boxStatus.getUserId());
        values.put(DEV_ID, boxStatus.getDevId());
        values.put(TIME_IN_SEC, boxStatus.getTimeInSec());
        values.put(DEV_STATUS, boxStatus.getStatus());
        values.put(DEV_TEMP, boxStatus.getTemperature());
        values.put(DEV_BATTERY, boxStatus.getBattery());
        values.put(LOC_ADDRESS, boxStatus.getLocAddress());
        values.put(LOC_PROVINCE, boxStatus.getLocProvince());
        values.put(LOC_CITY, boxStatus.getLocCity());

        return values;
    }
}
