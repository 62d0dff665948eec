/*
 * Local SQLite store for the message center. A fetch inserts each log into msg and then records
 * its camera and day in mark, so mark_contain tells whether that day was already fetched. UNIQUE
 * constraints make a re-inserted log replace the old row and a repeated mark do nothing. The
 * delete methods clear rows by camera uid, and drapAllData empties both tables and drops three
 * MyDBUtils tables.
 */
package vstc.GENIUS.mvp.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.MsgRecordBean;
import vstc.GENIUS.bean.results.MsgRecordDateBean;
import vstc.GENIUS.bean.results.MsgUidBean;
import vstc.GENIUS.widgets.recordsliderview.utils.MyDBUtils;

/**
 * 消息中心本地库：msg 表存每条日志，mark 表记下已取过日志的摄像机和日期
 */
public class MsgDbHelper extends SQLiteOpenHelper {
    private static final String MSG = "msg";
    private static final String MARK = "mark";
    /**
     * Kept so drapAllData can reach MyDBUtils.
     */
    private final Context context;

    public MsgDbHelper(Context context) {
        super(context, "msg_center.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A log is identified by uid, date and dz together.
        db.execSQL("CREATE TABLE " + MSG + " (id INTEGER primary key autoincrement, uid text, date text, dz text, "
                + "type text, tfcard text, fileid text, UNIQUE(uid, date, dz))");
        db.execSQL("CREATE TABLE " + MARK + " (id INTEGER primary key autoincrement, uid text, date text, UNIQUE(uid, date))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void msg_insert(MsgCenterDeatilsBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("uid", bean.getUid());
        cv.put("date", bean.getDate());
        cv.put("dz", bean.getDz());
        cv.put("type", bean.getType());
        cv.put("tfcard", bean.getTfcard());
        cv.put("fileid", bean.getFileid());
        // CONFLICT_REPLACE deletes any row with the same uid, date and dz before inserting, so the
        // row gets a new id.
        getWritableDatabase().insertWithOnConflict(MSG, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 某台摄像机某天的日志，新的在前 */
    public List<MsgCenterDeatilsBean> msg_list(String uid, String day) {
        List<MsgCenterDeatilsBean> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(MSG, new String[]{"uid", "date", "dz", "type", "tfcard", "fileid"},
                "uid =? and date like ?", new String[]{uid, day + "%"}, null, null, "date DESC");
        while (c.moveToNext()) {
            // Cursor columns follow the projection order above.
            list.add(new MsgCenterDeatilsBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                    c.getString(4), c.getString(5)));
        }
        c.close();
        return list;
    }

    public void msg_deleteUid(String uid) {
        getWritableDatabase().delete(MSG, "uid =?", new String[]{uid});
    }

    public void mark_insert(String uid, String date) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("date", date);
        // CONFLICT_IGNORE makes marking the same camera and day twice leave one row.
        getWritableDatabase().insertWithOnConflict(MARK, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public boolean mark_contain(String uid, String date) {
        Cursor c = getReadableDatabase().query(MARK, null, "uid =? and date =?", new String[]{uid, date}, null, null, null);
        // Any matching row counts as fetched.
        boolean has = c.getCount() > 0;
        c.close();
        return has;
    }

    public void mark_deleteUid(String uid) {
        getWritableDatabase().delete(MARK, "uid =?", new String[]{uid});
    }

    /** 清空所有本地通知数据，连同消息页经 MyDBUtils 保存的摄像机、日期记录 */
    public void drapAllData() {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting with no where clause empties the tables but keeps them.
        db.delete(MSG, null, null);
        db.delete(MARK, null, null);
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        dbUtils.dropTable(MsgUidBean.class);
        dbUtils.dropTable(MsgRecordBean.class);
        dbUtils.dropTable(MsgRecordDateBean.class);
    }
}
