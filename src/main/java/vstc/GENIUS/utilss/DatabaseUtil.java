/*
 * Per-account SQLite store for cameras, NVS cameras, sensors, sensor pictures, network marks and
 * infrared/ZigBee devices, built on a SQLiteOpenHelper shared across instances. Which file is used
 * depends on the static dbName: open() reuses the shared helper when the file name matches, or
 * builds a new helper for the new name, and counts references so that close() closes a helper only
 * when its last holder releases it. Every data method uses the database bound by this instance's
 * last open(), so open() must run first. Query methods return cursors that the caller closes;
 * write methods return the new row id or whether any row changed.
 */
package vstc.GENIUS.utilss;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 摄像机数据库：每个账号一个数据库文件（setDbName），保存摄像机、NVS摄像机、传感器、传感器图片、
 * 联网方式标记和红外/ZIGBEE设备。同一数据库的实例共用一个连接，按连接计数 open/close。
 */
public class DatabaseUtil {
    /**
     * onCreate runs only when the file does not yet exist.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_CAMERA = "camera";
    private static final String TABLE_NVS = "nvscamera";
    private static final String TABLE_SENSOR = "sensor";
    private static final String TABLE_SENSOR_PIC = "sensorpic";
    private static final String TABLE_NET_MARK = "netmark";
    private static final String TABLE_RZI = "rzi";
    private static final String TABLE_RZI_ZIGBEE = "rzizigbee";

    // 账号数据库名，未设置时用默认名
    private static String dbName = "vstarcam";
    /**
     * Helper and database shared by all instances for the current dbName; null before the first
     * open and after the last close of that helper.
     */
    private static DatabaseHelper sHelper;
    private static SQLiteDatabase sDb;
    /**
     * Counts opens against the current shared helper; reset to 0 whenever open() replaces the
     * helper.
     */
    private static int openCount;

    private final Context mContext;
    /**
     * This instance's handles. They keep pointing at the helper this instance opened even after
     * dbName changes, so close() releases that same helper.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        final Context appContext;
        /**
         * Number of open calls not yet released by a close on this helper; changed only under the
         * DatabaseUtil class lock.
         */
        int refs;

