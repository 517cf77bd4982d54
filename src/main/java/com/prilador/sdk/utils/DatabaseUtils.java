/*
 * Wraps the records table with static helpers that turn Record objects into ContentValues and
 * cursor rows back into Record objects, all through the DatabaseProvider obtained for the given
 * Context. Every method holds the DatabaseUtils.class monitor, either in a synchronized block or
 * as a synchronized static method, so calls from different threads run one at a time. insertRecord
 * works as an upsert keyed by url, updateRecord and updateTaskid patch a row by id,
 * updateDayOfYear stamps rows with today's value, and the get methods read rows by url, package,
 * id, report flag or day. Each query cursor is closed after reading when it is non-null.
 */
package com.prilador.sdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.prilador.sdk.DeviceInfo;

import java.util.ArrayList;

public class DatabaseUtils {

    /**
     * 插入、更新记录(如果存在相同的url则执行update操作)
     */
    public static long insertRecord(Context context, Record record){
    	// Stays -1 only when record is null; otherwise it becomes the matched row id or whatever
    	// the insert returns.
    	long retId = -1;
        // The lookup and the write share one lock hold, so two calls of this method with the same
        // url cannot both see no row and both insert.
        synchronized (DatabaseUtils.class) {
    		if(record == null){
    			return retId;
    		}
    		//先查询url是否存在
    		DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
			String[] arg = {record.getUrl()};
			// Only _id is projected, since the lookup just decides between update and insert.
			Cursor cursor = dbProvider.query(DatabaseHelper.TABLE_RECORDS, new String[]{DatabaseHelper.COLUMN_ID}, DatabaseHelper.COLUMN_URL +"=?", arg,null);
			if(cursor != null){
    			 int id = -1;
    			 // If several rows share the url, the loop leaves id at the last row returned, so
    			 // only that row is updated.
    			 while (cursor.moveToNext()){
					 id = cursor.getInt(0);
				 }
    			 
    			 if (cursor != null) {
                     cursor.close();
                 }
    			// Update path: dayOfYear and filePath are not written, so their stored values
    			// survive, and pkgName is written only when non-empty, so an empty name never
    			// erases a stored one.
    			if(id != -1){//存在记录，更新
    				ContentValues cv = new ContentValues();
    				cv.put(DatabaseHelper.COLUMN_URL, record.getUrl());
    				if(!TextUtils.isEmpty(record.getPkgName())){
    					cv.put(DatabaseHelper.COLUMN_PKGNAME, record.getPkgName());
    				}
    				cv.put(DatabaseHelper.COLUMN_CNAME, record.getCname());
    				cv.put(DatabaseHelper.COLUMN_IACTION, record.getIaction());
    				cv.put(DatabaseHelper.COLUMN_MD5, record.getApkmd5());
    				cv.put(DatabaseHelper.COLUMN_DOWNSUCC, record.getDownsucc());
    				cv.put(DatabaseHelper.COLUMN_INSTALLSUCC, record.getInstallsucc());
    				cv.put(DatabaseHelper.COLUMN_APPACTIVE, record.getAppactive());
    				cv.put(DatabaseHelper.COLUMN_SIN, record.getSin());
    				cv.put(DatabaseHelper.COLUMN_RPT, record.getRpt());
    				cv.put(DatabaseHelper.COLUMN_APPNAME, record.getAppname());
    				cv.put(DatabaseHelper.COLUMN_APPICON, record.getAppicon());
        				
    				// The matched id is returned whatever count the update reports, even 0.
    				retId = id;
    				// The id is an int read from the cursor, so concatenating it into the WHERE
    				// clause always forms a plain number.
    				int count = dbProvider.update(DatabaseHelper.TABLE_RECORDS, cv, DatabaseHelper.COLUMN_ID +"=" + retId, null);
    				SDKLog.e("DatabaseUtils:insertRecord --> update ", "id " + retId + " count " + count);
    			} else {
    				// No row has this url: unlike the update path this also sets dayOfYear, and an
    				// empty pkgName leaves that column null.
    				ContentValues cv = new ContentValues();
    				cv.put(DatabaseHelper.COLUMN_URL, record.getUrl());
    				if(!TextUtils.isEmpty(record.getPkgName())){
    					cv.put(DatabaseHelper.COLUMN_PKGNAME, record.getPkgName());
    				}
    				cv.put(DatabaseHelper.COLUMN_CNAME, record.getCname());
    				cv.put(DatabaseHelper.COLUMN_IACTION, record.getIaction());
    				cv.put(DatabaseHelper.COLUMN_MD5, record.getApkmd5());
    				cv.put(DatabaseHelper.COLUMN_DOWNSUCC, record.getDownsucc());
    				cv.put(DatabaseHelper.COLUMN_INSTALLSUCC, record.getInstallsucc());
    				cv.put(DatabaseHelper.COLUMN_APPACTIVE, record.getAppactive());
    				cv.put(DatabaseHelper.COLUMN_SIN, record.getSin());
    				cv.put(DatabaseHelper.COLUMN_RPT, record.getRpt());
    				cv.put(DatabaseHelper.COLUMN_APPNAME, record.getAppname());
    				cv.put(DatabaseHelper.COLUMN_APPICON, record.getAppicon());
        			cv.put(DatabaseHelper.COLUMN_DAYOFYEAR, record.getDayofyear());
    				retId = dbProvider.insert(DatabaseHelper.TABLE_RECORDS, cv);
    				SDKLog.e("DatabaseUtils:insertRecord --> insert ", "retId " + retId);
    			}
			} else {
				// Reached when the query yields no cursor; it inserts the same values as the
				// insert branch above.
				ContentValues cv = new ContentValues();
				cv.put(DatabaseHelper.COLUMN_URL, record.getUrl());
				if(!TextUtils.isEmpty(record.getPkgName())){
					cv.put(DatabaseHelper.COLUMN_PKGNAME, record.getPkgName());
				}
				cv.put(DatabaseHelper.COLUMN_CNAME, record.getCname());
				cv.put(DatabaseHelper.COLUMN_IACTION, record.getIaction());
				cv.put(DatabaseHelper.COLUMN_MD5, record.getApkmd5());
				cv.put(DatabaseHelper.COLUMN_DOWNSUCC, record.getDownsucc());
				cv.put(DatabaseHelper.COLUMN_INSTALLSUCC, record.getInstallsucc());
				cv.put(DatabaseHelper.COLUMN_APPACTIVE, record.getAppactive());
				cv.put(DatabaseHelper.COLUMN_SIN, record.getSin());
				cv.put(DatabaseHelper.COLUMN_RPT, record.getRpt());
    			cv.put(DatabaseHelper.COLUMN_APPNAME, record.getAppname());
				cv.put(DatabaseHelper.COLUMN_APPICON, record.getAppicon());
    			cv.put(DatabaseHelper.COLUMN_DAYOFYEAR, record.getDayofyear());
				retId = dbProvider.insert(DatabaseHelper.TABLE_RECORDS, cv);
				SDKLog.e("DatabaseUtils:insertRecord --> else insert ", "retId " + retId);
			}
        }
		return retId;
	}
    
