/*
 * Keeps a history of parking lots in one SQLite table with four TEXT columns (name, address,
 * creation time, id), using an SQLiteOpenHelper supplied by the caller. Reads build a SELECT with
 * an optional raw WHERE clause and map each row into a parklotsBase, turning NULL columns into
 * empty strings. Writes turn an entity into ContentValues and count as successful when at least
 * one row is affected. Most public methods get a database from the helper, run one operation and
 * close it in finally; on SQLException they print the stack trace and return false, null or 0.
 */
package com.rennevel.smarkparking.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.rennevel.sdk.datas.parklotsBase;

import java.util.ArrayList;
import java.util.List;

public class parklotsHistoryDao {

	/**
	 * Static, so every instance of this class locks on the same object, even instances built on
	 * different helpers.
	 */
	public static final Object SYNC = new Object();

    /**
     * 表名
     * 本地历史记录
     */
	public static final String TABLENAME = "parklotsHistory";

	/** 列 */
	public static final class COLUMNS {
        /** 停车场名 */
		public static final String NAME = "[name]";//TEXT
        /** 停车场地址 */
		public static final String ADDR = "[addr]";//TEXT
        /** 创建时间 */
		public static final String CREATE_TIME = "[create_time]";//TEXT
        /** 唯一编码 */
		public static final String ID = "[_id]";//TEXT
	}
	
	/** 列索引 */
	public static final class COLUMNINDEXS {
        /** 停车场名 */
		public static final int NAME = 0;//TEXT
        /** 停车场地址 */
		public static final int ADDR = 1;//TEXT
        /** 创建时间 */
		public static final int CREATE_TIME = 2;//TEXT
        /** 唯一编码 */
		public static final int ID = 3;//TEXT
	}
    
	/**
	 * The helper owns the database. Each method asks it for a handle rather than keeping one in a
	 * field.
	 */
	private final SQLiteOpenHelper mOpenHelper;
	
    /**
     * Constructor
     * @param helper
     */
	public parklotsHistoryDao(SQLiteOpenHelper helper) {
		mOpenHelper = helper;
	}
	
    /**
     * 获取cursor
     * @param where 条件语句
     * @param selectionArgs
     * @return cursor
     */
	public Cursor query(final String where, final String[] selectionArgs) {

		final StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		query.append("[name]");
		query.append(",");
		query.append("[addr]");
		query.append(",");
		query.append("[create_time]");
		query.append(",");
		query.append("[_id]");
		query.append(" FROM ");
		// The where text is placed after WHERE exactly as given, and its ? placeholders are bound
		// from selectionArgs. For example, "name = ?" with {"A"} gives SELECT
		// [name],[addr],[create_time],[_id] FROM parklotsHistory WHERE name = ?.
		query.append(TextUtils.isEmpty(where) ? TABLENAME : TABLENAME + " WHERE " + where);
		
		final SQLiteDatabase database = mOpenHelper.getReadableDatabase();
		// The cursor is returned open and the database is not closed here, so the caller must
		// close the cursor.
		final Cursor cursor = database.rawQuery(query.toString(), selectionArgs);
		return cursor;
	}
    