        DatabaseHelper(Context context, String name) {
            // The file name is name + ".db"; open() compares it with getDatabaseName to detect a
            // change of dbName.
            super(context, name + ".db", null, DB_VERSION);
            appContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Only camera has a primary key, and did is not unique in any table, so did-based
            // updates and deletes affect every matching row.
            db.execSQL("CREATE TABLE " + TABLE_CAMERA + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, did TEXT, user TEXT, pwd TEXT, "
                    + "linktype TEXT, status TEXT, type_zoom INTEGER DEFAULT 0, push1 TEXT, push2 TEXT, doorpush TEXT, pushwx TEXT, "
                    + "cameramac TEXT, defense INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_NVS + " (nvsuid TEXT, did TEXT, name TEXT, user TEXT, pwd TEXT, linktype TEXT, status TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_SENSOR + " (did TEXT, id INTEGER, name TEXT, type INTEGER, sensorid1 INTEGER, "
                    + "sensorid2 INTEGER, sensorid3 INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_SENSOR_PIC + " (did TEXT, path TEXT, type TEXT, date TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_NET_MARK + " (did TEXT, netname TEXT, type INTEGER, sum INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_RZI + " (did TEXT, name TEXT, type TEXT, code TEXT, mode TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_RZI_ZIGBEE + " (did TEXT, type TEXT, mac TEXT, code TEXT, name TEXT, user TEXT)");
        }

        /**
         * Empty, so raising DB_VERSION leaves the tables in existing files as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DatabaseUtil(Context context) {
        // Application context, so the identity check in open() matches across instances and no
        // Activity is retained.
        mContext = context.getApplicationContext();
    }

    public void setDbName(String name) {
        // Uses the same class lock as open() and close(), so a rename cannot interleave with a
        // helper swap.
        synchronized (DatabaseUtil.class) {
            dbName = name;
        }
    }

    public DatabaseUtil open() {
        synchronized (DatabaseUtil.class) {
            String file = dbName + ".db";
            // Reuse needs the same context and file name; for example, after setDbName("u2") while
            // u1 is open, "u2.db" differs from "u1.db", so a new helper is built.
            if (sHelper == null || sHelper.appContext != mContext || !file.equals(sHelper.getDatabaseName())) {
                // A helper still held by other instances stays open for them; their close() calls
                // close it when its refs reach 0.
                if (sHelper != null && sHelper.refs == 0) {
                    sHelper.close();
                }
                sHelper = new DatabaseHelper(mContext, dbName);
                // getWritableDatabase creates the file and runs onCreate on first use.
                sDb = sHelper.getWritableDatabase();
                openCount = 0;
            }
            // Both counters grow on every open, including reuse, so each open() should be matched
            // by exactly one close() on the same instance.
            openCount++;
            sHelper.refs++;
            mHelper = sHelper;
            mDb = sDb;
        }
        return this;
    }

    public void close() {
        synchronized (DatabaseUtil.class) {
            // Does nothing if this instance never opened or its helper has no holders left.
            if (mHelper != null && mHelper.refs > 0) {
                mHelper.refs--;
                // openCount tracks only the current helper; releasing a replaced helper leaves it
                // unchanged.
                if (mHelper == sHelper && openCount > 0) {
                    openCount--;
                }
                // Worked example: A and B open u1 (refs 2), then C opens u2. A.close leaves refs
                // at 1, and B.close reaches 0 and closes the u1 helper without touching the u2
                // statics.
                if (mHelper.refs == 0) {
                    mHelper.close();
                    // Clearing the statics makes the next open() build a fresh helper instead of
                    // handing out a closed one.
                    if (mHelper == sHelper) {
                        sHelper = null;
                        sDb = null;
                    }
                }
            }
        }
    }

    // ---------- 摄像机 ----------

    public long createCamera(String name, String did, String user, String pwd, String linktype,
                             String push1, String push2, String doorPush, String status) {
        // type_zoom and defense take their default of 0, while cameramac and pushwx stay null
        // until updateCameraInfo or updateCameraPushWX sets them. Returns the new row id, or -1 if
        // the insert fails.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("did", did);
        values.put("user", user);
        values.put("pwd", pwd);
        values.put("linktype", linktype);
        values.put("push1", push1);
        values.put("push2", push2);
        values.put("doorpush", doorPush);
        values.put("status", status);
        return mDb.insert(TABLE_CAMERA, null, values);
    }

    /** 列：0 id, 1 name, 2 did, 3 user, 4 pwd, 5 linktype, 6 status, 7 type_zoom */
    public Cursor fetchAllCameras() {
        // Ordered by id, which AUTOINCREMENT raises with each insert, so cameras come back in the
        // order they were added.
        return mDb.query(TABLE_CAMERA, new String[]{"id", "name", "did", "user", "pwd", "linktype", "status", "type_zoom"},
                null, null, null, null, "id");
    }

    /** 列：0 did, 1 pwd */
    public Cursor getPwdCamera() {
        return mDb.query(TABLE_CAMERA, new String[]{"did", "pwd"}, null, null, null, null, null);
    }

    public Cursor getCameraMac(String did) {
        return mDb.query(TABLE_CAMERA, new String[]{"cameramac"}, "did = ?", new String[]{did}, null, null, null);
    }

    public String fetchAllCamerasPush(String did) {
        // Returns push2 from the first row with this did, or null when no row matches or the value
        // is null; unlike the other queries, it closes its own cursor.
        Cursor cursor = mDb.query(TABLE_CAMERA, new String[]{"push2"}, "did = ?", new String[]{did}, null, null, null);
        String push2 = null;
        if (cursor.moveToFirst()) {
            push2 = cursor.getString(0);
        }
        cursor.close();
        return push2;
    }

    /**
     * Matches rows by oldDid and may rewrite did itself; linktype, status, mac, defense and
     * type_zoom are left unchanged.
     */
    public boolean updateCamera(String oldDid, String name, String did, String user, String pwd,
                                String push1, String push2, String doorPush) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("did", did);
        values.put("user", user);
        values.put("pwd", pwd);
        values.put("push1", push1);
        values.put("push2", push2);
        values.put("doorpush", doorPush);
        return mDb.update(TABLE_CAMERA, values, "did = ?", new String[]{oldDid}) > 0;
    }

    /**
     * defense and typeZoom are stored as integers in the columns that were created with a default
     * of 0.
     */
    public boolean updateCameraInfo(String did, String linktype, String mac, int defense, int typeZoom) {
        ContentValues values = new ContentValues();
        values.put("linktype", linktype);
        values.put("cameramac", mac);
        values.put("defense", defense);
        values.put("type_zoom", typeZoom);
        return mDb.update(TABLE_CAMERA, values, "did = ?", new String[]{did}) > 0;
    }

    public boolean updateCameraName(String did, String name) {
        return updateCameraColumn(did, "name", name);
    }

    public boolean updateCameraPwd(String did, String pwd) {
        return updateCameraColumn(did, "pwd", pwd);
    }

    public boolean updateCameraStatus(String did, String status) {
        return updateCameraColumn(did, "status", status);
    }

    public boolean updateCameraPush1(String did, String push) {
        return updateCameraColumn(did, "push1", push);
    }

    public boolean updateCameraDoorPush(String did, String push) {
        return updateCameraColumn(did, "doorpush", push);
    }

    public boolean updateCameraPushWX(String did, String push) {
        return updateCameraColumn(did, "pushwx", push);
    }

    /**
     * Called only by the wrappers above, each with a fixed column name; the value is passed
     * through ContentValues.
     */
    private boolean updateCameraColumn(String did, String column, String value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        return mDb.update(TABLE_CAMERA, values, "did = ?", new String[]{did}) > 0;
    }

    /**
     * Removes camera rows only; NVS, sensor and device rows with the same did remain.
     */
    public boolean deleteCamera(String did) {
        return mDb.delete(TABLE_CAMERA, "did = ?", new String[]{did}) > 0;
    }

    // ---------- NVS 摄像机 ----------

    public long addNVSCameraToDb(String nvsuid, String did, String name, String user, String pwd) {
        // linktype starts as "0" and status stays null.
        ContentValues values = new ContentValues();
        values.put("nvsuid", nvsuid);
        values.put("did", did);
        values.put("name", name);
        values.put("user", user);
        values.put("pwd", pwd);
        values.put("linktype", "0");
        return mDb.insert(TABLE_NVS, null, values);
    }

    /** 列：0 nvsuid, 1 did, 2 name, 3 user, 4 pwd, 5 linktype, 6 status */
    public Cursor getAllNVSCameraFromDb() {
        return mDb.query(TABLE_NVS, new String[]{"nvsuid", "did", "name", "user", "pwd", "linktype", "status"},
                null, null, null, null, null);
    }

    /** 列：0 did */
    public Cursor getCameraByNVSUID(String nvsuid) {
        return mDb.query(TABLE_NVS, new String[]{"did"}, "nvsuid = ?", new String[]{nvsuid}, null, null, null);
    }

    /**
     * Rows are matched by did, not nvsuid, and did itself is not changed; note that did is the
     * second parameter.
     */
    public boolean updateNVSDBCamera(String name, String did, String user, String pwd) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("user", user);
        values.put("pwd", pwd);
        return mDb.update(TABLE_NVS, values, "did = ?", new String[]{did}) > 0;
    }

    public boolean deleteNVSCamera(String did) {
        return mDb.delete(TABLE_NVS, "did = ?", new String[]{did}) > 0;
    }

    // ---------- 传感器 ----------

    public long addSensorToDb(String did, int id, String name, int type, int sensorid1, int sensorid2, int sensorid3) {
        // No key blocks duplicates, so adding the same sensor twice stores two rows.
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("id", id);
        values.put("name", name);
        values.put("type", type);
        values.put("sensorid1", sensorid1);
        values.put("sensorid2", sensorid2);
        values.put("sensorid3", sensorid3);
        return mDb.insert(TABLE_SENSOR, null, values);
    }

    /** 列：0 did, 1 id, 2 name, 3 type, 4 sensorid1, 5 sensorid2, 6 sensorid3 */
    public Cursor getAllNVSSensorFromDb() {
        // Unfiltered: returns sensors for every did.
        return mDb.query(TABLE_SENSOR, new String[]{"did", "id", "name", "type", "sensorid1", "sensorid2", "sensorid3"},
                null, null, null, null, null);
    }

    public boolean deleteSensorByUID(String did) {
        return mDb.delete(TABLE_SENSOR, "did = ?", new String[]{did}) > 0;
    }

    /**
     * date is stored exactly as given, as text.
     */
    public long createSensorPic(String did, String path, String type, String date) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("path", path);
        values.put("type", type);
        values.put("date", date);
        return mDb.insert(TABLE_SENSOR_PIC, null, values);
    }

