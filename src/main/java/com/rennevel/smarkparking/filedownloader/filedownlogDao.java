/*
 * Stores per-thread download progress in the filedownlog SQLite table through a supplied
 * SQLiteOpenHelper. Reads build a raw SELECT and map each cursor row to a filedownlog by column
 * position; writes turn an entity into ContentValues and pass it to the static insert0, update0
 * and delete0 helpers. queryToList and queryTotalRows hold the shared static SYNC lock while they
 * run, while query itself and the write methods take no lock. Each write opens a writable database
 * and closes it in finally; bulkInsert and bulkUpdate run their rows inside one transaction.
 */
package com.rennevel.smarkparking.filedownloader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class filedownlogDao {
    /**
     * Used in every generated statement; createTable and dropTable spell the same name literally,
     * so the two must stay in agreement.
     */
    public static final String TABLENAME = "filedownlog";
    /**
     * Static, so one lock is shared by every instance of this class in the process.
     */
    public static final Object SYNC = new Object();
    private final SQLiteOpenHelper mOpenHelper;

    public filedownlogDao(SQLiteOpenHelper oH) {
        this.mOpenHelper = oH;
    }

    /***
     * 列索引
     */
    @SuppressWarnings("unused")
    public static final class COLUMNINDEXS {



        /**
         * Positions match the column order of the SELECT in query; queryToList reads the same
         * order with its own counter.
         */
        public static final int DOWNPATH = 0;
        public static final int THREADID = 1;
        public static final int DOWNLENGTH = 2;
        public static final int ID = 3;
    }

    /***
     * 全列名
     */
    @SuppressWarnings("unused")
    public static final class COLUMNS {

        /**
         * Bracket-quoted identifiers, used both as ContentValues keys and in the "=?" where
         * clauses.
         */
        public static final String DOWNPATH = "[downpath]";
        public static final String THREADID = "[threadid]";
        public static final String DOWNLENGTH = "[downlength]";
        public static final String ID = "[_id]";
    }

    /****
     * 查询,返回Cursor
     *
     * @param selection     条件语句,where后面的条件，如：
     *                      "[id] = ? and [value] = ?"
     *                      "value>?"
     *                      注意，参数值不要带单引号
     * @param selectionArgs 占位对应参数
     * @return
     */
    public Cursor query(String selection, String[] selectionArgs) {
        // The selection is appended as raw SQL; values should go through ? placeholders in
        // selectionArgs. For example selection "[threadid]=?" with {"2"} gives "SELECT
        // [downpath],[threadid],[downlength],[_id] FROM filedownlog WHERE [threadid]=?".
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT [downpath],[threadid],[downlength],[_id] FROM ");
        builder.append(TextUtils.isEmpty(selection) ? TABLENAME : TABLENAME + " WHERE " + selection);

        // The returned cursor belongs to the caller, who must close it; the database is left open
        // here.
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();

        return database.rawQuery(builder.toString(), selectionArgs);
    }

    /****
     * 查询,返回实体集合
     *
     * @param selection     条件语句
     * @param selectionArgs 占位对应参数
     * @return
     */
    public List<filedownlog> queryToList(String selection, String[] selectionArgs) {
        // Returns null, not an empty list, both when nothing matches and when an SQLException
        // occurs.
        Cursor cursor = null;
        List<filedownlog> list = null;

        try {
            synchronized (SYNC) {
                cursor = query(selection, selectionArgs);
                // A cursor with zero rows skips this block and the method ends by returning null.
                if (cursor != null && cursor.getCount() >= 1) {
                    list = new ArrayList<filedownlog>(cursor.getCount());
                    int index = 0;
                    while (cursor.moveToNext()) {
                        filedownlog filedownlog = new filedownlog();
                        // Reset for every row so the four columns are read at positions 0 to 3 in
                        // SELECT order.
                        index = 0;

                        // NULL downpath becomes "" and NULL threadid or downlength becomes 0; _id
                        // is the primary key and is read without a null check.
                        filedownlog.setDownpath(cursor.isNull(index) ? "" : cursor.getString(index));
                        index++;
                        filedownlog.setThreadid(cursor.isNull(index) ? 0 : cursor.getInt(index));
                        index++;
                        filedownlog.setDownlength(cursor.isNull(index) ? 0 : cursor.getInt(index));
                        index++;
                        filedownlog.setId(cursor.getInt(index));
                        index++;

                        list.add(filedownlog);
                    }

                    cursor.close();
                    // Nulling the reference stops the finally block from closing the cursor a
                    // second time.
                    cursor = null;
                    return list;
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }

        return null;
    }

    /***
     * 查询,返回符合条件的第一个实体,通常通过主键查询
     *
     * @param selection
     * @param selectionArgs
     * @return
     */
    public filedownlog queryFirst(String selection, String[] selectionArgs) {
        // With no ORDER BY in the query, when several rows match, the query does not fix which one
        // comes first.
        List<filedownlog> list = queryToList(selection, selectionArgs);

        return (list != null && list.size() > 0 ? list.get(0) : null);
    }

    /***
     * 获取满足查询条件的记录数
     *
     * @param selection
     * @param selectionArgs
     * @return
     */
    public int queryTotalRows(String selection, String[] selectionArgs) {
        // COUNT(*) always yields one row, so moveToFirst normally succeeds; 0 is returned on an
        // SQLException.
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT COUNT(*) FROM ");
        builder.append(TextUtils.isEmpty(selection) ? TABLENAME : TABLENAME + " WHERE " + selection);

        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            synchronized (SYNC) {
                database = mOpenHelper.getReadableDatabase();
                cursor = database.rawQuery(builder.toString(), selectionArgs);
                if (cursor != null && cursor.moveToFirst())
                    return cursor.getInt(0);
                else
                    return 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }

            // Unlike query and queryToList, this method closes the database it opened.
            if (database != null) {
                database.close();
                database = null;
            }
        }

        return 0;
    }

    /****
     * 插入全部字段
     *
     * @param item 实体实例
     * @return
     */
    public boolean insert(filedownlog item) {
        SQLiteDatabase database = null;

        try {
            database = mOpenHelper.getWritableDatabase();
            // insert0 reports success only when SQLite returns a positive row id; -1 means the
            // insert failed.
            return insert0(database, item);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
                database = null;
            }
        }

        return false;
    }

    /****
     * 更新记录
     *
     * @param item 实体实例
     * @return
     */
    public boolean update(filedownlog item) {
        SQLiteDatabase database = null;

        try {
            // Matches the row by the item's _id, so the item needs the id read back from the
            // table; an id that matches no row makes update0 return false.
            database = mOpenHelper.getWritableDatabase();
            return update0(
                    database,
                    item,
                    COLUMNS.ID + "=?",
                    new String[]{String.valueOf(
                            item.getId()
                    )});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
                database = null;
            }
        }

        return false;
    }

    /****
     * 删除记录
     *
     * @param item 实体实例
     * @return
     */
    public boolean delete(filedownlog item) {
        SQLiteDatabase database = null;

        try {
            database = mOpenHelper.getWritableDatabase();
            // Only the item's _id is used; its other fields do not affect which row is removed.
            return delete0(
                    database,
                    COLUMNS.ID + "=?",
                    new String[]{String.valueOf(
                            item.getId()
                    )});
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
                database = null;
            }
        }

        return false;
    }

    private static final boolean insert0(SQLiteDatabase db, filedownlog item) {
        long result = db.insert(TABLENAME, null, tranEntity2CV(item, true));
        return result > 0;
    }

    private static final boolean update0(SQLiteDatabase db, filedownlog item, String whereClause, String[] whereArgs) {
        // Succeeds only when at least one row was changed.
        long result = db.update(TABLENAME, tranEntity2CV(item, false), whereClause, whereArgs);
        return result > 0;
    }

    private static final boolean delete0(SQLiteDatabase db, String whereClause, String[] whereArgs) {
        long result = db.delete(TABLENAME, whereClause, whereArgs);
        return result > 0;
    }

    /****
     * 将实体实例转换成ContentValues集合
     *
     * @param item     实体实例
     * @param isInsert true--为获取Insert操作ContentValues，此时，如果主键是自增的,就不插入
     *                 false--为Update操作获取ContentValues,始终不包括主键
     * @return
     */
    private static final ContentValues tranEntity2CV(filedownlog item, boolean isInsert) {
        // _id is never put, so an insert gets a fresh autoincrement id and an update leaves the
        // existing id unchanged; the capacity of 3 matches the three puts.
        ContentValues cv = new ContentValues(3);

        cv.put(COLUMNS.DOWNPATH, item.getDownpath());
        cv.put(COLUMNS.THREADID, item.getThreadid());
        cv.put(COLUMNS.DOWNLENGTH, item.getDownlength());

        return cv;
    }

    /****
     * 批量插入实体
     *
     * @param list
     * @return
     */
    public boolean bulkInsert(List<filedownlog> list) {
        SQLiteDatabase database = null;

        try {
            database = mOpenHelper.getWritableDatabase();
            // If any insert fails, the method returns before setTransactionSuccessful, so
            // endTransaction in finally rolls back the whole batch; with three items and the
            // second failing, none are kept.
            database.beginTransaction();

            // An empty list commits an empty transaction and returns true; a null list throws
            // NullPointerException, which the SQLException handler does not catch.
            int size = list.size();
            for (int i = 0; i < size; i++) {
                if (!insert0(database, list.get(i)))
                    return false;
            }

            database.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                // endTransaction has to run before close, and it commits only if
                // setTransactionSuccessful was reached.
                database.endTransaction();
                database.close();
                database = null;
            }
        }

        return false;
    }

    /****
     * 批量更新实体
     *
     * @param list
     * @return
     */
    public boolean bulkUpdate(List<filedownlog> list) {
        SQLiteDatabase database = null;

        try {
            database = mOpenHelper.getWritableDatabase();
            database.beginTransaction(); //手动设置开始事务

            // One array is reused, holding the current item's id for each update.
            final String[] whereArgs = new String[1];
            int size = list.size();
            for (int i = 0; i < size; i++) {
                filedownlog item = list.get(i);
                whereArgs[0] = String.valueOf(
                        item.getId()
                );
                // Any row that matches nothing aborts and rolls back every earlier update in the
                // batch.
                if (!update0(database, item, COLUMNS.ID + "=?", whereArgs))
                    return false;
            }

            database.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.endTransaction(); //处理完成
                database.close();
                database = null;
            }
        }

        return false;
    }

    /****
     * 批量删除实体
     *
     * @param list
     * @return
     */
    public boolean bulkDelete(List<filedownlog> list) {
        SQLiteDatabase database = null;

        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("[_id]");
            buffer.append(" IN(");

            // The ids are written into the clause instead of bound as arguments; ids 4 and 7 give
            // "[_id] IN(4, 7 )". An empty list leaves "[_id] IN(", which SQLite rejects with an
            // exception that the SQLException handler catches, so false is returned.
            int size = list.size() - 1;
            for (int i = 0; i <= size; i++) {
                buffer.append(list.get(i).getId());
                buffer.append(i == size ? " )" : ", ");
            }

            database = mOpenHelper.getWritableDatabase();
            // Runs as one statement with no explicit transaction, and returns true if at least one
            // listed id was deleted.
            return delete0(database, buffer.toString(), null);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
                database = null;
            }
        }

        return false;
    }

    /***
     * 删除表
     * @param db
     */
    final static void dropTable(SQLiteDatabase db) {
        // Takes an already-open database and neither opens nor closes it.
        db.execSQL("DROP TABLE IF EXISTS filedownlog;");
    }

    /****
     * 建表
     * @param db
     */
    final static void createTable(SQLiteDatabase db) {
        // Column order matches the SELECT in query; AUTOINCREMENT keeps SQLite from reusing ids of
        // deleted rows, and SQLite does not enforce the 100 in TEXT(100).
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog([downpath] TEXT(100),[threadid] INTEGER,[downlength] INTEGER,[_id] INTEGER PRIMARY KEY AUTOINCREMENT);");
    }
}
