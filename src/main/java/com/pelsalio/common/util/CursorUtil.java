/*
 * Reads one column of the cursor's current row, looked up by column name.
 */
package com.pelsalio.common.util;

import android.database.Cursor;

public class CursorUtil {

	public static String getString(Cursor cursor, String column) {
		// getColumnIndex returns -1 for a name not among the cursor's columns, so the column must
		// be in the query's projection.
		return cursor.getString(cursor.getColumnIndex(column));
	}

	public static int getInt(Cursor cursor, String column) {
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	public static long getLong(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndex(column));
	}
}