    /**
     * Declared synchronized static, so it takes the same DatabaseUtils.class lock as the
     * block-synchronized methods. It writes only pkgName (when non-empty), filePath and dayOfYear
     * into the row with this id. For id 7 and an update count of 1 it returns 7; for an id with no
     * row the count is 0 and it returns -1.
     */
    public synchronized static long updateRecord(Context context, Record record, long id){
    	long retId = -1;
		if(record == null){
			return retId;
		}
		DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
		
		String[] arg = {String.valueOf(id)};
		Cursor cursor = dbProvider.query(DatabaseHelper.TABLE_RECORDS, new String[]{DatabaseHelper.COLUMN_ID}, DatabaseHelper.COLUMN_ID +"=?", arg,null);
		// The query's rows are never read: a non-null cursor alone lets the update run, and the
		// update count decides the result.
		if(cursor != null){
			cursor.close();
			ContentValues cv = new ContentValues();
			if(!TextUtils.isEmpty(record.getPkgName())){
				cv.put(DatabaseHelper.COLUMN_PKGNAME, record.getPkgName());
			}
			cv.put(DatabaseHelper.COLUMN_FILEPATH, record.getFilePath());
			cv.put(DatabaseHelper.COLUMN_DAYOFYEAR, record.getDayofyear());
			int count = dbProvider.update(DatabaseHelper.TABLE_RECORDS, cv, DatabaseHelper.COLUMN_ID +"=" + id, null);
			retId = count > 0 ? id : -1;
           SDKLog.e("DatabaseUtils:insertRecord --> updateRecord ", record.getFilePath() + " id " + retId + " count " + count + record.getPkgName());
		} 
    	return retId;
    }

