package com.rennevel.sdk.msgsys.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.rennevel.sdk.msgsys.MsgAuth;
import com.rennevel.sdk.msgsys.MsgCloud;
import com.rennevel.sdk.msgsys.MsgParkinglotA;
import com.rennevel.sdk.msgsys.MsgParkinglotP;
import com.rennevel.sdk.msgsys.MsgShop;

import java.util.ArrayList;
import java.util.List;

/**
 *  This Dao is for msg_entry table
 * 
 */
public class msg_entryDao implements IMessageType {

	public static final String TABLENAME = "msg_entry";

	
	/**
	 * Names are bracket-quoted for SQL; ContentValues keys use the same bracketed form, so both
	 * must change together.
	 */
	public final static class COLUMNS{
		public final static String MSGSUBTYPE = "[msgsubtype]";
		public final static String CONTENT = "[content]";
		public final static String PUBLISH_TIME = "[publish_time]";
		public final static String READTAG = "[readtag]";
		public final static String USER_ID = "[user_id]";
		public final static String MSGTYPE = "[msgtype]";
	}
	
	/**
	 * Positions in the SELECT built by query(); reordering that column list without updating these
	 * reads the wrong fields.
	 */
	public final static class COLUMNINDEXS{
		public final static int MSGSUBTYPE = 0;
		public final static int CONTENT = 1;
		public final static int PUBLISH_TIME = 2;
		public final static int READTAG = 3;
		public final static int USER_ID = 4;
		public final static int MSGTYPE = 5;
	}
	
	/**
	 * Every method that opens the shared database locks on this, as each closes it when done; only
	 * a cursor returned by query() is read outside it.
	 */
	public final static Object SYNC = new Object();
	
	
	
	
	private final SQLiteOpenHelper mOpenHelper;

	/**
	 * Construct Method
	 * @param db
	 */
	public msg_entryDao(SQLiteOpenHelper db){
		mOpenHelper = db;
	}
	/**
	 * Query the data from the Database just only one time.
	 * @param select 
	 * @param selectionArgs
	 * @return  the Cursor that is not closed.
	 */
	public Cursor query(String select, String[] selectionArgs) {
		// select is pasted into the WHERE text as is, so values belong in selectionArgs behind "?"
		// placeholders. An empty select reads the whole table. The caller must close the returned
		// cursor.
		StringBuilder sb = new StringBuilder("SELECT ");
		sb.append(
				COLUMNS.MSGSUBTYPE + "," 
				+ COLUMNS.CONTENT + "," 
				+ COLUMNS.PUBLISH_TIME + "," 
				+ COLUMNS.READTAG + "," 
				+ COLUMNS.USER_ID + "," 
				+ COLUMNS.MSGTYPE)
		.append(" FROM ")
		.append(TextUtils.isEmpty(select) ? TABLENAME : TABLENAME + " WHERE " + select);
		
		return mOpenHelper.getReadableDatabase().rawQuery(sb.toString(), selectionArgs);
	}
	
