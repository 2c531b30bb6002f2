/*
 * Records events where a device reported an over-temperature reading for the logged-in user and
 * reads them back by time or grouped by day. Writes turn each DataTempOver into ContentValues and
 * go through the inherited replace helper, batching lists in a transaction with an optional
 * callback. Queries filter on the user id from AppContext and on time_in_sec, a time in seconds;
 * the grouped view first fetches the distinct dates of the last three months and then sorts each
 * record into the bucket whose date matches it. getFirst and getAll append a caller-supplied
 * condition to a plain SELECT and map rows through getDbData.
 */
package com.pelsalio.qbox_ble.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.util.CursorUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.data.bean.DataTempOver;
import com.pelsalio.qbox_ble.data.bean.OverTempItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.pelsalio.qbox_ble.db.Column.Constraint.PRIMARY_KEY;
import static com.pelsalio.qbox_ble.db.Column.DataType.INTEGER;
import static com.pelsalio.qbox_ble.db.Column.DataType.TEXT;

public class TbTempOver extends BaseDataHelper {
    public static final String TABLE_NAME = "tb_temp_over";
    private static TbTempOver instance;

    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String DEV_ID = "dev_id";
    public static final String TIME_IN_SEC = "time_in_sec";
    public static final String DATE = "date";
    public static final String OVER_TEMP = "over_temp";

    /**
     * Lazily created shared helper; synchronized so concurrent first calls share one instance.
     */
    public synchronized static TbTempOver getInstance() {
        if (instance == null) {
            instance = new TbTempOver();
        }
        return instance;
    }

    /**
     * Schema for this table; time_in_sec is in seconds, while date is a text key used for grouping
     * by day.
     */
    public static final DBTable TABLE = new DBTable(TABLE_NAME)
            .addColumn(ID, PRIMARY_KEY, TEXT)
            .addColumn(USER_ID, TEXT)
            .addColumn(DEV_ID, TEXT)
            .addColumn(TIME_IN_SEC, INTEGER)
            .addColumn(DATE, TEXT)
            .addColumn(OVER_TEMP, INTEGER);

    /**
     * Writes one record through the inherited replace helper, with ID as the primary key column.
     */
    public void saveTempRecord(DataTempOver tempRecord){
        replace(TABLE_NAME, getContentValues(tempRecord));
    }