    /**
     * Collects rows with rpt = 1 and deltimes at most 2 in cursor order, filling every column
     * including the id and deltimes. Returns an empty list, never null, when nothing matches or
     * the query yields no cursor.
     */
    public static ArrayList<Record> getRptRecord(Context context) {
    	ArrayList<Record> recordList = null;
        synchronized (DatabaseUtils.class) {
        	DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
			String[] arg = {String.valueOf(1)};
			// The getInt and getString indices below follow this projection order; adding or
			// moving a column means shifting every index after it.
			Cursor cursor = dbProvider.query(DatabaseHelper.TABLE_RECORDS, new String[]{DatabaseHelper.COLUMN_ID, DatabaseHelper.COLUMN_URL,
					DatabaseHelper.COLUMN_PKGNAME, DatabaseHelper.COLUMN_FILEPATH, DatabaseHelper.COLUMN_CNAME,
					DatabaseHelper.COLUMN_IACTION, DatabaseHelper.COLUMN_MD5, DatabaseHelper.COLUMN_DOWNSUCC,
					DatabaseHelper.COLUMN_INSTALLSUCC, DatabaseHelper.COLUMN_APPACTIVE, DatabaseHelper.COLUMN_SIN,
					DatabaseHelper.COLUMN_RPT, DatabaseHelper.COLUMN_DAYOFYEAR, DatabaseHelper.COLUMN_DEL_TIMES,
					DatabaseHelper.COLUMN_APPNAME, DatabaseHelper.COLUMN_APPICON}, DatabaseHelper.COLUMN_RPT +" = ? and deltimes <= 2 ", arg,null);
			recordList = new ArrayList<Record>();
			while ((cursor != null && cursor.moveToNext())) {
				if(cursor.getInt(0) != -1){
					Record record = new Record();
					record.setId(cursor.getLong(0));
					record.setUrl(cursor.getString(1));
					record.setPkgName(cursor.getString(2));
					record.setFilePath(cursor.getString(3));
					record.setCname(cursor.getString(4));
					record.setIaction(cursor.getString(5));
					record.setApkmd5(cursor.getString(6));
					record.setDownsucc(cursor.getString(7));
					record.setInstallsucc(cursor.getString(8));
					record.setAppactive(cursor.getString(9));
					record.setSin(cursor.getInt(10));
					record.setRpt(cursor.getInt(11));
					record.setDayofyear(cursor.getInt(12));
					// Index 13 is deltimes here only; the other readers leave it out, which moves
					// appname and appicon to 13 and 14.
					record.setDelTimes(cursor.getInt(13));
					record.setAppname(cursor.getString(14));
					record.setAppicon(cursor.getString(15));
					recordList.add(record);
				}
			}
			if (cursor != null) {
	            cursor.close();
	        }
        }
		return recordList;
	
	}
    
    
    /**
     * Returns each row whose dayOfYear equals DeviceInfo.getToday(), with the id set, as an empty
     * list when none match. deltimes is not projected, so the Records keep their default delTimes.
     */
    public static ArrayList<Record> getRecentRecords(Context context) {
    	ArrayList<Record> recordList = null;
        synchronized (DatabaseUtils.class) {
        	DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
			String[] arg = {String.valueOf(DeviceInfo.getToday())};
			Cursor cursor = dbProvider.query(DatabaseHelper.TABLE_RECORDS, new String[]{DatabaseHelper.COLUMN_ID, DatabaseHelper.COLUMN_URL,
					DatabaseHelper.COLUMN_PKGNAME, DatabaseHelper.COLUMN_FILEPATH, DatabaseHelper.COLUMN_CNAME,
					DatabaseHelper.COLUMN_IACTION, DatabaseHelper.COLUMN_MD5, DatabaseHelper.COLUMN_DOWNSUCC,
					DatabaseHelper.COLUMN_INSTALLSUCC, DatabaseHelper.COLUMN_APPACTIVE, DatabaseHelper.COLUMN_SIN,
					DatabaseHelper.COLUMN_RPT, DatabaseHelper.COLUMN_DAYOFYEAR,
					DatabaseHelper.COLUMN_APPNAME, DatabaseHelper.COLUMN_APPICON}, DatabaseHelper.COLUMN_DAYOFYEAR +" = ? ", arg,null);
			// Created before the loop so a null cursor still yields an empty list rather than
			// null.
			recordList = new ArrayList<Record>();
			while ((cursor != null && cursor.moveToNext())) {
				if(cursor.getInt(0) != -1){
					Record record = new Record();
					record.setId(cursor.getLong(0));
					record.setUrl(cursor.getString(1));
					record.setPkgName(cursor.getString(2));
					record.setFilePath(cursor.getString(3));
					record.setCname(cursor.getString(4));
					record.setIaction(cursor.getString(5));
					record.setApkmd5(cursor.getString(6));
					record.setDownsucc(cursor.getString(7));
					record.setInstallsucc(cursor.getString(8));
					record.setAppactive(cursor.getString(9));
					record.setSin(cursor.getInt(10));
					record.setRpt(cursor.getInt(11));
					record.setDayofyear(cursor.getInt(12));
					record.setAppname(cursor.getString(13));
					record.setAppicon(cursor.getString(14));
					recordList.add(record);
				}
			}
			
			if (cursor != null) {
	            cursor.close();
	        }
        }
		return recordList;
	}
    
