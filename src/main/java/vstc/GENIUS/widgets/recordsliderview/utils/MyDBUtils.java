/*
 * Wraps one xUtils SQLite database per logged-in user with simple save, query and delete helpers.
 * It also keeps a few SharedPreferences values and runs a background message cleanup. getDbUtils
 * must run first: it stores the context and opens the database in static fields that every other
 * method reads. Query helpers build a Selector and return null when DbException is thrown, so
 * callers must tell null (failure) apart from an empty list (no rows). Write and delete helpers
 * print errors and return normally, so a caller cannot tell that a write failed.
 */
package vstc.GENIUS.widgets.recordsliderview.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import vstc.GENIUS.adapter.RecentlyLogAdapter;
import vstc.GENIUS.bean.results.D1PicResults;
import vstc.GENIUS.bean.results.MsgCenterDeatilsBean;
import vstc.GENIUS.bean.results.MsgRecordBean;
import vstc.GENIUS.bean.results.MsgRecordDateBean;
import vstc.GENIUS.bean.results.MsgUidBean;
import vstc.GENIUS.fragment.MsgCenterFragment;
import vstc.GENIUS.mvp.helper.MsgDbHelper;
import vstc.GENIUS.utils.MySharedPreferenceUtil;
import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.TimeStringUtils;
import vstc.GENIUS.widgets.recordsliderview.bean.VideoDbBean;

public class MyDBUtils {
    /**
     * Static handle set by createDb and used by every instance method; calling createDb again
     * switches all callers to the new database.
     */
    private static DbUtils db;
    /**
     * Captured only on the first getDbUtils call; forInsertTime, getInsertTime and deleteFromUid
     * depend on it.
     */
    private static Context mContext;
    public static MyDBUtils dbUtils;

    /**
     * Only the first call uses its context; later calls return the existing instance, so the
     * database file stays tied to the user id read at that first call.
     */
    public static MyDBUtils getDbUtils(Context context) {
        if (dbUtils == null) {
            synchronized (MyDBUtils.class) {
                if (dbUtils == null) {
                    mContext = context;
                    createDb(context);
                    dbUtils = new MyDBUtils();
                }
            }
        }
        return dbUtils;
    }


    /**
     * Opens the database file named after the stored user id plus "_wsdk.db", at schema version 1;
     * the upgrade listener does nothing.
     */
    public static DbUtils createDb(Context context) {
        String userid = MySharedPreferenceUtil.getString(context, "userid", "");
        db = DbUtils.create(context.getApplicationContext(), userid + "_wsdk.db", 1, new DbUtils.DbUpgradeListener() {

            @Override
            public void onUpgrade(DbUtils arg0, int arg1, int arg2) {

            }
        });
        return db;
    }

    /**
     * The success line is printed before the write, so it also appears when the save then fails
     * and the failure line follows.
     */
    public void save(Object obj) {
        try {
            LogTools.print(obj.toString() + "=保存成功");
            db.save(obj);
        } catch (DbException e) {
            LogTools.print("保存失败=" + e.getMessage());
            e.printStackTrace();
        }
    }

    public void saveOrUpdate(Object obj) {
        try {
            LogTools.print(obj.toString() + "=saveOrUpdate成功");
            db.saveOrUpdate(obj);
        } catch (DbException e) {
            LogTools.print("saveOrUpdate失败=" + e.getMessage());
            e.printStackTrace();
        }

    }

