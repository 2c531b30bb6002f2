/*
 * Persists injection records in tb_inject_record, keyed by a text record id and tagged with user,
 * device, medicine type, dose and a time in seconds. Saves upsert through replace, either singly
 * or as one transaction with an optional success callback. Every list read goes through getAll,
 * which left-joins the medicine table on medicine type so each record also carries a medicine id
 * and name. All queries filter on the logged-in user from AppContext. The range methods take
 * milliseconds and divide by 1000 before comparing with time_in_sec, while getUnUploadRecords
 * takes seconds.
 */
package com.pelsalio.qbox_ble.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.common.network.CallBack;
import com.pelsalio.common.util.CursorUtil;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.data.bean.DataInjectRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TbInjectRecord extends BaseDataHelper {
    public static final String TABLE_NAME = "tb_inject_record";

    /**
     * 注射记录 ID
     */
    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String DEV_ID = "dev_id";
    public static final String TIME_IN_SEC = "time_in_sec";
    public static final String MEDI_TYPE = "medicine_type";
    public static final String DOSE = "dose";


    /**
     * id is a TEXT primary key supplied by the record itself, so a replace with an existing id
     * overwrites that row.
     */
    public static final DBTable TABLE = new DBTable(TABLE_NAME)
            .addColumn(ID, Column.Constraint.PRIMARY_KEY, Column.DataType.TEXT)
            .addColumn(USER_ID, Column.DataType.TEXT)
            .addColumn(DEV_ID, Column.DataType.TEXT)
            .addColumn(TIME_IN_SEC, Column.DataType.INTEGER)
            .addColumn(MEDI_TYPE, Column.DataType.INTEGER)
            .addColumn(DOSE, Column.DataType.TEXT)
            ;

    private static TbInjectRecord instance;

    public static synchronized TbInjectRecord getInstance() {
        if (null == instance) {
            instance = new TbInjectRecord();
        }

        return instance;
    }

    public void saveInjectRecord(DataInjectRecord injectRecord) {
        // Logs the date, time, user id and record id at error level before every single save.
        LogUtil.e("@------保存注射记录 ---------------:@:"+injectRecord.getDate() + injectRecord.getTime() );
        LogUtil.e("@------保存注射记录 ---------------:@:"+injectRecord.getUserId());
        LogUtil.e("@------保存注射记录 ---------------:@:"+injectRecord.getId());
        replace(TABLE_NAME,getContentValues(injectRecord));
    }

    /**
     * Does nothing for a null or empty list, and never calls the callback in that case.
     */
    public void saveInjectRecords(List<DataInjectRecord> injectRecords, CallBack callBack) {
        if(null != injectRecords && !injectRecords.isEmpty()){
            try{
                beginTransaction();
                for(DataInjectRecord record: injectRecords){
                    replace(TABLE_NAME,getContentValues(record));
                }
                setTransactionSuccessful();
                // The callback gets a null argument and runs after the batch is marked successful
                // but before endTransaction commits it.
                if (null != callBack) {
                    callBack.onSuccess(null);
                }
            }catch (Throwable t){
                //发生异常，不回调了，表示失败
            }finally {
                // Any Throwable above is swallowed. If it was thrown before
                // setTransactionSuccessful the batch rolls back; if the callback threw, the batch
                // still commits.
                endTransaction();
            }
        }
    }

    public List<DataInjectRecord> getInjectRecords(){
        Calendar cal = Calendar.getInstance();
        //最近3个月
        cal.add(Calendar.MONTH,-3);

        String condition = String.format(" WHERE %1$s =?  AND %2$s >=?  ORDER BY %3$s DESC",USER_ID,TIME_IN_SEC,TIME_IN_SEC);
        // The calendar cutoff is turned from milliseconds into seconds for time_in_sec; results
        // come newest first.
        String[] args = new String[]{AppContext.context().getLoginUserId(),cal.getTimeInMillis()/1000 + ""};

        return getAll(condition,args);
    }


    public List<DataInjectRecord> getInjectRecords(long start,long end){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH,-3);
        // min stays in milliseconds, the same unit as start and end; a start older than three
        // months is raised to the cutoff, e.g. start 0 becomes min.
        long min = cal.getTimeInMillis();
        if(start < min){
            start = min;
        }
        // %3$s fills both the upper bound and the ORDER BY column, and both are time_in_sec.
        String condition = String.format(" WHERE %1$s =?  AND %2$s >=? AND %3$s <=? ORDER BY %3$s DESC",USER_ID,TIME_IN_SEC,TIME_IN_SEC);
        String[] args = new String[]{AppContext.context().getLoginUserId(),(start/1000) + "",(end/1000) + ""};

        return getAll(condition,args);
    }

    /**
     * 获取未上传的注射记录
     * @param uploadedTime  数据已经上传的最后时间（秒）
     * @return
     */
    public List<DataInjectRecord> getUnUploadRecords(long uploadedTime){
        // Uses strictly greater than the last uploaded second, so a record stamped at that second
        // is not returned again.
        String condition = String.format(" WHERE %1$s =?  AND %2$s >?  ORDER BY %3$s DESC",USER_ID,TIME_IN_SEC,TIME_IN_SEC);
        String[] args = new String[]{AppContext.context().getLoginUserId(),uploadedTime + ""};
        return getAll(condition,args);
    }

    /**
     * 根据输入的时间，获取周，然后取本周的注射记录
     * @param timeInMills
     * @return
     */
    public List<DataInjectRecord> getWeekInjectRecord(long timeInMills){
        // Expects DateUtil to return a non-empty list, because get(0) throws on an empty one.
        List<String> weeks = DateUtil.getDaysOfWeek(timeInMills);

        // The first day with flag true gives the start and the last day with flag false gives the
        // end, both in milliseconds, which getInjectRecordASC divides by 1000.
        long start = DateUtil.getDateMills(weeks.get(0),true);
        long end = DateUtil.getDateMills(weeks.get(weeks.size() - 1),false);

        // Ascending order, unlike the other range reads, so the week's records come oldest first.
        return getInjectRecordASC(start,end);
    }
    /**
     * Same filter as getInjectRecords(start, end), but with no three-month clamp on start.
     */
    public List<DataInjectRecord> getInjectRecordDesc(long start,long end){
        String condition = String.format(" WHERE %1$s =?  AND %2$s >=? AND %3$s <=? ORDER BY %4$s DESC",USER_ID,TIME_IN_SEC,TIME_IN_SEC,TIME_IN_SEC);
        String[] args = new String[]{AppContext.context().getLoginUserId(),(start/1000) + "",(end/1000) + ""};
        return getAll(condition,args);
    }
    public List<DataInjectRecord> getInjectRecordASC(long start,long end){
        String condition = String.format(" WHERE %1$s =?  AND %2$s >=? AND %3$s <=? ORDER BY %4$s ASC",USER_ID,TIME_IN_SEC,TIME_IN_SEC,TIME_IN_SEC);
        String[] args = new String[]{AppContext.context().getLoginUserId(),(start/1000) + "",(end/1000) + ""};
        return getAll(condition,args);
    }

    /**
     * 获取最新的注射记录时间
     * @return  0，表示没有记录
     */
    public long getLastInjectTime(){
        // Stays 0 when the user has no records or the query failed.
        long time = 0;
        String tmpSql = "SELECT %1$s FROM %2$s WHERE  %3$s =? ORDER BY %4$s DESC";
        String sql = String.format(tmpSql, TIME_IN_SEC, TABLE_NAME,USER_ID, TIME_IN_SEC);
        String[] params = {AppContext.context().getLoginUserId()};

        Cursor cursor = Query(sql,params);

        if(null != cursor){
            // Rows are sorted descending, so the first row holds the newest time, in seconds.
            if(cursor.moveToFirst()){
                time = CursorUtil.getLong(cursor,TIME_IN_SEC);
            }
            cursor.close();
        }

        return time;

    }
    private DataInjectRecord getFirst(String condition, String[] params){
        // The LEFT JOIN keeps records that have no matching medicine row; medi_id and medi_name
        // are then NULL, and they are read back by these alias names.
        String tmpSql = "SELECT inject.* ,medi.%1$s as medi_id,medi.%2$s as medi_name  FROM %3$s inject LEFT JOIN %4$s medi ON inject.%5$s=medi.%6$s ";
        String sql = String.format(tmpSql,
                TbMedicine.ID, TbMedicine.NAME,
                TABLE_NAME,TbMedicine.TABLE_NAME,MEDI_TYPE, TbMedicine.MEDI_TYPE);
        if(!StringUtils.isEmpty(condition)){
            sql += (" " + condition);
        }


        DataInjectRecord record = null;
        Cursor cursor = Query(sql, params);
        if (null != cursor) {
            if (cursor.moveToFirst()){
                record = getDbData(cursor);
                record.setMedicineId(CursorUtil.getString(cursor,"medi_id"));
                record.setMedicineName(CursorUtil.getString(cursor,"medi_name"));
            }
            cursor.close();
        }
        return record;
    }
    /**
     * Runs the same joined query as getFirst but maps every row; returns null only when Query
     * failed, and an empty list when nothing matches.
     */
    private List<DataInjectRecord> getAll(String condition,String[] params){
        String tmpSql = "SELECT inject.* ,medi.%1$s as medi_id,medi.%2$s as medi_name  FROM %3$s inject LEFT JOIN %4$s medi ON inject.%5$s=medi.%6$s ";
        String sql = String.format(tmpSql,
                TbMedicine.ID, TbMedicine.NAME,
                TABLE_NAME,TbMedicine.TABLE_NAME,MEDI_TYPE, TbMedicine.MEDI_TYPE);
        if(!StringUtils.isEmpty(condition)){
            sql += (" " + condition);
        }

        List<DataInjectRecord> tmpList = null;
        Cursor cursor = Query(sql, params);
        if (null != cursor) {
            tmpList = new ArrayList<>();

            while(cursor.moveToNext()) {
                DataInjectRecord inject = getDbData(cursor);
                if(null != inject){
                    inject.setMedicineId(CursorUtil.getString(cursor,"medi_id"));
                    inject.setMedicineName(CursorUtil.getString(cursor,"medi_name"));
                    tmpList.add(inject);
                }
            }
            cursor.close();
        }
        return tmpList;

    }
    /**
     * Reads only the inject table's own columns; the callers fill in the medicine id and name from
     * the joined aliases.
     */
    private DataInjectRecord getDbData(Cursor cursor){
        DataInjectRecord record = new DataInjectRecord();

        record.setUserId(CursorUtil.getString(cursor,USER_ID));
        record.setDevId(CursorUtil.getString(cursor,DEV_ID));
        record.setMedicineType(CursorUtil.getInt(cursor,MEDI_TYPE));
        record.setTimeInSec(CursorUtil.getLong(cursor,TIME_IN_SEC));
        record.setDose(CursorUtil.getString(cursor,DOSE));
        return record;
    }

    /**
     * Unlike the box status table, the record id is written here, so the caller-supplied id
     * decides whether replace inserts a new row or overwrites one.
     */
    private ContentValues getContentValues(DataInjectRecord injectRecord){
        ContentValues values = new ContentValues();
        values.put(ID, injectRecord.getId());
        values.put(USER_ID, injectRecord.getUserId());
        values.put(DEV_ID, injectRecord.getDevId());
        values.put(TIME_IN_SEC, injectRecord.getTimeInSec());
        values.put(MEDI_TYPE, injectRecord.getMedicineType());
        values.put(DOSE, injectRecord.getDose());

        return values;
    }
}