    // ---------- 联网方式标记 ----------

    public long addNetWorkMark(String did, String netName, int type, int sum) {
        // Inserts without checking for an existing did/netname pair; both update methods below
        // then change every row with that pair.
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("netname", netName);
        values.put("type", type);
        values.put("sum", sum);
        return mDb.insert(TABLE_NET_MARK, null, values);
    }

    /** 列：0 netname, 1 type, 2 sum */
    public Cursor queryNetMarkDB(String did, String netName) {
        // did and netname must both match exactly.
        return mDb.query(TABLE_NET_MARK, new String[]{"netname", "type", "sum"}, "did = ? AND netname = ?",
                new String[]{did, netName}, null, null, null);
    }

    public boolean updateNetMarkSum(String did, String netName, int sum) {
        ContentValues values = new ContentValues();
        values.put("sum", sum);
        return mDb.update(TABLE_NET_MARK, values, "did = ? AND netname = ?", new String[]{did, netName}) > 0;
    }

    public boolean updateNetMarkType(String did, String netName, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        return mDb.update(TABLE_NET_MARK, values, "did = ? AND netname = ?", new String[]{did, netName}) > 0;
    }

    // ---------- 红外设备 ----------

    /** data：did, name, type, code, mode */
    public long insertRZIData(String[] data) {
        // data needs at least 5 elements: a shorter array throws ArrayIndexOutOfBoundsException,
        // and extra elements are ignored.
        ContentValues values = new ContentValues();
        values.put("did", data[0]);
        values.put("name", data[1]);
        values.put("type", data[2]);
        values.put("code", data[3]);
        values.put("mode", data[4]);
        return mDb.insert(TABLE_RZI, null, values);
    }