	/**
	 * Query the datas as list from the Database just only one time.
	 * 
	 * @param select 
	 * @param selectionArgs
	 * @return List of the entries.
	 */
	public List<msg_entry> queryToList(String select, String[] selectionArgs) {
		Cursor c = null;
		try {
			synchronized (SYNC) {
				c = this.query(select, selectionArgs);
				// No matching rows gives null, not an empty list; callers must check for null.
				if (c == null || c.getCount() < 1)
					return null;
				
				List<msg_entry> list = new ArrayList<msg_entry>(c.getCount());
				
				while (c.moveToNext()) {
					// Rows with NULL or empty content are skipped, so the list can hold fewer
					// entries than the cursor count, and fewer than queryTotalRows reports.
					if (TextUtils.isEmpty(c.getString(1)))
						continue;
					String type = c.getString(COLUMNINDEXS.MSGTYPE);
					
					msg_entry<?> entry = null;
					if(TYPE_SYSTEM.equals(type))
						entry = new MsgCloud.msg_entry_cloud();
					else if(TYPE_SHOP_DISCOUNT.equals(type))
						entry = new MsgShop.msg_entry_shop();
					else if(TYPE_PARKINGLOT_ACCESS.equals(type))
						entry = new MsgParkinglotA.msg_entry_parkinglota();
					else if(TYPE_PARKINGLOT_PAYMENT.equals(type))
						entry = new MsgParkinglotP.msg_entry_parkinglotp();
					else if(TYPE_VEHICLE_AUTH.equals(type))
						entry = new MsgAuth.msg_entry_auth();
					else
						entry = new msg_entry<Object>() {
							@Override
							public void initEntry(String jsonStr) {
								setTarget(null);
							}
						};
					
					// NULL text columns become "" so the getters never return null for rows read
					// here.
					entry.setMsgsubtype(c.isNull(COLUMNINDEXS.MSGSUBTYPE) ? "" : c.getString(COLUMNINDEXS.MSGSUBTYPE));
					entry.setContent(c.isNull(COLUMNINDEXS.CONTENT) ? "" : c.getString(COLUMNINDEXS.CONTENT));
					entry.setPublish_time(c.isNull(COLUMNINDEXS.PUBLISH_TIME) ? "" : c.getString(COLUMNINDEXS.PUBLISH_TIME));
					entry.setReadtag(c.isNull(COLUMNINDEXS.READTAG) ? 0 : c.getInt(COLUMNINDEXS.READTAG));
					entry.setUserId(c.isNull(COLUMNINDEXS.USER_ID) ? "" : c.getString(COLUMNINDEXS.USER_ID));
					entry.setMsgtype(c.isNull(COLUMNINDEXS.MSGTYPE) ? "" : c.getString(COLUMNINDEXS.MSGTYPE));
					
					list.add(entry);
				}
				
				c.close();
				// Cleared so the finally block does not close the cursor a second time.
				c = null;
				
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		// Also reached after an SQLException, so null means either no rows or a failed query.
		return null;
	}
	
	/**
	 * 
	 * @param select just only one 
	 * @param selectionArgs
	 * @return the first entry.
	 */
	public msg_entry queryFirst(String select, String[] selectionArgs) {
		List<msg_entry> list = this.queryToList(select, selectionArgs);
		// Builds the whole matching list and keeps only the first row; add a LIMIT to select to
		// read less.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}
	
	/**
	 * query total rows for assigned.
	 * @param select
	 * @param selectionArgs
	 * @return the count of the rows for assigned.
	 *   <br/>
	 *   Or zero for exception or can not query the params.
	 */
	public int queryTotalRows(String select, String[] selectionArgs) {
		// Counts every matching row, including those queryToList skips for empty content.
		StringBuilder sb = new StringBuilder("SELECT COUNT(*)");
		sb.append(" FROM ").append(TextUtils.isEmpty(select) ? TABLENAME : TABLENAME + " WHERE " + select);
		
		Cursor c = null;
		SQLiteDatabase db = null;
		
		// The close is under SYNC too, so it never comes while queryToList reads its cursor.
		synchronized (SYNC) {
			try{
				db = mOpenHelper.getReadableDatabase();
				c = db.rawQuery(sb.toString(), selectionArgs);
				
				if(c == null || !c.moveToFirst())
					return 0;
				return c.getInt(0);
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(c != null)
					c.close();
				// Closes the helper's shared database; the next getReadableDatabase or
				// getWritableDatabase call reopens it.
				if(db != null)
					db.close();
			}
		}
		
		return 0;
	}
	
	/**
	 * Insert a new entry into the database.
	 * @param entry
	 * @return Weather insert a new entry into database success or not
	 */
	public boolean insert(msg_entry entry){
		synchronized (SYNC) {
		
			SQLiteDatabase db = null;
		
			try{
				db = mOpenHelper.getWritableDatabase();
				return insertRow(db, entry);
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(db != null)
					db.close();
			}
		
			return false;
		}
	}
	
	/**
	 * Update entry by select for Sql
	 * @param where the condition to update 
	 * @param selectionArgs
	 * @return weather update the database success or not
	 */
	public boolean update(msg_entry entry,String where,String[] selectionArgs){
		synchronized (SYNC) {
			SQLiteDatabase db = null;
		
			try{
				db = mOpenHelper.getWritableDatabase();			
				return updateRows(db, entry, where, selectionArgs);			
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(db != null)
					db.close();
			}
		
			return false;
		}
	}
	
	/**
	 * Delete entry by select for Sql
	 * @param where the condition to delete 
	 * @param selectionArgs
	 * @return weather delete from database success or not
	 */
	public boolean delete(String where,String[] selectionArgs){
		synchronized (SYNC) {
			SQLiteDatabase db = null;
		
			try{
				db = mOpenHelper.getWritableDatabase();				
				return deleteRows(db, where, selectionArgs);				
			}catch(SQLException e){
				e.printStackTrace();
			}finally{
				if(db != null)
					db.close();
			}
		
			return false;
		}
	}
	
	/**
	 * Insert a new row.
	 * @param db
	 * @param entry
	 * @return Weather operate success or not
	 */
	private static final boolean insertRow(SQLiteDatabase db,msg_entry entry){
		// SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so any
		// positive id counts as success.
		return db.insert(TABLENAME, null, tranEntity2CV(entry, true)) > 0;
	}
	
	/**
	 * Updates the existing row meeting the selection criteria.
	 * @param db
	 * @param entry
	 * @param select
	 * @param selectionArgs;
	 * @return Weather operate success or not
	 */
	private static final boolean updateRows(SQLiteDatabase db,msg_entry entry,String select, String[] selectionArgs){
		// All six columns are overwritten from entry, null fields included. A null where updates
		// every row. False means no row matched, not only an error.
		return db.update(TABLENAME, tranEntity2CV(entry, false), select, selectionArgs) > 0;
	}
	
	/**
	 * Deletes the existing row meeting the selection criteria.
	 * @param db
	 * @param select eg. "name = ?"
	 * @param selectionArgs eg. String[] args; args[0] = "name";
	 * @return Weather delete operate success or not
	 */
	private static final boolean deleteRows(SQLiteDatabase db,String select,String[] selectionArgs){
		// A null where deletes every row.
		return db.delete(TABLENAME, select, selectionArgs) > 0;
	}
	
	/**
	 * Transform entity to ContentValues
	 * @param entry
	 * @param ignorePK ignore the primary_key for Sql (true - ignore;false - no ignore;)
	 * @return ContentValues for Android Database Object;
	 */
	private static final ContentValues tranEntity2CV(msg_entry entry,boolean ignorePK){
		// All six columns are written on every call; ignorePK does not change the result because
		// the table has no key column.
		ContentValues cv = new ContentValues(6);
		cv.put(COLUMNS.MSGSUBTYPE,entry.getMsgsubtype());
		cv.put(COLUMNS.CONTENT,entry.getContent());
		cv.put(COLUMNS.PUBLISH_TIME,entry.getPublish_time());
		cv.put(COLUMNS.READTAG,entry.getReadtag());
		cv.put(COLUMNS.USER_ID,entry.getUserId());
		cv.put(COLUMNS.MSGTYPE,entry.getMsgtype());
		return cv;
	}
	
	/**
	 * 
	 * @param entities
	 * @return 
	 */
	public boolean bulkInsert(List<msg_entry> entities) {
		synchronized (SYNC) {
		 
			SQLiteDatabase db = null;
		
			try {
				db = mOpenHelper.getWritableDatabase();
				// All inserts share one transaction: an early return skips setTransactionSuccessful,
				// and endTransaction then rolls back every row already inserted. An empty list commits
				// nothing and returns true.
				db.beginTransaction();
			
				int size = entities.size();
				boolean result;
				for(int i = 0; i < size; i++){
					result = insertRow(db, entities.get(i));
					if(!result)
						return false;
				}
						
				db.setTransactionSuccessful();
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally{
				if(db != null){
					db.endTransaction();	
					db.close();
				}
			}
			return false;
		}
	}

	/**
	 * Bulk update is not supported: a non-empty list is rejected.
	 * @param entities
	 * @return 
	 */
	public boolean bulkUpdate(List<msg_entry> entities) {
		synchronized (SYNC) {
		 
			SQLiteDatabase db = null;
		
			try {
				db = mOpenHelper.getWritableDatabase();
				db.beginTransaction();
			
				// Only an empty list succeeds, and then nothing is written.
				if(entities.size() > 0){
					return false;
				}
						
				db.setTransactionSuccessful();
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally{
				if(db != null){
					db.endTransaction();	
					db.close();
				}
			}
		
			return false;
		}
	}

	/**
	 * Bulk delete is not supported: a non-empty list is rejected.
	 * @param entities
	 * @return 
	 */
	public boolean bulkDelete(List<msg_entry> entities) {
		synchronized (SYNC) {
		 
			SQLiteDatabase db = null;
		
			try {
				db = mOpenHelper.getWritableDatabase();
				db.beginTransaction();
			
				if(entities.size() > 0){
					return false;
				}
						
				db.setTransactionSuccessful();
				return true;
			} catch (SQLException e) {
				e.printStackTrace();
			} finally{
				if(db != null){
					db.endTransaction();	
					db.close();
				}
			}
		
			return false;
		}
	}
	
	/**
	 * Drops the database tables used by msg_entryDao this database.
	 * 
	 * @param sqLiteDatabase
	 */
	static final void dropTable(SQLiteDatabase sqLiteDatabase) {
		StringBuilder builder = new StringBuilder();
		builder.append("DROP TABLE IF EXISTS ").append(TABLENAME).append(";");
		sqLiteDatabase.execSQL(builder.toString());
	}
	
	/**
	 * Creates the database tables used by msg_entryDao.
	 * 
	 * @param sqLiteDatabase
	 */
	static final void createTable(SQLiteDatabase sqLiteDatabase) {
		// There is no primary key or unique constraint, so identical rows can be stored twice, and
		// update and delete can only match rows through their where text.
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLENAME).append("(");
		builder.append(COLUMNS.MSGSUBTYPE).append(" TEXT,")
		.append(COLUMNS.CONTENT).append(" TEXT,")
		.append(COLUMNS.PUBLISH_TIME).append(" TEXT,")
		.append(COLUMNS.READTAG).append(" INTEGER,")
		.append(COLUMNS.USER_ID).append(" TEXT,")
		.append(COLUMNS.MSGTYPE).append(" TEXT")
		.append(");");
		sqLiteDatabase.execSQL(builder.toString());
	}

}