    /**
     * 获取cursor对象列表
     * @param selection
     * @param selectionArgs
     * @return list<entity>
     */
	public List<parklotsBase> queryToList(final String selection, final String[] selectionArgs) {

		Cursor cursor = null;
		try {
			// Only the reading methods and insert take SYNC. Update and delete run without it.
			synchronized (SYNC) {
                cursor = query(selection, selectionArgs);
                // A query that matches no rows skips this block and the method returns null, not
                // an empty list.
                if (cursor != null && cursor.getCount() >= 1) {
					final List<parklotsBase> list = new ArrayList<parklotsBase>(cursor.getCount());
					while (cursor.moveToNext()) {
						final parklotsBase entity = new parklotsBase();
                        // The COLUMNINDEXS values follow the column order of the SELECT built in
                        // query, so reordering that SELECT means updating those indexes as well.
                        entity.name = (cursor.isNull(COLUMNINDEXS.NAME) ? "" : cursor.getString(COLUMNINDEXS.NAME));
                        entity.addr = (cursor.isNull(COLUMNINDEXS.ADDR) ? "" : cursor.getString(COLUMNINDEXS.ADDR));
                        entity.create_time = (cursor.isNull(COLUMNINDEXS.CREATE_TIME) ? "" : cursor.getString(COLUMNINDEXS.CREATE_TIME));
                        entity.id = (cursor.isNull(COLUMNINDEXS.ID) ? "" : cursor.getString(COLUMNINDEXS.ID));
						
						list.add(entity);
					}
					cursor.close();
					return list;
				}
			}
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	

    /**
     * 根据条件获取第一个满足条件的对象
     * @param selection
     * @param selectionArgs
     * @return
     */
	public parklotsBase queryFirst(final String selection, final String[] selectionArgs) {
		// Every matching row is loaded and only the first is kept. The result is null when nothing
		// matches or the query fails.
		List<parklotsBase> result = queryToList(selection, selectionArgs);
		if(result != null && result.size() > 0) {
			return result.get(0);
		}
		
		return null;
	}

    /**
     * 获取数据总数
     * @param where
     * @param selectionArgs
     * @return
     */
	public int queryTotalRows(final String where, final String[] selectionArgs) {

		final StringBuilder builder = new StringBuilder("SELECT COUNT(*) FROM ");
		builder.append(TextUtils.isEmpty(where) ? TABLENAME : TABLENAME + " WHERE " + where);
		SQLiteDatabase database = null;
		Cursor cursor = null;
		try {
			synchronized (SYNC) {
				database = mOpenHelper.getReadableDatabase();
				cursor = database.rawQuery(builder.toString(), selectionArgs);
				if (cursor != null && cursor.moveToFirst()) {
					// 0 is also returned after an SQLException, so a result of 0 cannot tell an
					// empty match from a failure.
					return cursor.getInt(0);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return 0;
	}
	
    /**
     * 插入一条数据
     * @param entity
     * @return
     */
	public boolean insert(final parklotsBase entity) {
		synchronized (SYNC) {
        SQLiteDatabase database = null;
		try {
            database = mOpenHelper.getWritableDatabase();
			// The database is closed in finally even after a successful insert, and the whole call
			// runs while holding SYNC.
			return insertRow(database, entity);
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return false;
		}
	}
	
    /**
     * 更新一条数据
     * @param entity
     * @param where
     * @param selectionArgs
     * @return
     */
	public boolean update(final parklotsBase entity, final String where, final String[] selectionArgs) {
        SQLiteDatabase database = null;
		try {
            database = mOpenHelper.getWritableDatabase();
            // A null where updates every row. The result is true when at least one row changed.
            return updateRow(database, entity, where, selectionArgs);
        } catch (final SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
		return false;
	}

    /**
     * 删除数据
     * @param where
     * @param selectionArgs
     * @return
     */
	public boolean delete(final String where, final String[] selectionArgs) {
        SQLiteDatabase database = null;
		try {
            database = mOpenHelper.getWritableDatabase();
			// A null where deletes every row, as deleteAll does.
			return deleteRow(database, where, selectionArgs);
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return false;
	}
	
    /**
     * 插入一行
     * @param db
     * @param entity
     * @return true 成功; false 失败
     */
	private static final boolean insertRow(final SQLiteDatabase db, final parklotsBase entity) {

		// SQLiteDatabase.insert returns the new rowid, or -1 on failure. For example, a rowid of 5
		// gives true and -1 gives false.
		return db.insert(TABLENAME, null, tranEntity2CV(entity, true)) > 0L ? true : false;
	}
	
    /**
     * 更新一行数据
     * @param db
     * @param entity
     * @param where
     * @param selectionArgs
     * @return true 成功; false 失败
     */
	private static final boolean updateRow(final SQLiteDatabase db, final parklotsBase entity, final String where, final String[] selectionArgs) {

		// The values include _id, so each matched row also gets its id replaced by entity.id.
		return db.update(TABLENAME, tranEntity2CV(entity, false), where, selectionArgs) > 0 ? true : false;
	}
	
    /**
     * 删除一行数据
     * @param db
     * @param where
     * @param selectionArgs
     * @return true 成功; false 失败
     */
	private static final boolean deleteRow(final SQLiteDatabase db, final String where, final String[] selectionArgs) {

		return db.delete(TABLENAME, where, selectionArgs) > 0 ? true : false;
	}

    /**
     * 将实体转换为contentValues对象
     *
     * @param entity
     * @param isInsert true为插入方法调用, false为更新方法调用
     * @return
     */
	private static final ContentValues tranEntity2CV(final parklotsBase entity, final boolean isInsert) {

		// Capacity 4 matches the four columns. The keys keep their square brackets, which SQLite
		// accepts as quoted identifiers.
		final ContentValues values = new ContentValues(4);
        values.put(COLUMNS.NAME, entity.name);
        values.put(COLUMNS.ADDR, entity.addr);
        values.put(COLUMNS.CREATE_TIME, entity.create_time);
		values.put(COLUMNS.ID, entity.id);
		
		return values;
	}
	
    /**
     * 批量插入
     * @param entityList
     * @return true 成功; false 失败
     */
	public boolean bulkInsert(final List<parklotsBase> entityList) {
        SQLiteDatabase database = null;
		try {
			database = mOpenHelper.getWritableDatabase();
			database.beginTransaction();
			// An empty list inserts nothing, commits and returns true. A null list throws
			// NullPointerException, which is not caught, although finally still ends the
			// transaction and closes the database.
			final int size = entityList.size();
			for (int i = 0; i < size; i++) {
				// Returning here skips setTransactionSuccessful, so endTransaction rolls back the
				// whole batch. For example, with three entities where the second fails, the first
				// insert is undone as well.
				if (!insertRow(database, entityList.get(i))) {
					return false;
				}
			}
            database.setTransactionSuccessful();
			return true;
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return false;
	}

	/**
	 * 批量更新
	 * @param entityList
	 * @return true 成功; false 失败
	 */
	public boolean bulkUpdate(final List<parklotsBase> entityList) {
		SQLiteDatabase database = null;
		try {
			database = mOpenHelper.getWritableDatabase();
			database.beginTransaction();
			// 非空列表不做更新，直接返回失败
			if (entityList.size() > 0) {
				return false;
			}
			// Only an empty list gets this far, so the committed transaction holds no changes.
			database.setTransactionSuccessful();
			return true;
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return false;
	}

    /**
     * 批量删除
     * @param entityList
     * @return true 成功; false 失败
     */
	public boolean bulkDelete(final List<parklotsBase> entityList) {
		SQLiteDatabase database = null;
		try {
			database = mOpenHelper.getWritableDatabase();
			database.beginTransaction();
			// 非空列表不做删除，直接返回失败
			if (entityList.size() > 0) {
				return false;
			}
			// Reached only with an empty list, so nothing is deleted and the call still returns
			// true.
			database.setTransactionSuccessful();
			return true;
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.endTransaction();
				database.close();
			}
		}
		return false;
	}

    /**
     * 删除所有
     * @return true 成功; false 失败
     */
	public boolean deleteAll() {
        SQLiteDatabase database = null;
		try {
            database = mOpenHelper.getWritableDatabase();
            // Returns false when the table is already empty, because zero rows are deleted.
            return deleteRow(database, null, null);
		} catch (final SQLException e) {
			e.printStackTrace();
		} finally {
			if (database != null) {
				database.close();
			}
		}
		return false;
	}
	    
    /**
     * 删除表
     * @param db
     */
	static final void dropTable(final SQLiteDatabase db) {
		// Removes the table and all its rows. IF EXISTS makes the call do nothing when the table
		// is absent.
		db.execSQL("DROP TABLE IF EXISTS parklotsHistory;");
	}

    /**
     * 创建表
     * @param db
     */
	static final void createTable(final SQLiteDatabase db) {
		// The column order here matches COLUMNS. IF NOT EXISTS leaves an existing table untouched,
		// so a changed column list only takes effect after dropTable.
		final StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE IF NOT EXISTS ");
		builder.append("parklotsHistory");
		builder.append("(");
		builder.append("[name]");
		builder.append(" TEXT");
		builder.append(",");
		builder.append("[addr]");
		builder.append(" TEXT");
		builder.append(",");
		builder.append("[create_time]");
		builder.append(" TEXT");
		builder.append(",");
		builder.append("[_id]");
		builder.append(" TEXT");
		builder.append(");");
		db.execSQL(builder.toString());
	}
}
