/*
 * Caches per-device cloud-storage index data in a SQLite database whose file name joins the stored
 * user id with the UID. Two tables share it: the UID table holds one row per hour key with its
 * content and a derived date string, and the UID+"Date" table holds date markers with a has-data
 * flag. saveMapData writes hour rows in one transaction, and isHasData, getListByDate,
 * getHourListByDate and deleteFormDate select those rows by date prefix, while loadMapData selects
 * them by exact hour keys. Date markers are added by insetDate, which must come before out_update
 * can flag them, and are read back by getDateList and getCloudDateList.
 */
package vstc.GENIUS.mvp.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import vstc.GENIUS.bean.CloudDate;
import vstc.GENIUS.bean.reqeust.KeyValue;
import vstc.GENIUS.content.Custom;
import vstc.GENIUS.rx.RxCallBack;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.RecordAlarmTimeSegment;

public class CsMapHelper extends SQLiteOpenHelper {
    private Context context;
    /**
     * Set to the UID in the constructor and concatenated straight into CREATE, query and delete
     * statements, so the UID must be usable as a SQL table name.
     */
    private String TABLE_NAME = "";
    private String CS_ID = "id";
    private String CS_HOUR = "date_hour";
    private String CS_CONTENT = "content";
    private String CS_DATE = "date";


    /**
     * Name of the date-marker table: the UID with "Date" appended.
     */
    private String TABLE_NAME2 = "";
    private String N_DATE = "DATE";
    private String N_HAS_DATA = "HAS_DATA";
    private String N_ID = "id";

    /**
     * Column order here fixes the cursor indexes used below: 0 id, 1 hour key, 2 content, 3 date
     * string.
     */
    private String[] selection = {CS_ID, CS_HOUR, CS_CONTENT, CS_DATE};
    /**
     * Cursor indexes for the marker table: 0 id, 1 date, 2 has-data flag.
     */
    private String[] selection2 = {N_ID, N_DATE, N_HAS_DATA};
    /**
     * getCloudDateList and loadMapData each replace this with a fresh list, so a list returned
     * earlier is not changed by later calls.
     */
    private ArrayList markList;

    /**
     * Each UID gets its own database file, further scoped by the "userid" preference, which falls
     * back to an empty string.
     */
    public CsMapHelper(Context context, String UID) {
        //数据库名为 userid + UID + _CS_Map.db
        super(context, MySharedPreferenceUtil.getString(context, "userid", "") + UID + "_CS_Map.db", null, 1);
        this.context = context;
        TABLE_NAME = UID;
        TABLE_NAME2 = UID + "Date";
    }

    /**
     * Logs the milliseconds elapsed since startTimes, and only when Custom.showLog is set.
     */
    private static void printCostTime(String printType, long startTimes) {
        if (Custom.showLog)
            LogTools.print("消耗时间" + printType + ":" + (System.currentTimeMillis() - startTimes));
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs once when the database file is first created and builds both tables in it; id is an
        // autoincrement key, but saveMapData supplies explicit ids.
        String sql = "CREATE TABLE " + TABLE_NAME + " ("
                + CS_ID + " INTEGER primary key autoincrement, "
                + CS_HOUR + " text , "
                + CS_CONTENT + " text , "
                + CS_DATE + " text "
                + ");";
        sqLiteDatabase.execSQL(sql);

        String sql2 = "CREATE TABLE " + TABLE_NAME2 + " ("
                + N_ID + " INTEGER primary key autoincrement, "
                + N_DATE + " TEXT, "
                + N_HAS_DATA + " INTEGER "
                + ");";
        LogTools.print("TABLE_NAME2:" + TABLE_NAME2);
        sqLiteDatabase.execSQL(sql2);
    }

