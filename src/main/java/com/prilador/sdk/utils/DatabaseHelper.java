/*
 * Defines the SQLite schema for one table of download records, keyed by an autoincrement _id and
 * holding the source url, package name, local apk path, several status fields, a report flag and a
 * day value. The column-name constants are public so that query and update code builds its SQL
 * from the same names the create statement uses.
 */
package com.prilador.sdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "uniplayad.db";

	/**
	 * Schema version handed to SQLiteOpenHelper; when a device holds a database with a lower
	 * version, the framework calls onUpgrade on first open.
	 */
	private static final int VERSION = 6;
	public static final String TABLE_RECORDS = "table_records";//下载记录表
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_PKGNAME = "pkgName";
	public static final String COLUMN_FILEPATH = "filePath";//apk的本地路径
	public static final String COLUMN_CNAME = "cname";
	public static final String COLUMN_IACTION = "iaction";
	/**
	 * DatabaseUtils.updateTaskid stores a task id in this column, and getRptRecord selects only
	 * rows whose value here is at most 2.
	 */
	public static final String COLUMN_DEL_TIMES = "deltimes";
	public static final String COLUMN_DOWNSUCC = "downsucc";
	public static final String COLUMN_INSTALLSUCC = "installsucc";
	public static final String COLUMN_APPACTIVE = "appactive";
	public static final String COLUMN_SIN = "sin";
	public static final String COLUMN_MD5 = "md5";
	public static final String COLUMN_APPNAME = "appname";
	public static final String COLUMN_APPICON = "appicon";
	public static final String COLUMN_RPT = "rpt";//1表示需要上报
	/**
	 * Compared for equality with DeviceInfo.getToday() in getRecentRecords, and overwritten with
	 * that value by updateDayOfYear.
	 */
	public static final String COLUMN_DAYOFYEAR = "dayOfYear";

	// 创建表
	private static final String CREATE_TABLE_RECORDS_SQL = " create table " + " " + TABLE_RECORDS +
			"(" + COLUMN_ID + " integer primary key autoincrement, " +
			COLUMN_URL + " text not null, " +
			COLUMN_PKGNAME + " text, " +
			COLUMN_FILEPATH + " text, " +
			COLUMN_CNAME + " text, " +
			COLUMN_IACTION + " text, " +
			COLUMN_DEL_TIMES  + " integer, " +
			COLUMN_DOWNSUCC  + " text, " +
			COLUMN_INSTALLSUCC  + " text, " +
			COLUMN_APPACTIVE  + " text, " +
			COLUMN_SIN  + " integer, " +
			COLUMN_MD5  + " text, " +
			COLUMN_APPICON  + " text, " +
			COLUMN_APPNAME  + " text, " +
			COLUMN_RPT  + " integer, " +
			COLUMN_DAYOFYEAR + " integer);";

	/**
	 * Passes a null CursorFactory so the default cursor type is used; SQLiteOpenHelper opens or
	 * creates the file on first access, not here.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet, so edits to the create statement reach
	 * fresh installs only.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建表
		db.execSQL(CREATE_TABLE_RECORDS_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