    public Cursor findRZIDev(String did) {
        // Columns: 0 did, 1 name, 2 type, 3 code, 4 mode.
        return mDb.query(TABLE_RZI, new String[]{"did", "name", "type", "code", "mode"}, "did = ?", new String[]{did},
                null, null, null);
    }

    public boolean deleteRZIDataForDidAndName(String did, String name) {
        // Deletes only rows where both did and name match.
        return mDb.delete(TABLE_RZI, "did = ? AND name = ?", new String[]{did, name}) > 0;
    }

    public long insertRZIZIGBEEData(String did, String type, String mac, String code, String name, String user) {
        ContentValues values = new ContentValues();
        values.put("did", did);
        values.put("type", type);
        values.put("mac", mac);
        values.put("code", code);
        values.put("name", name);
        values.put("user", user);
        return mDb.insert(TABLE_RZI_ZIGBEE, null, values);
    }

    public Cursor findRZIZIGBEEDev(String did) {
        // Columns: 0 did, 1 type, 2 mac, 3 code, 4 name, 5 user.
        return mDb.query(TABLE_RZI_ZIGBEE, new String[]{"did", "type", "mac", "code", "name", "user"}, "did = ?",
                new String[]{did}, null, null, null);
    }

    public boolean deleteRZIZIGBEEDataForDid(String did) {
        // Removes every ZigBee row for this did.
        return mDb.delete(TABLE_RZI_ZIGBEE, "did = ?", new String[]{did}) > 0;
    }
}
