/*
 * Opens a per-account SQLite file named from the static dbName plus "_act.db" and keeps one status
 * row per did in one table. setDbName must come before open, because open builds the helper from
 * dbName. Since dbName is static, setting it on one instance changes the file any later open uses
 * on every instance, and every data method needs open first.
 */
package vstc.GENIUS.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 待同步推送用户的摄像机（每个账号一个数据库文件，setDbName）。
 */
public class ACTOneByOneDB {
    private static final int DB_VERSION = 1;
    private static final String TABLE_CHECK = "changeclientcheck";

    // 账号数据库名，未设置时用默认名
    private static String dbName = "vstarcam";

    private final Context mContext;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context, String name) {
            // With the default name the file is vstarcam_act.db.
            super(context, name + "_act.db", null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CHECK + " (did TEXT, status INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public ACTOneByOneDB(Context context) {
        mContext = context;
    }

    public void setDbName(String name) {
        dbName = name;
    }

    public synchronized ACTOneByOneDB open() {
        mDbHelper = new DatabaseHelper(mContext, dbName);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public synchronized void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Deleting before inserting keeps at most one row per did; the result is the new row id, or -1
     * when the insert fails.
     */
    public synchronized long saveChangeClientCheck(String did, int status) {
        mDb.delete(TABLE_CHECK, "did = ?", new String[]{did});
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("status", status);
        return mDb.insert(TABLE_CHECK, null, values);
    }

    /**
     * The caller must close the returned cursor, which holds at most one row because save replaces
     * old rows.
     */
    public synchronized Cursor getChangeCheck(String did) {
        return mDb.query(TABLE_CHECK, new String[]{"did", "status"}, "did = ?", new String[]{did}, null, null, null);
    }

    /**
     * Returns true only when a row was removed.
     */
    public synchronized boolean deleteChangeClientCheck(String did) {
        return mDb.delete(TABLE_CHECK, "did = ?", new String[]{did}) > 0;
    }
}