    public void update(Object obj) {
        try {
            LogTools.print(obj.toString() + "=update成功");
            db.update(obj);
        } catch (DbException e) {
            LogTools.print("update失败=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * i is never read; this overload differs from save(Object) only in logging after the write
     * succeeds.
     */
    public void save(Object obj, int i) {
        try {

            db.save(obj);
            LogTools.print(obj.toString() + "=save成功");
        } catch (DbException e) {
            LogTools.print("save失败=" + e.getMessage());
            e.printStackTrace();
        }
    }

    public <T> void saveAll(List<T> list) {
        try {
            db.saveAll(list);
        } catch (DbException e) {
            Log.d("DbUtil", e.getMessage());
            e.printStackTrace();
        }

    }

    public <T> void dropTable(Class<T> clazz) {
        try {
            db.dropTable(clazz);
        } catch (DbException e) {
            Log.d("DbUtil", e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * orderBy's second argument is xUtils' descending flag, so rows come newest id first; the
     * mapped class needs an "id" column.
     */
    public <T> List<T> findAll(Class<T> clazz) {
        try {
            Selector selector = Selector.from(clazz).orderBy("id", true);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * show is passed as the descending flag: true sorts high to low.
     */
    public <T> List<T> findAllOrderById(Class<T> clazz, String key, boolean show) {
        try {
            Selector selector = Selector.from(clazz).orderBy(key, show);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> List<T> findAllByKey(Class<T> clazz, String key) {
        try {
            Selector selector = Selector.from(clazz).orderBy(key, true);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }




    /**
     * Filters on key1 equal to value, then sorts by key descending.
     */
    public <T> List<T> findAllByKey1(Class<T> clazz,String key1,String value, String key) {
        try {
            Selector selector = Selector.from(clazz).where(key1,"=",value).orderBy(key, true);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefix match through LIKE: a date of "x" matches "x1" and "x2" but not "1x". Any % or _
     * inside date also acts as a wildcard.
     */
    public <T> List<T> findAll(Class<T> clazz, String key, boolean show, String date) {
        try {
            Selector selector = Selector.from(clazz).where(key, "like", date + "%").orderBy(key, show);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns some first row with no ordering applied, or null when the table is empty or the
     * query fails.
     */
    public <T> T findSingleBean(Class<T> clazz) {
        try {
            Selector selector = Selector.from(clazz);
            return db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> T findSingleBean(Class<T> clazz, String whereval, Object value) {
        try {
            Selector selector = Selector.from(clazz).where(whereval, "=", value);
            return db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Java picks this overload over the Object one whenever value is statically a String. Every
     * occurrence of RecentlyLogAdapter.Db1Pic is stripped before matching, and a null value throws
     * NullPointerException, which is not caught.
     */
    public <T> T findSingleBean(Class<T> clazz, String whereval, String value) {
        try {
            Selector selector = Selector.from(clazz).where(whereval, "=", value.replace(RecentlyLogAdapter.Db1Pic, ""));
            return db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Both equality conditions must hold; the first matching row is returned.
     */
    public <T> T findSingleBean(Class<T> clazz, String whereval1, Object value1, String and, Object andvalue) {
        try {
            Selector selector = Selector.from(clazz).where(whereval1, "=", value1).and(and, "=", andvalue);

            return db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Three equality conditions joined with AND; the first row of the sorted result is returned.
     */
    public <T> T findSingleBean(Class<T> clazz, String whereval1, Object value1,
                                String and, Object andvalue,
                                String order, Object ordervalue) {
        try {
            Selector selector = Selector.from(clazz).where(whereval1, "=", value1).and(and, "=", andvalue).and(order, "=", ordervalue).orderBy(whereval1, true);
            return db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exact match on key, sorted by that same key descending.
     */
    public <T> List<T> findAllOnSure(Class<T> clazz, String key, String day) {
        try {
            Selector selector = Selector.from(clazz).where(key, "=", day).orderBy(key, true);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exact match with no ORDER BY, so row order is left to SQLite.
     */
    public <T> List<T> findAllOnSure2(Class<T> clazz, String key, String day) {
        try {
            Selector selector = Selector.from(clazz).where(key, "=", day);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefix match on key, sorted by key descending.
     */
    public <T> List<T> findAll2(Class<T> clazz, String key, String day) {
        try {
            Selector selector = Selector.from(clazz).where(key, "like", day + "%").orderBy(key, true);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> List<T> findAll2(Class<T> clazz, String key, String day, boolean desec) {
        try {
            Selector selector = Selector.from(clazz).where(key, "like", day + "%").orderBy(key, desec);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rows need both the key prefix and key1 equal to value1; desec selects descending order.
     */
    public <T> List<T> findAll2(Class<T> clazz, String key, String day, String key1, Object value1, boolean desec) {
        try {
            Selector selector = Selector.from(clazz).where(key, "like", day + "%").and(WhereBuilder.b(key1, "=", value1)).orderBy(key, desec);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * what is the SQL operator for the second condition, so ">" yields key1 > value1 alongside key
     * = value.
     */
    public <T> List<T> findAllbyContidition(Class<T> clazz, String key, String value, String key1, Object value1, String what) {
        try {
            Selector selector = Selector.from(clazz).where(key, "=", value).and(WhereBuilder.b(key1, what, value1));
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> List<T> findList(Class<T> clazz, String save, Object date) {
        try {
            Selector selector = Selector.from(clazz).where(save, "=", date);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public <T> List<T> findAllDetails(Class<T> clazz, String where, String value) {
        try {
            Selector selector = Selector.from(clazz).where(where, "=", value);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * clazz must map to MsgUidBean or a subclass, since the first row is cast to it and a
     * ClassCastException is not caught.
     */
    public MsgUidBean findSingleObject(Class clazz, String value, String uid) {
        try {
            Selector selector = Selector.from(clazz).where(value, "=", uid);
            return (MsgUidBean) db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Catches every Exception, not just DbException, so ImageHelper sees any failure as a cache
     * miss.
     */
    public D1PicResults findSingleD1RequestBean(String imagename) {
        try {
            Selector selector = Selector.from(D1PicResults.class).where("name", "=", imagename);
            return (D1PicResults) db.findFirst(selector);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs all three of uid, date and num to match.
     */
    public MsgRecordBean findSingleMsgRecordBean(String uid, String day, int num) {
        try {
            Selector selector = Selector.from(MsgRecordBean.class).where("uid", "=", uid).and(WhereBuilder.b("date", "=", day)).and(WhereBuilder.b("num", "=", num));
            return (MsgRecordBean) db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MsgCenterDeatilsBean findMsgCenterDeatilsBean(String date, String who) {
        try {
            Selector selector = Selector.from(MsgCenterDeatilsBean.class).where("date", "=", date).and(WhereBuilder.b("uid", "=", who));
            return (MsgCenterDeatilsBean) db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public MsgRecordDateBean findSingleMsgRecordDateBean(String data) {
        try {
            Selector selector = Selector.from(MsgRecordDateBean.class).where("date", "=", data);
            return (MsgRecordDateBean) db.findFirst(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Removes every VideoDbBean row with this file name; failures are only printed.
     */
    public void delete(String fileName) {
        try {
            db.delete(VideoDbBean.class, WhereBuilder.b("fileName", "=", fileName));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns null both for no match and for a query error, which is dropped without logging.
     */
    public VideoDbBean findSingleVideo(String fileName) {
        VideoDbBean videoDbBean;
        try {
            Selector selector = Selector.from(VideoDbBean.class).where("fileName", "=", fileName);
            videoDbBean = db.findFirst(selector);
            return videoDbBean;
        } catch (DbException e) {
        }

        return null;


    }

    public <T> List<T> findAllByClass(Class<T> clazz, String who, String value) {
        try {
            Selector selector = Selector.from(clazz).where(who, "=", value);
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes each entity in the list through xUtils deleteAll.
     */
    public <T> void delete(List<T> clazzs) {
        try {
            db.deleteAll(clazzs);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public <T> void delete(T t) {
        try {
            db.delete(t);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Appends the uid to a comma-separated preference list without touching the database. For
     * example, stored "a" plus value "b" becomes "a,b", and duplicates are not checked.
     */
    public void deleteMsgUidBean(Context context, String value) {
        String deleteUid = MySharedPreferenceUtil.getString(context, "deleteUid", "");
        if (deleteUid.equals("")) {
            MySharedPreferenceUtil.putString(context, "deleteUid", value);
        } else {
            MySharedPreferenceUtil.putString(context, "deleteUid", deleteUid + "," + value);
        }
    }

    /**
     * Returns the file name the static handle was opened with.
     */
    public String getName() {
        return db.getDaoConfig().getDbName();

    }

    /**
     * Substring match on date, restricted to rows whose type is "D1".
     */
    public <T> List<T> findAllMsgList(Class<T> clazz, String key) {
        try {
            Selector selector = Selector.from(clazz).where("date", "like", "%" + key + "%").and("type", "=", "D1");
            return db.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public DbUtils getDb() {
        return db;
    }

    public void addUid(final Context context, final String value) {

    }

    /**
     * Stores the time string under "insert_" plus the uid in SharedPreferences.
     */
    public void forInsertTime(String uid, String time) {

        LogTools.print("成功添加uid=" + uid + "-------time:" + time);
        MySharedPreferenceUtil.putString(mContext, "insert_" + uid, time);
    }

    /**
     * The default "0" marks a missing entry and yields 0; a stored "0" is treated the same way.
     */
    public long getInsertTime(String uid) {
        String json = MySharedPreferenceUtil.getString(mContext, "insert_" + uid, "0");
        if (json.equals("0")) {
            return 0;
        }

        return TimeStringUtils.time2string(json);

    }


    /**
     * Work runs on a new thread, so the caller returns before anything is deleted. The refresh
     * broadcast with deleteFromUid=true goes out only after both MsgDbHelper deletions finish; an
     * exception in either ends the thread without broadcasting.
     */
    public void deleteFromUid(final String value) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MsgDbHelper dbHelper = new MsgDbHelper(mContext);
                dbHelper.msg_deleteUid(value);
                dbHelper.mark_deleteUid(value);
                mContext.sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION).putExtra("deleteFromUid", true));
            }
        }.start();
    }

}