    /**
     * The schema version is 1 and this method does nothing, so raising the version would leave
     * existing tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }


    //将要查看的日期插入这个表
    public void insetDate(String date) {
        // DATE has no unique constraint, so inserting the same date twice leaves two marker rows
        // and getDateList then returns that date twice. Each new marker starts with HAS_DATA 0
        // until out_update changes it.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(N_DATE, date);
        cv.put(N_HAS_DATA, 0);
        db.insert(TABLE_NAME2, null, cv);
        LogTools.print("--------:insertDate:" + date);
    }

    //检查有什么日期是已经记录了的
    public ArrayList<String> getDateList() {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME2, null, null, null, null, null, null);
        // Returns null, not an empty list, when the marker table has no rows, so callers must
        // check for null.
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
        } else {
            return null;
        }

        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            LogTools.print(cursor.getString(0) + "----" + cursor.getString(1) + "----" + cursor.getString(2));
            // Column 1 is N_DATE, so the list holds marker dates in storage order.
            arrayList.add(cursor.getString(1));
        }
        cursor.close();
        printCostTime("获取存储数据日期的列表 getDateList():", startTime);
        return arrayList;
    }

    //删除这个日期的东西
    public void deleteFormDate(String date) {
        try {
            LogTools.print("删除日志列表 uid=" + TABLE_NAME + "-----date:" + date);
            // The result is unused, but if this call throws, the catch logs it and neither delete
            // runs.
            CTimeHelper.getSqliteId(date);
            SQLiteDatabase db = getReadableDatabase();
            db.delete(TABLE_NAME2, N_DATE + " =?", new String[]{date});
            // LIKE with date plus "%" removes every hour row whose date string starts with date;
            // for example "ab" matches both "ab" and "ab12". Any exception is logged and
            // swallowed.
            db.delete(TABLE_NAME, CS_DATE + " like?", new String[]{date + "%"});
        } catch (Exception e) {
            LogTools.print("deleteFormDate: date" + date + "------" + e.getMessage());
        }

    }

    protected void out_update(String date, int hasData) {
        long startTime = System.currentTimeMillis();
        LogTools.print("OutDateDbHelper-out_update-date=" + date + "---hasData=" + hasData);
        SQLiteDatabase db = getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(N_HAS_DATA, hasData);//更新是否有记录
        cv.put(N_DATE, date);
        // Only existing marker rows that match date are updated; if insetDate was never called for
        // that date, zero rows change and nothing is inserted.
        db.update(TABLE_NAME2, cv, N_DATE + " =?", new String[]{date});
        printCostTime("更新日期记录:out_update:", startTime);
    }

    //把 data 和 string 存入 TABLE_NAME 下
    public void saveMapData(List<KeyValue> recordList, RxCallBack<Integer> onFinishCallback) {

        SQLiteDatabase db = getWritableDatabase();
        long startTime = System.currentTimeMillis();
        SQLiteStatement stat = null;
        try {
            // OR IGNORE together with the explicit primary key means an hour whose computed id is
            // already stored keeps its old row, so saving the same hour again never overwrites its
            // content.
            String sql = "insert OR IGNORE into " + TABLE_NAME + "(" + CS_ID + "," + CS_HOUR + "," + CS_CONTENT + "," + CS_DATE + ") values(?,?,?,?)";
            stat = db.compileStatement(sql);
            long realTime;
            long greenKnTime = CTimeHelper.GreemTime;
            db.beginTransaction();
            for (KeyValue line : recordList) {
                // Entries with a null key or a null value are logged and skipped without failing
                // the batch.
                if (line.getKey() != null && line.getValue() != null) {
                    //把时间转换为 long 作为 id，再把这条数据存入数据库
                    realTime = CTimeHelper.getSqliteId(line.getKey()) + greenKnTime;
                    stat.bindLong(1, realTime);
                    stat.bindString(2, line.getKey());
                    // The value is cast to String; any other type throws, which sends control to
                    // the catch and discards the whole batch.
                    stat.bindString(3, ((String) line.getValue()));
                    // The date column is rendered from the same id, and the date-prefix queries
                    // elsewhere match against this string.
                    stat.bindString(4, CTimeHelper.long2string(realTime));
                    stat.executeInsert();
                } else {
                    LogTools.print("saveMapData:非法数据：" + line.toString());
                }
            }
            // endTransaction commits only after this call; the catch path ends the transaction
            // without it, which rolls back every insert.
            db.setTransactionSuccessful();
            db.endTransaction();
            stat.close();
            // Closes the connection; msg_check then reopens it through getReadableDatabase.
            db.close();
            printCostTime("saveMapData 方法花费时间为:", startTime);
            msg_check();
            // An exception thrown by msg_check or by this callback is also caught below, so
            // onFailed can follow a save that was already committed.
            onFinishCallback.onSuccess(0);
        } catch (Exception e) {
            LogTools.print("saveMapData exception:" + e.getMessage());
            if (db.isOpen() && db.inTransaction()) {
                db.endTransaction();
            }
            if (stat != null) {
                stat.close();
            }
            // Failure is always reported with code 404 and an empty message, whatever the
            // exception.
            onFinishCallback.onFailed(404, "");
        }
    }

    //用来确定是否有这个地址来进行判断,以有的地址内容
    public boolean isHasData(String date) {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        boolean isHas = false;
        try {
            // Selects rows whose date string starts with date and whose content is not the literal
            // "[]", newest date string first.
            cursor = db.query(TABLE_NAME,
                    selection,
                    CS_DATE + " like? and " + CS_CONTENT + " !=?",
                    new String[]{(date + "%"), "[]"},
                    null,
                    null,
                    CS_DATE + " DESC");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        LogTools.print(date + ":日期对比：" + cursor.getString(1) + "--" + cursor.getString(3) + "--");
                        LogTools.print("内容：" + cursor.getString(2));
                    }
                    // True as soon as one matching row exists; the rows are only logged.
                    isHas = true;
                }
            }
        } catch (Exception e) {
            LogTools.print("checkColumnExists2..." + e.getMessage());
            // A query error is reported as no data.
            isHas = false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        printCostTime("判断这个日期是否有云存储数据 isHasData", startTime);
        return isHas;
    }

    //获取张这个日期的东西
    private ArrayList<String> stringArrayList;

    public ArrayList<String> getListByDate(String date) {
        stringArrayList = new ArrayList<>();
        long start = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();

        // Uses the same filter as isHasData: date prefix and content other than "[]".
        Cursor cursor = db.query(TABLE_NAME,
                selection,
                CS_DATE + " like? and " + CS_CONTENT + " !=?",
                new String[]{(date + "%"), "[]"},
                null,
                null,
                CS_DATE + " DESC");
        if (cursor != null && cursor.getCount() > 0) {
            LogTools.print("数据长度是：" + cursor.getCount());
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                LogTools.print("数据库数据：" + cursor.getInt(0) + "--" + cursor.getString(1) + "--" + cursor.getString(3) + "--");
                // Collects the date-string column (index 3), not the content, newest first; the
                // result is empty, never null, when nothing matches.
                stringArrayList.add(cursor.getString(3));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        printCostTime("getListByDate:", start);
        return stringArrayList;
    }

    public void msg_check() {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        // Only logs the hour table's row count; saveMapData calls it after a successful save.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        LogTools.print("数据长度是：" + cursor.getCount());
        cursor.close();
        printCostTime("查询条数据需要时间msg_check=", startTime);
    }

    //查询所有的地址以及是否有文件
    public void msg_check_N_DATE() {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME2, null, null, null, null, null, null);
        LogTools.print("数据长度是：" + cursor.getCount());

        // Logs every marker row.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            LogTools.print("数据库数据：" + cursor.getString(0) + "--" + cursor.getInt(1));
        }
        cursor.close();
        printCostTime("查询全部数据需要时间msg_check_N_DATE=", startTime);

    }

    //打印查询结果
    private static List<RecordAlarmTimeSegment> formData(Cursor cursor) {
        long startTime = System.currentTimeMillis();
        if (cursor == null) return null;
        LogTools.print("数据长度是：" + cursor.getCount());
        List<RecordAlarmTimeSegment> list = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String dataPoint="无数据";
            if(!cursor.getString(2).equals("[]")){
                dataPoint="有数据";
            }
            LogTools.print("数据库数据：格林时间：" + cursor.getString(1) + "-----" + dataPoint + "--时区时间：" + cursor.getString(3));
            LogTools.print("----------------------------------------------------------------------------------------------------------------------------");
        }
        cursor.close();
        printCostTime("查询全部数据需要时间=", startTime);
        return list;
    }

    public List<CloudDate> getCloudDateList() {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        markList = new ArrayList<>();
        // Sorted by the DATE text in ascending order, so the order follows string comparison.
        Cursor cursor = db.query(TABLE_NAME2, selection2, null, null, null, null, N_DATE + " ASC");
        if (cursor != null) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // Each marker becomes a CloudDate whose has-data value is true for any nonzero
                // flag, with false as the third argument.
                markList.add(new CloudDate(cursor.getString(1), cursor.getInt(2) != 0, false));
            }
            cursor.close();
        }
        printCostTime("获取日期记录列表getCloudDateList:", startTime);
        return markList;
    }


    //按传入的小时列表查询数据
    public ArrayList<KeyValue> loadMapData(ArrayList<String> mapTimeArray) {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        markList = new ArrayList<>();

        LogTools.print("");

        StringBuffer condition = new StringBuffer();

        String[] selectionArgs = new String[mapTimeArray.size()];
        for (int i = 0; i < mapTimeArray.size(); i++) {
            // Adds "date_hour =? or " once per requested hour. For example, two hours give
            // "date_hour =? or date_hour =? or ", and cutting the last three characters leaves
            // "date_hour =? or date_hour =? ". An empty list makes the end index negative, so
            // substring throws.
            condition.append(CS_HOUR + " =? " + "or ");
            selectionArgs[i] = mapTimeArray.get(i);
        }
        String conditonString = condition.toString();
        LogTools.print("conditon:" + conditonString.substring(0, conditonString.length() - 3));
        Cursor cursor = db.query(TABLE_NAME,
                selection,
                conditonString.substring(0, conditonString.length() - 3),
                selectionArgs,
                null,
                null,
                CS_DATE + " DESC"
        );

        LogTools.print("查询条数据需要时间=" + (System.currentTimeMillis() - startTime));

        // The cursor is handed to formJSONArray, which closes it.
        return formJSONArray(cursor);
    }


    /**
     * Turns each row into a KeyValue of hour key and content, keeping the query's descending date
     * order; rows with "[]" content are kept too and only labelled in the log.
     */
    private ArrayList<KeyValue> formJSONArray(Cursor cursor) {
        long startTime = System.currentTimeMillis();
        if (cursor == null) return null;
        LogTools.print("数据长度是：" + cursor.getCount());
        ArrayList<KeyValue> array = new ArrayList<>();
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            String dataPoint="无数据";
            if(!cursor.getString(2).equals("[]")){
                dataPoint="有数据";
            }
            LogTools.print("数据库数据：格林时间：" + cursor.getString(1) + "-----" + dataPoint + "--时区时间：" + cursor.getString(3));
            LogTools.print("----------------------------------------------------------------------------------------------------------------------------");
            array.add(new KeyValue(cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();

        printCostTime("查询全部数据需要时间=", startTime);
        return array;
    }

    /**
     * Returns the newest date string for the date prefix (content other than "[]"), converted by
     * CTimeHelper.string2long with 1000 added, or 0 when no row matches.
     */
    public long getHourListByDate(String date) {
        long startTime = System.currentTimeMillis();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME,
                selection,
                CS_DATE + " like? and " + CS_CONTENT + " !=?",
                new String[]{(date + "%"), "[]"},
                null,
                null,
                CS_DATE + " DESC");
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                LogTools.print("getHourListByDate cursor.size()=" + cursor.getCount());
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    LogTools.print("数据库数据：" + CTimeHelper.long2string(cursor.getLong(0)) + "--" + cursor.getString(1) + "-----" + cursor.getString(2) + "--" + cursor.getString(3));
                }
                // Row 0 is the newest because the query sorts date strings in descending order.
                cursor.moveToPosition(0);//取最新的一条
                LogTools.print("查询根据日期获取当天的数据列表 - getHourListByDate=" + (System.currentTimeMillis() - startTime));
                long result = CTimeHelper.string2long(cursor.getString(3))+1000;
                cursor.close();
                return result;
            } else {
                LogTools.print("getHourListByDate cursor.size()=" + cursor.getCount());
                cursor.close();
                return 0;
            }
        } else {
            LogTools.print("getHourListByDate cursor.size()=" + cursor.getCount());
            return 0;
        }
    }
}
