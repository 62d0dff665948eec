/*
 * Wraps one SQLite file, logintoken.db, with three tables: tokens keyed by login type and user, a
 * map from account to database name, and a support flag per did. open must run before any other
 * method, because each one uses mDb. Lookups take the first row the query yields and return a
 * fixed fallback when none match, and the read methods close their cursors before returning.
 */
package vstc.GENIUS.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登录信息数据库：各账号最后一次登录的 authkey、账号对应的摄像机数据库名、以及无需检查的设备。
 */
public class LoginTokenDB {
    private static final String DB_NAME = "logintoken.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_TOKEN = "logintoken";
    private static final String TABLE_DBNAME = "dbname";
    private static final String TABLE_NO_INSPECT = "noinspect";

    private final Context mContext;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_TOKEN + " (type TEXT, user TEXT, token TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_DBNAME + " (user TEXT, dbname TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_NO_INSPECT + " (did TEXT, support INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public LoginTokenDB(Context context) {
        mContext = context;
    }

    public LoginTokenDB open() {
        mDbHelper = new DatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /** 没有保存过时返回 "0" */
    public String getLastLoginToken(String type, String user) {
        // Several rows may match, because saveFristLoginToken inserts without removing older ones;
        // the first row returned wins.
        Cursor cursor = mDb.query(TABLE_TOKEN, new String[]{"token"}, "type = ? AND user = ?", new String[]{type, user},
                null, null, null);
        String token = "0";
        if (cursor.moveToFirst()) {
            token = cursor.getString(0);
        }
        cursor.close();
        return token;
    }

    /**
     * Adds a row even when one already exists for the same type and user, and returns the row id
     * or -1.
     */
    public long saveFristLoginToken(String type, String user, String token) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("user", user);
        values.put("token", token);
        return mDb.insert(TABLE_TOKEN, null, values);
    }

    /**
     * Changes every row with that type and user, and returns false when none exists, in which case
     * nothing is stored.
     */
    public boolean updateLastLoginToken(String type, String user, String token) {
        ContentValues values = new ContentValues();
        values.put("token", token);
        return mDb.update(TABLE_TOKEN, values, "type = ? AND user = ?", new String[]{type, user}) > 0;
    }

    /** 没有保存过时返回 null */
    public String getDBNameByLoginUser(String user) {
        // Uses the same first-row rule as tokens; saveDBNameByLoginUser also inserts without
        // removing older rows for the user.
        Cursor cursor = mDb.query(TABLE_DBNAME, new String[]{"dbname"}, "user = ?", new String[]{user}, null, null, null);
        String name = null;
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    public long saveDBNameByLoginUser(String user, String dbName) {
        ContentValues values = new ContentValues();
        values.put("user", user);
        values.put("dbname", dbName);
        return mDb.insert(TABLE_DBNAME, null, values);
    }

    public long insertNoInspectDid(String did, int support) {
        // Removing first keeps one row per did, so a later call replaces the earlier support
        // value.
        deleteCheck(did);
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("support", support);
        return mDb.insert(TABLE_NO_INSPECT, null, values);
    }

    /** 没有记录时返回 -1 */
    public int checkSuporrtInfo(String did) {
        Cursor cursor = mDb.query(TABLE_NO_INSPECT, new String[]{"support"}, "did = ?", new String[]{did}, null, null, null);
        int support = -1;
        if (cursor.moveToFirst()) {
            support = cursor.getInt(0);
        }
        cursor.close();
        return support;
    }

    /**
     * Returns true only when a row was deleted; insertNoInspectDid ignores this result.
     */
    public boolean deleteCheck(String did) {
        return mDb.delete(TABLE_NO_INSPECT, "did = ?", new String[]{did}) > 0;
    }
}