    /**
     * A null or empty list does nothing and the callback is not invoked.
     */
    public void saveTempRecords(List<DataTempOver> tempRecords, CallBack callBack){
        if(tempRecords!=null && !tempRecords.isEmpty()){
            try {
                beginTransaction();
                for(DataTempOver tempRecord:tempRecords){
                    replace(TABLE_NAME, getContentValues(tempRecord));
                }
                setTransactionSuccessful();
                // Runs inside the try, after the success mark but before endTransaction in
                // finally; if a replace throws, the callback is skipped.
                if(callBack!=null)
                    callBack.onSuccess(null);
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * Returns null when no dates are found; otherwise one item per date, in the order of
     * getAllTempDates.
     */
    public List<OverTempItem> getGroupedTempRecords(){
        List<OverTempItem> items = null;

        List<String> dateList = getAllTempDates();
        if(dateList!=null && !dateList.isEmpty()){
            items = new ArrayList<>();
            for(String date: dateList){
                OverTempItem item = new OverTempItem();
                item.date = date;
                item.records = new ArrayList<>();
                items.add(item);
            }

            // Cutoff in seconds: milliseconds divided by 1000, so 90,500 ms becomes 90 s. Matches
            // the three-month window used by getAllTempDates.
            Calendar ca = Calendar.getInstance();
            ca.add(Calendar.MONTH,-3);
            List<DataTempOver> dataList = getAll(String.format(
                    " WHERE %1$s =?  AND %2$s >=?  ORDER BY %3$s ASC",
                    USER_ID,TIME_IN_SEC,TIME_IN_SEC),
                    new String[]{AppContext.context().getLoginUserId(),
                            (ca.getTimeInMillis()/1000)+""} );

            // Records are placed by matching their date against the date list; a record whose date
            // is not in the list is dropped. Ascending time order keeps each bucket in time order.
            for(DataTempOver dataTempOver:dataList){
                int pos = dateList.indexOf(dataTempOver.getDate());
                if(pos!=-1){
                    items.get(pos).records.add(dataTempOver);
                }
            }

        }

        return items;
    }
    public  List<String> getAllTempDates(){
        List<String> items = null;

        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.MONTH,-3);
        // GROUP BY date gives one row per date; empty dates are skipped below. Returns null only
        // when the query gives no cursor.
        String sql = String.format("SELECT %1$s FROM %2$s WHERE  %3$s =? AND %4$s >=? GROUP BY %5$s ORDER BY %6$s ASC"
                , DATE, TABLE_NAME, USER_ID,TIME_IN_SEC,DATE,TIME_IN_SEC);
        String[] selectArgs = new String[] {AppContext.context().getLoginUserId(),
                (ca.getTimeInMillis()/1000)+""};
        Cursor cursor = Query(sql, selectArgs);
        if (cursor != null){
            items = new ArrayList<>();
            while (cursor.moveToNext()){
                String date = CursorUtil.getString(cursor, DATE);
                if(!StringUtils.isEmpty(date))
                    items.add(date);
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Only times strictly after the given seconds value are returned, newest first.
     */
    public List<DataTempOver> getUnUploadRecords(long time){
        List<DataTempOver> tempOvers = getAll(String.format(
                " WHERE %1$s =?  AND %2$s >?  ORDER BY %3$s DESC",
                USER_ID,TIME_IN_SEC,TIME_IN_SEC),
                new String[]{AppContext.context().getLoginUserId(),time+""} );
        return tempOvers;
    }

    /**
     * Largest time_in_sec for the user, or 0 when there are no records.
     */
    public long getLastOverTempTime(){

        long time = 0;
        String sql = String.format("SELECT %1$s FROM %2$s WHERE  %3$s =? ORDER BY %4$s DESC"
                , TIME_IN_SEC,TABLE_NAME, USER_ID, TIME_IN_SEC);
        String[] selectArgs = new String[] {AppContext.context().getLoginUserId()};
        Cursor cursor = Query(sql, selectArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                time = CursorUtil.getLong(cursor, TIME_IN_SEC);
            }
            cursor.close();
        }
        return time;
    }
    /**
     * Newest record of the user by time, or null when there is none.
     */
    public DataTempOver getLastTempRecord(){
       return getFirst(String.format(" WHERE %1$s =?  ORDER BY %2$s DESC",
               USER_ID,TIME_IN_SEC),
               new String[]{AppContext.context().getLoginUserId()});
    }

    /**
     * Maps only the first row; null when there is no row or no cursor.
     */
    private DataTempOver getFirst(String condition, String[] args) {
        String sql  = "SELECT * FROM "+TABLE_NAME;
        if (!StringUtils.isEmpty(condition)) {
            sql += " " + condition;
        }
        DataTempOver items = null;
        Cursor cursor = Query(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items = getDbData(cursor);
            }
            cursor.close();
        }
        return items;
    }

    /**
     * Null only when the query gives no cursor; no rows gives an empty list.
     */
    private List<DataTempOver> getAll(String condition, String[] args) {
        String sql  = "SELECT * FROM "+TABLE_NAME;
        if (!StringUtils.isEmpty(condition)) {
            sql += " " + condition;
        }
        List<DataTempOver> decodeList = null;
        Cursor cursor = Query(sql, args);
        if (cursor != null) {
            decodeList = new ArrayList<>();
            while (cursor.moveToNext()) {
                decodeList.add(getDbData(cursor));
            }
            cursor.close();
        }
        return decodeList;
    }

    /**
     * Maps user, device, time and temperature; the id and date columns are not read here.
     */
    private DataTempOver getDbData(Cursor cursor){
        DataTempOver item = new DataTempOver();
        item.setUserId(CursorUtil.getString(cursor, USER_ID));
        item.setDevId(CursorUtil.getString(cursor, DEV_ID));
        item.setTimeInSec(CursorUtil.getLong(cursor, TIME_IN_SEC));
        item.setOverTemp(CursorUtil.getInt(cursor, OVER_TEMP));
        return  item;
    }

    /**
     * Puts all six declared columns, including the date key used for grouping.
     */
    private ContentValues getContentValues(DataTempOver tempOver) {
        ContentValues values = new ContentValues();
        values.put(ID,tempOver.getId());
        values.put(USER_ID,tempOver.getUserId());
        values.put(DEV_ID,tempOver.getDevId());
        values.put(TIME_IN_SEC,tempOver.getTimeInSec());
        values.put(DATE,tempOver.getDate());
        values.put(OVER_TEMP,tempOver.getOverTemp());

        return values;
    }
}
