/*
 * Single SQLite helper for the app database, created lazily under a lock with the application
 * context. On first open it creates each listed table; on a version change it drops every listed
 * table and recreates them, so raising DB_VERSION discards all stored rows.
 */
package com.pelsalio.qbox_ble.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelsalio.qbox_ble.AppContext;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "qbox_ble.db";
    private static final int DB_VERSION = 1;

    /**
     * A table is created or dropped only if it appears here, and tables are created in this order.
     */
    private static final DBTable[] TABLES = {
            TbBleDevice.TABLE,
            TbBoxStatus.TABLE,
            TbInjectRecord.TABLE,
            TbInjectRemind.TABLE,
            TbMedicine.TABLE,
            TbTempOver.TABLE
    };

    private static DBHelper instance;

    public static synchronized DBHelper getInstance() {
        if (instance == null) {
            instance = new DBHelper();
        }
        return instance;
    }

    private DBHelper() {
        super(AppContext.context(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DBTable table : TABLES) {
            db.execSQL(table.getCreateSql());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DBTable table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table.getName());
        }
        onCreate(db);
    }
}