    /**
     * Looks a record up by exact url; a null or empty url returns null without touching the
     * database. With several matches the last row read wins, and null means no match. The
     * projection stops at dayOfYear and column 0 is only compared, so the Record gets no id,
     * appname or appicon.
     */
    public static Record getRecord(Context context, String url) {
        synchronized (DatabaseUtils.class) {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
			String[] arg = {String.valueOf(url)};
			Cursor cursor = dbProvider.query(DatabaseHelper.TABLE_RECORDS, new String[]{DatabaseHelper.COLUMN_ID, DatabaseHelper.COLUMN_URL,
					DatabaseHelper.COLUMN_PKGNAME, DatabaseHelper.COLUMN_FILEPATH, DatabaseHelper.COLUMN_CNAME,
					DatabaseHelper.COLUMN_IACTION, DatabaseHelper.COLUMN_MD5, DatabaseHelper.COLUMN_DOWNSUCC,
					DatabaseHelper.COLUMN_INSTALLSUCC, DatabaseHelper.COLUMN_APPACTIVE, DatabaseHelper.COLUMN_SIN,
					DatabaseHelper.COLUMN_RPT, DatabaseHelper.COLUMN_DAYOFYEAR}, DatabaseHelper.COLUMN_URL +"=?", arg,null);
			Record record = null;
			while ((cursor != null && cursor.moveToNext())) {
				if(cursor.getInt(0) != -1){
					record = new Record();
					record.setUrl(cursor.getString(1));
					record.setPkgName(cursor.getString(2));
					record.setFilePath(cursor.getString(3));
					record.setCname(cursor.getString(4));
					record.setIaction(cursor.getString(5));
					record.setApkmd5(cursor.getString(6));
                    record.setDownsucc(cursor.getString(7));
					record.setInstallsucc(cursor.getString(8));
					record.setAppactive(cursor.getString(9));
					record.setSin(cursor.getInt(10));
					record.setRpt(cursor.getInt(11));
					record.setDayofyear(cursor.getInt(12));
				}
			}
			
			if (cursor != null) {
                cursor.close();
            }
			return record;
        }
	}
    
    /**
     * Same lookup as getRecord but on pkgName, and it also fills appname and appicon. Rows
     * inserted with an empty pkgName hold null there, which the = ? test never matches, so they
     * cannot be found this way.
     */
    public static Record getRecordByPkg(Context context, String pkgname) {
        synchronized (DatabaseUtils.class) {
            if (TextUtils.isEmpty(pkgname)) {
                return null;
            }
            DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
			String[] arg = {String.valueOf(pkgname)};
			Cursor cursor = dbProvider.query(DatabaseHelper.TABLE_RECORDS, new String[]{DatabaseHelper.COLUMN_ID, DatabaseHelper.COLUMN_URL,
					DatabaseHelper.COLUMN_PKGNAME, DatabaseHelper.COLUMN_FILEPATH, DatabaseHelper.COLUMN_CNAME,
					DatabaseHelper.COLUMN_IACTION, DatabaseHelper.COLUMN_MD5, DatabaseHelper.COLUMN_DOWNSUCC,
					DatabaseHelper.COLUMN_INSTALLSUCC, DatabaseHelper.COLUMN_APPACTIVE, DatabaseHelper.COLUMN_SIN,
					DatabaseHelper.COLUMN_RPT, DatabaseHelper.COLUMN_DAYOFYEAR,
                    DatabaseHelper.COLUMN_APPNAME, DatabaseHelper.COLUMN_APPICON}, DatabaseHelper.COLUMN_PKGNAME +"=?", arg,null);
			Record record = null;
			while ((cursor != null && cursor.moveToNext())) {
				if(cursor.getInt(0) != -1){
					record = new Record();
					record.setUrl(cursor.getString(1));
					record.setPkgName(cursor.getString(2));
					record.setFilePath(cursor.getString(3));
					record.setCname(cursor.getString(4));
					record.setIaction(cursor.getString(5));
					record.setApkmd5(cursor.getString(6));
                    record.setDownsucc(cursor.getString(7));
					record.setInstallsucc(cursor.getString(8));
					record.setAppactive(cursor.getString(9));
					record.setSin(cursor.getInt(10));
					record.setRpt(cursor.getInt(11));
					record.setDayofyear(cursor.getInt(12));
                    record.setAppname(cursor.getString(13));
                    record.setAppicon(cursor.getString(14));
				}
			}
			
			if (cursor != null) {
                cursor.close();
            }
			return record;
        }
	}
    
    
    /**
     * 更新taskId(保存在deltimes列)
     */
    public synchronized static void updateTaskid(Context context, long id, int taskId){
		// Overwrites deltimes of the row with this id with taskId; an id with no row changes
		// nothing, and the count is only logged.
		DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
		ContentValues cv = new ContentValues();
		cv.put(DatabaseHelper.COLUMN_DEL_TIMES, taskId);
		int count = dbProvider.update(DatabaseHelper.TABLE_RECORDS, cv, DatabaseHelper.COLUMN_ID +"=" + id, null);
        SDKLog.e(" doll", "updateTaskid " + count);
    }

