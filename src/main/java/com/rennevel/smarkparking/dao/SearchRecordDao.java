/*
 * Reads and writes SearchRecord rows (lat, name, lon, create time, address) in one SQLite table
 * through a supplied SQLiteOpenHelper. Callers pass a WHERE fragment without the keyword, plus
 * bind arguments. query builds the raw SQL, queryToList maps the cursor rows to entities, and
 * queryFirst takes the first of them. The write methods open a writable database on each call and
 * delegate to static do* helpers, which turn affected-row counts into booleans. They then close
 * the database.
 */
package com.rennevel.smarkparking.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.rennevel.sdk.datas.SearchRecord;

import java.util.ArrayList;
import java.util.List;

public class SearchRecordDao {
	private final SQLiteOpenHelper mOpenHelper;
	public static final Object SYNC = new Object();
	/**
	 * Only keeps the helper; each method opens the database itself when it runs.
	 */
	public SearchRecordDao(final SQLiteOpenHelper openHelper) {
		this.mOpenHelper = openHelper;
	}
	public static final String TABLENAME = "SearchRecord";
	/**
	 * Square brackets quote the identifiers in SQLite. These strings are the ContentValues keys
	 * used by insert and update.
	 */
	public static final class COLUMNS {
		public final static String LAT = "[lat]";
		public final static String NAME = "[name]";
		public final static String LON = "[lon]";
		public final static String CREATE_TIME = "[create_time]";
		public final static String ADDR = "[addr]";
	}
	/**
	 * These positions follow the column order of the SELECT in query, so changing one means
	 * changing the other.
	 */
	public static final class COLUMNINDEXS {
		public final static int LAT = 0;
		public final static int NAME = 1;
		public final static int LON = 2;
		public final static int CREATE_TIME = 3;
		public final static int ADDR = 4;
	}
	/**
	 * 
	 * @param where
	 *            选择条件
	 * @param params
	 *            选择条件的参数
	 * @return Cursor
	 * @note 返回结果为Cursor对象,查询结束后,一定要调用Cursor#close()关闭Cursor
	 */
	public Cursor query(String where, String[] params) {
		// A null or empty where selects every row. Otherwise the fragment is appended as-is, and
		// params bind to its ? placeholders. For example, where "[name] = ?" with params {"x"}
		// gives "SELECT ... FROM SearchRecord WHERE [name] = ?".
		StringBuilder query_str = new StringBuilder("SELECT [lat],[name],[lon],[create_time],[addr]").append(" FROM ")
				.append(TextUtils.isEmpty(where) ? TABLENAME : TABLENAME + " WHERE " + where);
		// Leaves the readable database open, and the caller owns the returned cursor.
		return mOpenHelper.getReadableDatabase().rawQuery(query_str.toString(), params);
	}
	/**
	 * 
	 * @param where
	 *            选择条件
	 * @param params
	 *            选择条件的参数
	 * @return 对象列表
	 */
	public List<SearchRecord> queryToList(String where, String[] params) {
		Cursor c = null;
		try {
			// Only the two read paths and insert lock SYNC. It is static, so the lock spans every
			// instance of this class.
			synchronized (SYNC) {
				c = query(where,  params);
				// A missing cursor or zero rows returns null, not an empty list, so callers must
				// check for null.
				if (c != null && c.getCount() >= 1) {
					List<SearchRecord> results = new ArrayList<SearchRecord>(c.getCount());
					while (c.moveToNext()) {
						SearchRecord entity = new SearchRecord();
						// A NULL coordinate reads as 0 and a NULL text column reads as "". A
						// stored NULL can't be told apart from those values afterwards.
						entity.lat = (c.isNull(COLUMNINDEXS.LAT) ? 0 : c.getDouble(COLUMNINDEXS.LAT));
						entity.name = (c.isNull(COLUMNINDEXS.NAME) ? "" : c.getString(COLUMNINDEXS.NAME));
						entity.lon = (c.isNull(COLUMNINDEXS.LON) ? 0 : c.getDouble(COLUMNINDEXS.LON));
						entity.create_time = (c.isNull(COLUMNINDEXS.CREATE_TIME) ? "" : c.getString(COLUMNINDEXS.CREATE_TIME));
						entity.addr = (c.isNull(COLUMNINDEXS.ADDR) ? "" : c.getString(COLUMNINDEXS.ADDR));

						results.add(entity);
					}
					c.close();
					return results;
				} else {
					return null;
				}
			}
		} catch (final SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (c != null) { c.close(); }
		}
	}
	/**
	 * 
	 * @param where
	 *            选择条件
	 * @param params
	 *            选择条件的参数
	 * @return 返回第一个对象
	 */
	public SearchRecord queryFirst(String where, String[] params) {
		List<SearchRecord> list = queryToList(where, params);
		// Returns null when queryToList gives null or an empty list.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}
	/**
	 * 
	 * @param where
	 *            选择条件
	 * @param params
	 *            选择条件的参数
	 * @return 行数
	 */
	public int queryTotalRows(String where, String[] params) {
		// Handles where the same way as query, but counts the rows instead of selecting them. For
		// example, a null where gives "SELECT COUNT(*) FROM SearchRecord".
		StringBuilder count_sb = new StringBuilder("SELECT COUNT(*)").append(" FROM ").append(TextUtils.isEmpty(where) ? TABLENAME
				: TABLENAME + " WHERE " + where);

		Cursor c = null;
		SQLiteDatabase db = null;
		try {
			synchronized (SYNC) {
				db = mOpenHelper.getReadableDatabase();
				c = db.rawQuery(count_sb.toString(), params);
				// A missing cursor or no first row gives 0, so an error and an empty table both
				// read as 0.
				if (c != null && c.moveToFirst()) {
					return c.getInt(0);
				} else {
					return 0;
				}
			}
		} catch (final SQLException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (c != null) { c.close(); }
			// Closes the database after counting; queryToList leaves it open.
			if (db != null) { db.close(); }
		}
	}
	/**
	 * 
	 * @param entity
	 *            要保存的对象
	 * @return true 表示插入成功，false表示插入失败
	 */
	public boolean insert(SearchRecord entity) {
		synchronized (SYNC) {
			SQLiteDatabase db = null;
			try {
				db = mOpenHelper.getWritableDatabase();
				// True only when SQLiteDatabase.insert returns a row id above 0. That call returns
				// -1 on failure.
				return doInsert(db, entity) ? true : false;
			} catch (final SQLException e) {
				e.printStackTrace();
				return false;
			} finally {
				if (db != null) {db.close();}
			}
		}
	}
	/**
	 * @param entity
	 *            要更新的内容
	 * @param where
	 *            WHERE语句(不加WHERE)
	 * @param params
	 *            参数
	 * @return true 表示有行被更新
	 */
	public boolean update(SearchRecord entity, String where, String[] params) {
		SQLiteDatabase db = null;
		try {
			db = mOpenHelper.getWritableDatabase();
			// True when at least one row matched where. This path takes no SYNC lock.
			return doUpdate(db, entity, where, params) ? true : false;
		} catch(final SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) { db.close(); }
		}
	}
	/**
	 * 
	 * @param where
	 *            删除WHERE语句(不加DELETE FROM TableName WHERE)
	 * @param params
	 *            参数
	 * @return true 表示有行被删除
	 */
	public boolean delete(String where, String[] params) {
		SQLiteDatabase db = null;
		try {
			db = mOpenHelper.getWritableDatabase();
			// The where is the bare condition, with DELETE FROM and WHERE added by
			// SQLiteDatabase.delete.
			return doDelete(db, where, params) ? true : false;
		} catch (final SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {db.close();}
		}
	}
	/**
	 * @note 删除所有
	 * @return true 表示有行被删除
	 */
	public boolean deleteAll() {
		SQLiteDatabase db = null;
		try {
			db = mOpenHelper.getWritableDatabase();
			// A null where and params delete every row. The result is false when the table was
			// already empty.
			return doDelete(db, null, null) ? true : false;
		} catch (final SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {db.close();}
		}
	}

