/*
 * Stores and reads the current user's injection reminder settings in a local SQLite table, with a
 * week view built one day at a time. Writes turn each DataInjectRemindN into ContentValues and
 * pass them to the inherited replace helper, batching lists in a single transaction. Reads go
 * through getFirst or getAll, which LEFT JOIN the medicine table on medicine type so each result
 * also carries the medicine id, the medicine name and a pen type. Most queries are scoped to the
 * logged-in user id taken from AppContext at call time, so results change when the logged-in user
 * changes.
 */
package com.pelsalio.qbox_ble.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.common.util.CursorUtil;
import com.pelsalio.common.util.DateUtil;
import com.pelsalio.common.util.LogUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.AppContext;
import com.pelsalio.qbox_ble.QboxUtil;
import com.pelsalio.qbox_ble.data.bean.DataInjectRemindN;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.pelsalio.qbox_ble.db.Column.Constraint.PRIMARY_KEY;
import static com.pelsalio.qbox_ble.db.Column.DataType.INTEGER;
import static com.pelsalio.qbox_ble.db.Column.DataType.TEXT;

public class TbInjectRemind extends BaseDataHelper {
    public static final String TABLE_NAME = "tb_inject_remind";
    /**
     * Lazily created shared helper; getInstance is synchronized so concurrent first calls cannot
     * build two instances.
     */
    private static TbInjectRemind instance;

    public static final String ID = "id";
    public static final String USER_ID = "user_id";
    public static final String DEV_ID = "dev_id";
    public static final String DATE = "date";
    public static final String MEDI_TYPE = "medicine_type";
    public static final String PEN_TYPE = "pen_type";
    public static final String TEMP_MAX = "temp_max";
    public static final String TEMP_MIN = "temp_min";
    public static final String INJECT_DOSES = "inject_doses";
    public static final String INJECT_TIMES = "inject_times";
    public static final String INJECT_SWITCH = "inject_switch";
    public static final String CREATE_TIME = "create_time";

    public synchronized static TbInjectRemind getInstance() {
        if (instance == null) {
            instance = new TbInjectRemind();
        }
        return instance;
    }

    /**
     * Schema for this table; every column read in getDbData or written in getContentValues must be
     * declared here. The three alarm columns hold the text produced by QboxUtil.getRemindtoDB.
     */
    public static final DBTable TABLE = new DBTable(TABLE_NAME)
            .addColumn(ID, PRIMARY_KEY, TEXT)
            .addColumn(USER_ID, TEXT)
            .addColumn(DEV_ID, TEXT)
            .addColumn(DATE, TEXT)
            .addColumn(MEDI_TYPE,INTEGER)
            .addColumn(PEN_TYPE,INTEGER)
            .addColumn(INJECT_DOSES,TEXT)
            .addColumn(INJECT_TIMES,TEXT)
            .addColumn(INJECT_SWITCH,TEXT)
            .addColumn(TEMP_MAX,INTEGER)
            .addColumn(TEMP_MIN,INTEGER)
            .addColumn(CREATE_TIME,INTEGER);

    /**
     * Writes one remind through the inherited replace helper, with ID as the primary key column.
     */
    public void saveInjectRemind(DataInjectRemindN injectRemind){
        replace(TABLE_NAME, getContentValues(injectRemind));
    }

