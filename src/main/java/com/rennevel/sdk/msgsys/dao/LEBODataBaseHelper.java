/*
 * Opens the SDK's SQLite file lebo_sys.db through one shared helper per process, which getDefault
 * builds lazily and destroyDefault drops. When the file is first created, onCreate builds the
 * msg_entry table through msg_entryDao, which then reads and writes through the helper handed to
 * it.
 */
package com.rennevel.sdk.msgsys.dao;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database Helper for SDK 
 *
 */
public class LEBODataBaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Passed to SQLiteOpenHelper as the schema version; raising it makes the framework call
	 * onUpgrade on an existing file, and that method is empty.
	 */
	public static final int DEFAULT_VERSION = 1;
	/**
	 * 说明数据库名子
	 */
	public static final String DATA_BASE_NAME = "lebo_sys.db";

	/**
	 * 
	 * @param context
	 * @param factory
	 */
	private LEBODataBaseHelper(Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, DATA_BASE_NAME, factory, DEFAULT_VERSION);
	}
	
	private LEBODataBaseHelper(Context context, SQLiteDatabase.CursorFactory factory,DatabaseErrorHandler errorHandler) {
		super(context, DATA_BASE_NAME, factory, DEFAULT_VERSION, errorHandler);
	}
	
	private static LEBODataBaseHelper mSelf;
	
	/**
	 * Get Self Object
	 * @param context param1: context
	 * @return param1: LEBODataBaseHelper
	 */
	public static synchronized LEBODataBaseHelper getDefault(Context context) {
		// Both methods are synchronized on the class, so concurrent first calls build a single
		// helper; later calls ignore their context argument and return the existing one.
		if (mSelf == null) {
			mSelf = new LEBODataBaseHelper(context, null);
		}
		return mSelf;
	}
	
	/**
	 * Destroy Self Object
	 */
	public static synchronized void destroyDefault() {
		// Only drops the reference and does not close the database; the next getDefault builds a
		// new helper.
		if (mSelf != null) {
			mSelf = null;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The framework calls this when the database is first created; IF NOT EXISTS in
		// createTable keeps a repeat call harmless.
		msg_entryDao.createTable(db);
	}

	/*
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
