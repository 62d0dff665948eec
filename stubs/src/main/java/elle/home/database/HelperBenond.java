package elle.home.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the LAN smart-home module's device store (elle.home): one SQLite database with the
 * table of single devices ("dev") and of IR remotes ("infra").
 */
public class HelperBenond extends SQLiteOpenHelper {

    public HelperBenond(Context context) {
        super(context, "ellehome.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists dev (_id integer primary key autoincrement, mac integer, type integer, ver integer,"
                + " devname text, username text, password text, ip text, port integer)");
        db.execSQL("create table if not exists infra (_id integer primary key autoincrement, mac text, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Removes the device with this (decimal) mac; the name is that of its own database, which the caller drops. */
    public void delDev(String mac, String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("dev", "mac=?", new String[]{mac});
        db.close();
    }

    public void delInfraDev(String mac) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("infra", "mac=?", new String[]{mac});
        db.close();
    }

    /** The stored name of the device with this (decimal) mac, or null. */
    public String getDataName(String mac) {
        SQLiteDatabase db = getReadableDatabase();
        android.database.Cursor c = db.query("dev", new String[]{"devname"}, "mac=?", new String[]{mac}, null, null, null);
        String name = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return name;
    }

    /** Renames the device with this (decimal) mac. */
    public void updateDataName(String mac, String name) {
        SQLiteDatabase db = getWritableDatabase();
        android.content.ContentValues v = new android.content.ContentValues();
        v.put("devname", name);
        db.update("dev", v, "mac=?", new String[]{mac});
        db.close();
    }
}