    public void saveInjectReminds(List<DataInjectRemindN> injectReminds){
        // A null or empty list does nothing and opens no transaction.
        if(injectReminds != null && !injectReminds.isEmpty()){
            try {
                beginTransaction();
                for(DataInjectRemindN remind:injectReminds){
                    replace(TABLE_NAME, getContentValues(remind));
                }
                // Marked successful only after every replace has run; if one throws,
                // endTransaction in finally still runs but without this mark.
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
    }

    public DataInjectRemindN getTodayRemind(){
        // Picks, among the user's rows dated on or before today, the one with the largest create
        // time. Dates are compared as text, so this relies on DateUtil keys sorting in date order.
        // Returns null when no row matches.
        DataInjectRemindN todayData = getFirst(
                String.format(" WHERE %1$s =? AND %2$s <=?  ORDER BY %3$s DESC",
                        USER_ID,DATE,CREATE_TIME),
                new String[]{AppContext.context().getLoginUserId(), DateUtil.getTodayStr()});
        return todayData;
    }

    public long getLastRemindTime(String userId){
        long time = 0;

        // Orders by date, not create time, so the create time returned belongs to the row with the
        // latest date; 0 means the user has no rows.
        String sql = String.format("SELECT %1$s FROM %2$s WHERE %3$s =? ORDER BY %4$s DESC",
                CREATE_TIME, TABLE_NAME, USER_ID, DATE);
        String[] selectArgs = new String[] {userId};
        Cursor cursor = Query(sql, selectArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                time = CursorUtil.getLong(cursor, CREATE_TIME);
            }
            cursor.close();
        }
        return time;
    }

    public List<DataInjectRemindN> getAllReminds(){
        // The cutoff is three calendar months back from now; if the current day does not exist in
        // the earlier month, Calendar clamps it to that month's last day.
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.MONTH,-3);
        String startDate = DateUtil.getDateKeyStr(ca.getTimeInMillis());
        // Newest date first; returns null only if the query gives no cursor, and an empty list
        // when nothing matches.
        List<DataInjectRemindN> remindList = getAll(
                String.format(" WHERE %1$s =?  AND %2$s >=?  ORDER BY %3$s DESC",
                        USER_ID,DATE,DATE),
                new String[]{AppContext.context().getLoginUserId(), startDate} );
        return remindList;
    }

    /**
     * Create times strictly greater than the given time count as not yet uploaded, so passing the
     * last uploaded create time skips that row itself.
     */
    public List<DataInjectRemindN> getUnUploadReminds(long time){
        List<DataInjectRemindN> remindList = getAll(
                String.format(" WHERE %1$s =?  AND %2$s >?  ORDER BY %3$s DESC",
                        USER_ID,CREATE_TIME,CREATE_TIME),
                new String[]{AppContext.context().getLoginUserId(), String.valueOf(time)} );
        return remindList;
    }

    public List<DataInjectRemindN> getWeekRemind(long time){
        // One entry per date key from DateUtil.getDateKeysOfWeek, in that order; an entry is null
        // when no remind is on or before that date.
        List<DataInjectRemindN> remindList = new ArrayList<>();
        List<String> dates = DateUtil.getDateKeysOfWeek(time);
        for (String date:dates){
            // Each day gets the remind in force on that day, that is the latest one dated on or
            // before it, so a single saved remind fills every later day of the week.
            DataInjectRemindN remind = getInjectRemind(date);
            remindList.add(remind);
        }

        return remindList;
    }

    public DataInjectRemindN getInjectRemind(String date) {
        // Ordering by date descending makes the first row the nearest remind dated on or before
        // the given date.
        DataInjectRemindN remindN = getFirst(
                String.format(" WHERE %1$s =?  AND %2$s <=?  ORDER BY %3$s DESC",
                        USER_ID,DATE,DATE),
                new String[]{AppContext.context().getLoginUserId(), date});
        return remindN;
    }

    private DataInjectRemindN getFirst(String condition, String[] args) {
        // LEFT JOIN keeps reminds whose medicine type has no medicine row; medi_id and medi_name
        // are then null and IFNULL falls back to the remind's own pen_type. Callers append their
        // WHERE and ORDER BY text after this base query.
        String sql  = String.format("SELECT remind.* ,medi.%1$s as medi_id,medi.%2$s as medi_name,IFNULL(medi.%3$s,remind.%3$s) as pen_type  FROM %4$s remind LEFT JOIN %5$s medi ON remind.%6$s=medi.%7$s "
                , TbMedicine.ID
                , TbMedicine.NAME
                , TbMedicine.PEN_TYPE
                , TABLE_NAME
                , TbMedicine.TABLE_NAME
                , TbInjectRemind.MEDI_TYPE
                ,TbMedicine.MEDI_TYPE);

        if (!StringUtils.isEmpty(condition)) {
            sql += " " + condition;
        }
        DataInjectRemindN items = null;
        Cursor cursor = Query(sql, args);
        if (cursor != null) {
            // Only the first row is read; the joined medicine fields are set after getDbData so
            // they replace what getDbData put in the pen type.
            if (cursor.moveToFirst()) {
                items = getDbData(cursor);
                items.setMedicineId(CursorUtil.getString(cursor,"medi_id"));
                items.setMedicineName(CursorUtil.getString(cursor,"medi_name"));
                items.setPenType(CursorUtil.getInt(cursor,"pen_type"));
            }
            cursor.close();
        }
        return items;
    }

