/*
 * Holds a connection to downloaded.db under Constant.DB_DIR_PATH, the file that
 * DataBaseFactory.initDownloaded copies into place. Its download table records which term and unit
 * pairs are done. Call openDownload first. insertDownloadData checks wordHaveInDownload so that
 * each pair is stored once.
 */
package com.renvonor.juniorall.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DataDownloadHelper {
	private Context mContext = null;
	public SQLiteDatabase mSQLiteDatabase = null; 
	
	
	public void openDownload(Context c) throws SQLException {
		try {
			// A failure is swallowed and leaves mSQLiteDatabase null; the later methods then catch
			// the resulting exception.
			mSQLiteDatabase = SQLiteDatabase.openDatabase(Constant.DB_DIR_PATH + "/downloaded.db", null, SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
		}
	}

	public void close() {
		try {
			if(mSQLiteDatabase != null)
				mSQLiteDatabase.close();
		} catch (Exception e) {
			// Only a failing close clears the field; after a normal close it still holds the
			// closed instance.
			mSQLiteDatabase = null;
		}
	}
	
	
	/**
	 * 插入已下载的乐学数据
	 * @param term
	 * @param unit
	 * @return
	 */
	public long insertDownloadData(int term,int unit){
		try {
			// Returns 200 when the pair is already stored, -1 on any exception, and otherwise the
			// new row id.
			if(wordHaveInDownload(term, unit) == true){
				return 200;	//已经收录
			}
			ContentValues values = new ContentValues();
			values.put("term",term);
			values.put("unit", unit);
			return mSQLiteDatabase.insert("download", "_id", values);
		} catch (Exception e) {
		}
		return -1;  //失败
	}
	
	
	/***
	 * 判定当前term和unit是否已经被下载
	 * @param term
	 * @param unit
	 * @return
	 */
	public boolean wordHaveInDownload(int term,int unit){
		try {
			// Any exception, including one from an unopened database, makes the method return
			// false.
			String sql = "select * from download where term=" + term + " and unit=" + unit + " limit 1";
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, null);
			if(cursor.getCount() == 0){
				cursor.close();
				return false;
			}
			cursor.close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
}
