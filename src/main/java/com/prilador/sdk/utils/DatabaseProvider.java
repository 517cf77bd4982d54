/*
 * Keeps one DatabaseHelper for the process behind a synchronized lazy getter. query, insert and
 * update ask the helper for a readable or writable database on every call and pass their arguments
 * straight through.
 */
package com.prilador.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The download records' database (utils/DatabaseHelper), one per process.
 */
public class DatabaseProvider {
	private static DatabaseProvider provider;
	private final DatabaseHelper helper;

	private DatabaseProvider(Context context) {
		// Uses the application context so the singleton does not hold on to whatever Activity
		// first asked for it.
		helper = new DatabaseHelper(context.getApplicationContext());
	}

	public static synchronized DatabaseProvider getDBProvider(Context context) {
		if (provider == null) {
			provider = new DatabaseProvider(context);
		}
		return provider;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return helper.getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public long insert(String table, ContentValues values) {
		return helper.getWritableDatabase().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(table, values, whereClause, whereArgs);
	}
}
