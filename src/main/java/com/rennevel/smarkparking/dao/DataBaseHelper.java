/*
 * Holds one process-wide SQLiteOpenHelper for the lebo.db database at version 1, which getDefault
 * hands out and destroyDefault clears. When the database file is first created, it builds its
 * tables through two DAO classes.
 */
package com.rennevel.smarkparking.dao;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
	/**
	 * 默认的数据库版本号
	 */
	public static final int DEFAULT_VERSION = 1;
	/**
	 * 数据库名称
	 */
	public static final String DATA_BASE_NAME = "lebo.db";
	private DataBaseHelper(Context context,
						   SQLiteDatabase.CursorFactory factory) {
		super(context, DATA_BASE_NAME, factory, DEFAULT_VERSION);
	}
	private DataBaseHelper(Context context,
						   SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		super(context, DATA_BASE_NAME, factory, DEFAULT_VERSION, errorHandler);
	}
	private static DataBaseHelper mSelf;

	/**
	 * The first call builds the helper with the given context and no cursor factory. Later calls
	 * ignore their context argument and return that same helper.
	 */
	public synchronized static DataBaseHelper getDefault(Context context) {
		if (mSelf == null) {
			mSelf = new DataBaseHelper(context, null);
		}
		return mSelf;
	}

	/**
	 * Only clears the reference and does not call close(), so the next getDefault builds a fresh
	 * helper.
	 */
	public synchronized static void destroyDefault() {
		if (mSelf != null) {
			mSelf = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		parklotsHistoryDao.createTable(db);
		SearchRecordDao.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