    private List<DataInjectRemindN> getAll(String condition, String[] args) {
        String sql  = String.format("SELECT remind.* ,medi.%1$s as medi_id,medi.%2$s as medi_name,IFNULL(medi.%3$s,remind.%3$s) as pen_type  FROM %4$s remind LEFT JOIN %5$s medi ON remind.%6$s=medi.%7$s "
                , TbMedicine.ID
                , TbMedicine.NAME
                , TbMedicine.PEN_TYPE
                , TABLE_NAME
                , TbMedicine.TABLE_NAME
                , TbInjectRemind.MEDI_TYPE
                ,TbMedicine.MEDI_TYPE);

        if (!StringUtils.isEmpty(condition)) {
            sql += " " + condition;
        }
        // Stays null only when the query gives no cursor; a query with no rows yields an empty
        // list.
        List<DataInjectRemindN> decodeList = null;
        Cursor cursor = Query(sql, args);
        if (cursor != null) {
            decodeList = new ArrayList<>();
            while (cursor.moveToNext()) {
                DataInjectRemindN remind = getDbData(cursor);
                if(remind!=null){
                    remind.setMedicineId(CursorUtil.getString(cursor,"medi_id"));
                    remind.setMedicineName(CursorUtil.getString(cursor, "medi_name"));
                    remind.setPenType(CursorUtil.getInt(cursor, "pen_type"));
                    decodeList.add(remind);
                }
            }
            cursor.close();
        }
        return decodeList;
    }

    /**
     * Maps the base remind columns; the id column is not read. The three alarm text columns are
     * handed together to QboxUtil.getRemindList, the reverse of the split done in
     * getContentValues.
     */
    private DataInjectRemindN getDbData(Cursor cursor) {
        DataInjectRemindN item = new DataInjectRemindN();
        item.setDate(CursorUtil.getString(cursor, DATE));
        item.setUserId(CursorUtil.getString(cursor, USER_ID));
        item.setDevId(CursorUtil.getString(cursor, DEV_ID));
        item.setMedicineType(CursorUtil.getInt(cursor, MEDI_TYPE));
        item.setPenType(CursorUtil.getInt(cursor, PEN_TYPE));
        item.setTempMax(CursorUtil.getInt(cursor, TEMP_MAX));
        item.setTempMin(CursorUtil.getInt(cursor, TEMP_MIN));
        item.setTimeInSec(CursorUtil.getLong(cursor, CREATE_TIME));
        String doses = CursorUtil.getString(cursor,INJECT_DOSES);
        String times = CursorUtil.getString(cursor,INJECT_TIMES);
        String switchs = CursorUtil.getString(cursor,INJECT_SWITCH);
        item.setAlarms(QboxUtil.getRemindList(doses,times,switchs));
        return item;
    }



    private ContentValues getContentValues(DataInjectRemindN injectRemind) {
        ContentValues values = new ContentValues();
        values.put(ID, injectRemind.getId());
        values.put(USER_ID, injectRemind.getUserId());
        values.put(DEV_ID, injectRemind.getDevId());
        values.put(DATE, injectRemind.getDate());
        values.put(MEDI_TYPE, injectRemind.getMedicineType());
        values.put(PEN_TYPE, injectRemind.getPenType());
        values.put(TEMP_MAX, injectRemind.getTempMax());
        values.put(TEMP_MIN, injectRemind.getTempMin());
        values.put(CREATE_TIME, injectRemind.getTimeInSec());
        // getRemindtoDB is expected to give three strings in the order doses, times, switches.
        List<String> strings = QboxUtil.getRemindtoDB(injectRemind.getAlarms());
        // With any other result the three alarm columns are left out of the values, so they are
        // written as null by the replace.
        if(strings!=null&&strings.size()==3){
            values.put(INJECT_DOSES,strings.get(0));
            values.put(INJECT_TIMES,strings.get(1));
            values.put(INJECT_SWITCH,strings.get(2));
            LogUtil.e("@-----------INJECT_DOSES---------------@:"+strings.get(0));
            LogUtil.e("@-----------INJECT_TIMES---------------@:"+strings.get(1));
            LogUtil.e("@-----------INJECT_SWITCH---------------@:"+strings.get(2));
        }

        return values;
    }
}
