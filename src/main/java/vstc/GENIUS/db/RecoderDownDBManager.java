/*
 * Opens the recoderdown.db SQLite file. On first creation the helper makes a recoderdown table
 * with an autoincrement id plus did, file name, path, size and status columns. open must be called
 * before mDb is usable, and it returns this so calls can be chained.
 */
package vstc.GENIUS.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 录像下载记录数据库
 */
public class RecoderDownDBManager {
    private static final String DB_NAME = "recoderdown.db";
    private static final int DB_VERSION = 1;

    private final Context mContext;
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE recoderdown (id INTEGER PRIMARY KEY AUTOINCREMENT, did TEXT, filename TEXT, "
                    + "path TEXT, size INTEGER, status INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public RecoderDownDBManager(Context context) {
        // Keeps the application context, so the manager does not hold a shorter-lived caller such
        // as an activity.
        mContext = context.getApplicationContext();
    }

    public RecoderDownDBManager open() {
        mDbHelper = new DatabaseHelper(mContext);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
}
