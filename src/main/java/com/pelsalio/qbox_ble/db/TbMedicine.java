/*
 * Keeps the catalogue of medicines and their pens in a local SQLite table and reads it back as
 * DataMedicine objects. Writes turn each object into ContentValues and pass them to the inherited
 * replace helper, batching lists in one transaction. Reads build a SELECT over the whole table,
 * append an optional condition, and map rows through getDbData. The column name constants are also
 * used by TbInjectRemind to join reminds to medicines on medicine type.
 */
package com.pelsalio.qbox_ble.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.pelsalio.common.util.CursorUtil;
import com.pelsalio.common.util.StringUtils;
import com.pelsalio.qbox_ble.data.bean.DataMedicine;

import java.util.ArrayList;
import java.util.List;

import static com.pelsalio.qbox_ble.db.Column.Constraint.PRIMARY_KEY;
import static com.pelsalio.qbox_ble.db.Column.DataType.INTEGER;
import static com.pelsalio.qbox_ble.db.Column.DataType.TEXT;

public class TbMedicine extends BaseDataHelper {
    /**
     * Name used both here and as the join target in TbInjectRemind queries.
     */
    public static final String TABLE_NAME = "tb_medicine";
    private static TbMedicine instance;

    /**
     * ID, NAME, PEN_TYPE and MEDI_TYPE are referenced by the join in TbInjectRemind, so renaming
     * them changes those queries too.
     */
    public static final String ID = "medicine_id";
    public static final String MEDI_PIC = "medicine_pic";
    public static final String PEN_PIC = "pen_pic";
    public static final String MEDI_TYPE = "medicine_type";
    public static final String NAME = "medicine_name";
    public static final String PEN_TYPE = "pen_type";
    public static final String PEN_NAME = "pen_name";
    public static final String PEN_DESC = "pen_desc";
    public static final String TEMP_MAX = "temp_max";
    public static final String TEMP_MIN = "temp_min";


    /**
     * Lazily created shared helper; synchronized so concurrent first calls share one instance.
     */
    public synchronized static TbMedicine getInstance() {
        if (instance == null) {
            instance = new TbMedicine();
        }
        return instance;
    }

    /**
     * Schema for this table; getDbData and getContentValues read and write exactly these ten
     * columns.
     */
    public static final DBTable TABLE = new DBTable(TABLE_NAME)
            .addColumn(ID, PRIMARY_KEY, TEXT)
            .addColumn(NAME, TEXT)
            .addColumn(MEDI_TYPE, INTEGER)
            .addColumn(MEDI_PIC, TEXT)
            .addColumn(PEN_TYPE,INTEGER)
            .addColumn(PEN_PIC,TEXT)
            .addColumn(PEN_NAME,TEXT)
            .addColumn(PEN_DESC,TEXT)
            .addColumn(TEMP_MAX, INTEGER)
            .addColumn(TEMP_MIN, INTEGER);

    /**
     * Writes one medicine through the inherited replace helper, with medicine_id as the primary
     * key column.
     */
    public void saveMedicine(DataMedicine medicine){
        replace(TABLE_NAME, getContentValues(medicine));
    }
    public void saveMedicines(List<DataMedicine> medicines){
        // A null or empty list does nothing; otherwise all rows are written in one transaction
        // that is only marked successful after the last replace.
        if(medicines != null && !medicines.isEmpty()){
            try {
                beginTransaction();
                for(DataMedicine medicine: medicines){
                    replace(TABLE_NAME, getContentValues(medicine));
                }
                setTransactionSuccessful();
            } finally {
                endTransaction();
            }
        }
    }
    //获取所有药物信息
    public List<DataMedicine> getAllMedicines(){

        // No condition and no arguments, so every row is returned in whatever order SQLite gives.
        return getAll(null,null);
    }

    //获取根据笔类型获取药物信息
    public List<DataMedicine> getMedicinesByPen(int penType){
        // The pen type is bound as a text argument; SQLite compares it against the integer column
        // by column affinity.
        return getAll(
                String.format(" WHERE %s = ? ",
                        PEN_TYPE),
                new String[]{String.valueOf(penType)} );
    }

    //获取所有药笔信息
    public List<DataMedicine> getAllPens(){
        // GROUP BY yields one row per pen type; the other columns of that row come from one of the
        // medicines in the group, not from a chosen one.
        return getAll(" GROUP BY " + PEN_TYPE,null);
    }

    /**
     * Returns the first medicine of the given type, or null when none exists.
     */
    public DataMedicine getMedicineByType(int medicineType){
        return getFirst(
                String.format(" WHERE %s =? ",MEDI_TYPE),
                new String[]{String.valueOf(medicineType)});
    }

    /**
     * The condition is appended after a space; null or empty means no filter. Only the first row
     * is mapped.
     */
    private DataMedicine getFirst(String condition, String[] args) {
        String sql  = "SELECT * FROM "+TABLE_NAME;
        if (!StringUtils.isEmpty(condition)) {
            sql += " " + condition;
        }
        DataMedicine items = null;
        Cursor cursor = Query(sql, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                items = getDbData(cursor);
            }
            cursor.close();
        }
        return items;
    }

    private List<DataMedicine> getAll(String condition, String[] args) {
        String sql  = "SELECT * FROM "+TABLE_NAME;
        if (!StringUtils.isEmpty(condition)) {
            sql += " " + condition;
        }
        // Null only when the query gives no cursor; no matching rows gives an empty list.
        List<DataMedicine> mediList = null;
        Cursor cursor = Query(sql, args);
        if (cursor != null) {
            mediList = new ArrayList<>();
            while (cursor.moveToNext()) {
                DataMedicine medicine = getDbData(cursor);
                mediList.add(medicine);
            }
            cursor.close();
        }
        return mediList;
    }

    /**
     * Reads columns by name, so it works for both the plain SELECT and the GROUP BY result.
     */
    private DataMedicine getDbData(Cursor cursor){
        DataMedicine item = new DataMedicine();
        item.setMedicineId(CursorUtil.getString(cursor, ID));
        item.setMedicineName(CursorUtil.getString(cursor, NAME));
        item.setMedicineType(CursorUtil.getInt(cursor, MEDI_TYPE));
        item.setMedicinePic(CursorUtil.getString(cursor, MEDI_PIC));
        item.setPenType(CursorUtil.getInt(cursor, PEN_TYPE));
        item.setPenPic(CursorUtil.getString(cursor, PEN_PIC));
        item.setPenName(CursorUtil.getString(cursor, PEN_NAME));
        item.setPenDesc(CursorUtil.getString(cursor, PEN_DESC));
        item.setTempMax(CursorUtil.getInt(cursor, TEMP_MAX));
        item.setTempMin(CursorUtil.getInt(cursor, TEMP_MIN));
        return  item;
    }
    /**
     * Puts all ten declared columns, so a replace overwrites every field of the stored medicine.
     */
    private ContentValues getContentValues(DataMedicine medicine) {
        ContentValues values = new ContentValues();
        values.put(ID, medicine.getMedicineId());
        values.put(NAME, medicine.getMedicineName());
        values.put(MEDI_TYPE, medicine.getMedicineType());
        values.put(MEDI_PIC, medicine.getMedicinePic());

        values.put(PEN_TYPE, medicine.getPenType());
        values.put(PEN_PIC, medicine.getPenPic());
        values.put(PEN_NAME, medicine.getPenName());
        values.put(PEN_DESC, medicine.getPenDesc());

        values.put(TEMP_MAX, medicine.getTempMax());
        values.put(TEMP_MIN, medicine.getTempMin());
        return values;
    }
}