    /**
     * Stamps each listed id with DeviceInfo.getToday(), one update per id, all under a single lock
     * hold; an empty list does nothing and a null list throws NullPointerException at size().
     */
    public static void updateDayOfYear(Context context, ArrayList<Long> recordIds) {
        synchronized (DatabaseUtils.class) {
            DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
            int count;
            for (int i = 0; i < recordIds.size(); ++i) {
                ContentValues cv = new ContentValues();
                cv.put(DatabaseHelper.COLUMN_DAYOFYEAR, DeviceInfo.getToday());

                // A null element concatenates as _id=null, which matches no row, so the update
                // count is 0.
                count = dbProvider.update(DatabaseHelper.TABLE_RECORDS, cv, DatabaseHelper.COLUMN_ID +"=" + String.valueOf(recordIds.get(i)), null);
                SDKLog.e(" doll", "updateDayOfYear " + count);
            }
        }
    }
    
    /**
     * Reads one row by _id and fills every field except the id itself.
     */
    public static Record getRecordById(Context context, long id) {
        synchronized (DatabaseUtils.class) {
            // -1 is what insertRecord and updateRecord return when they write nothing, so it
            // short-circuits to null without a query.
            if (id == -1) {
                return null;
            }
            DatabaseProvider dbProvider = DatabaseProvider.getDBProvider(context);
			String[] arg = {String.valueOf(id)};
			Cursor cursor = dbProvider.query(DatabaseHelper.TABLE_RECORDS, new String[]{DatabaseHelper.COLUMN_ID, DatabaseHelper.COLUMN_URL,
					DatabaseHelper.COLUMN_PKGNAME, DatabaseHelper.COLUMN_FILEPATH, DatabaseHelper.COLUMN_CNAME,
					DatabaseHelper.COLUMN_IACTION, DatabaseHelper.COLUMN_MD5, DatabaseHelper.COLUMN_DOWNSUCC,
					DatabaseHelper.COLUMN_INSTALLSUCC, DatabaseHelper.COLUMN_APPACTIVE, DatabaseHelper.COLUMN_SIN,
					DatabaseHelper.COLUMN_RPT, DatabaseHelper.COLUMN_DAYOFYEAR,
					DatabaseHelper.COLUMN_APPNAME, DatabaseHelper.COLUMN_APPICON}, DatabaseHelper.COLUMN_ID +"=?", arg,null);
			Record record = null;
			while ((cursor != null && cursor.moveToNext())) {
				if(cursor.getInt(0) != -1){
					record = new Record();
					record.setUrl(cursor.getString(1));
					record.setPkgName(cursor.getString(2));
					record.setFilePath(cursor.getString(3));
					record.setCname(cursor.getString(4));
					record.setIaction(cursor.getString(5));
					record.setApkmd5(cursor.getString(6));
					record.setDownsucc(cursor.getString(7));
					record.setInstallsucc(cursor.getString(8));
					record.setAppactive(cursor.getString(9));
					record.setSin(cursor.getInt(10));
					record.setRpt(cursor.getInt(11));
					record.setDayofyear(cursor.getInt(12));
					record.setAppname(cursor.getString(13));
                    record.setAppicon(cursor.getString(14));
				}
			}
			if (cursor != null) {
                cursor.close();
            }
			return record;
        }
	}
}
