/*
 * Wraps one writable SQLiteDatabase handle, taken from the DBHelper singleton when a subclass is
 * constructed, and gives table classes write, query and transaction helpers. The write helpers do
 * nothing when the handle is closed and catch every exception, only printing its stack trace, so
 * callers cannot tell when a write fails. Queries return a cursor the caller must close, or null
 * on error. Transactions need the order begin, mark successful, end, with end placed in a finally
 * block.
 */
package com.pelsalio.qbox_ble.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class BaseDataHelper {


    /**
     * Used by every helper method; set at construction and replaced only by closeDB.
     */
    protected SQLiteDatabase database;

    public SQLiteDatabase getDataBase() {
        return database;
    }

    public BaseDataHelper() {
        database = getWsd();
    }

    private SQLiteDatabase getWsd() {
        return DBHelper.getInstance().getWritableDatabase();
    }

    protected void insert(String tableName, ContentValues cv) {
        try {
            // A null ContentValues is skipped rather than passed to SQLite.
            if (null != cv && database.isOpen())
                database.insert(tableName, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void replace(String tableName, ContentValues cv) {
        try {
            if (null != cv && database.isOpen())
                database.replace(tableName, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void update(String tableName, ContentValues values,String whereClause, String[] whereArgs) {
        try {
            if (database.isOpen()) {
                database.update(tableName, values, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void delete(String tableName, String whereClause, String[] whereArgs) {
        try {
            if (database.isOpen()) {
                database.delete(tableName, whereClause, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void execSQL(String sql) {
        try {
            if (database.isOpen()) {
                database.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the write helpers, this does not check isOpen; a rawQuery failure, such as on a
     * closed handle, is caught and becomes a null return.
     */
    protected Cursor Query(String sql, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    protected Cursor Query(String sql) {
        return Query(sql,null);
    }

    protected void beginTransaction() {
        database.beginTransaction();
    }
    protected void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }
    /**
     * Commits if setTransactionSuccessful was called after beginTransaction, otherwise rolls back;
     * these three methods let exceptions through to the caller.
     */
    protected void endTransaction() {
        database.endTransaction();
    }

    public void closeDB(){
        try {
            // Fetches the handle again from DBHelper and closes it; afterwards the field holds a
            // closed handle, so later writes through this instance are skipped by their isOpen
            // checks.
            database = getWsd();
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