	private static final boolean doInsert(SQLiteDatabase db, SearchRecord entity) {
		return db.insert(TABLENAME, null, tranEntity2CV(entity, /*isInsert?*/true)) > 0 ? true : false;
	}

	private static final boolean doUpdate(SQLiteDatabase db, SearchRecord entity, String where, String[] params) {
		return db.update(TABLENAME, tranEntity2CV(entity, /*isInsert?*/false), where, params) > 0 ? true : false;
	}

	private static final boolean doDelete(SQLiteDatabase db, String where, String[] params) {
		return db.delete(TABLENAME, where, params) > 0 ? true : false;
	}

	/**
	 * Puts all five fields every time, so an update overwrites every column with the entity's
	 * values, including nulls.
	 */
	private static final ContentValues tranEntity2CV(SearchRecord entity, final boolean is_insert) {
		ContentValues cv = new ContentValues(5);
		cv.put(COLUMNS.LAT, entity.lat);
		cv.put(COLUMNS.NAME, entity.name);
		cv.put(COLUMNS.LON, entity.lon);
		cv.put(COLUMNS.CREATE_TIME, entity.create_time);
		cv.put(COLUMNS.ADDR, entity.addr);
		return cv;
	}
	/**
	 * @param entitys
	 *            要保存的对象列表
	 * @return true 表示成功保存，false表示保存失败
	 */
	public boolean bulkInsert(List<SearchRecord> entitys) {
		SQLiteDatabase db = null;
		try {
			db = mOpenHelper.getWritableDatabase();
			// One transaction covers the whole batch. setTransactionSuccessful is reached only if
			// every insert succeeds, so endTransaction in finally rolls back all rows on the first
			// failure or exception.
			db.beginTransaction();

			// An empty list inserts nothing and returns true. A null list throws, because size()
			// is called on it.
			for (int i = 0, N = entitys.size(); i < N; ++i) {
				SearchRecord entity = entitys.get(i);
				if (!doInsert(db, entity)) { return false; }
			}
			db.setTransactionSuccessful();
			return true;
		} catch (final SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	/**
	 * @param entitys
	 *            要更新的对象列表
	 * @return 列表为空时返回true，否则返回false
	 */
	public boolean bulkUpdate(List<SearchRecord> entitys) {
		SQLiteDatabase db = null;
		try {
			db = mOpenHelper.getWritableDatabase();
			db.beginTransaction();
			if (entitys.size() > 0) { return false; }
			db.setTransactionSuccessful();
			return true;
		} catch (final SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	/**
	 * @param entitys
	 *            要删除的对象列表
	 * @return 列表为空时返回true，否则返回false
	 */
	public boolean bulkDelete(List<SearchRecord> entitys) {
		SQLiteDatabase db = null;
		try {
			db = mOpenHelper.getWritableDatabase();
			db.beginTransaction();
			if (entitys.size() > 0) { return false; }
			db.setTransactionSuccessful();
			return true;
		} catch (final SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
	}
	/**
	 * IF EXISTS makes this a no-op when the table is absent.
	 */
	public static final void dropTable(SQLiteDatabase db) {
		final String sql = "DROP TABLE IF EXISTS " + TABLENAME + ";";
		db.execSQL(sql);
	}
	/**
	 * IF NOT EXISTS lets this run on a database that already has the table;
	 * DataBaseHelper.onCreate calls it.
	 */
	public static final void createTable(SQLiteDatabase db) {
		final StringBuilder table_sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(TABLENAME)
				.append("([lat] REAL,[name] TEXT,[lon] REAL,[create_time] TEXT,[addr] TEXT);");

		db.execSQL(table_sql.toString());
	}
}
