package elle.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * Stand-in for elle.home's single device (plug, light, curtain, remote): its fields and its row in
 * HelperBenond's "dev" table.
 */
public class OneDev implements Serializable {

    public long mac;
    public byte type;
    public byte ver;
    public String devname;
    public String from;
    public String mac32;
    public boolean ismac32;
    public boolean isOpen;
    public boolean isRemote;
    public transient InetAddress remoteip;
    public int remoteport;
    private String cameraUserName = "";
    private String cameraPassWord = "";
    private int connectStatus;

    public OneDev() {
        try {
            remoteip = InetAddress.getByName("255.255.255.255");
        } catch (Exception ignored) {
        }
        remoteport = 5880;
    }

    /** The device id: upper-case hex of the mac. */
    public String getDeviceID() {
        return Long.toHexString(mac).toUpperCase();
    }

    public void setCameraUserName(String name) {
        cameraUserName = name;
    }

    public String getCameraUserName() {
        return cameraUserName;
    }

    public void setCameraPassWord(String pwd) {
        cameraPassWord = pwd;
    }

    public String getCameraPassWord() {
        return cameraPassWord;
    }

    public int getPort() {
        return remoteport;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void toggleStatus() {
        isOpen = !isOpen;
    }

    public void addToDatabase(Context context) {
        HelperBenond helper = new HelperBenond(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("mac", mac);
        v.put("type", type);
        v.put("ver", ver);
        v.put("devname", devname);
        v.put("username", cameraUserName);
        v.put("password", cameraPassWord);
        v.put("ip", remoteip == null ? null : remoteip.getHostAddress());
        v.put("port", remoteport);
        db.insert("dev", null, v);
        db.close();
    }

    public void delFromDatabase(Context context) {
        delete(context, "mac=?", new String[]{String.valueOf(mac)});
    }

    public void delFromDatabaseWithName(Context context) {
        delete(context, "mac=? and devname=?", new String[]{String.valueOf(mac), devname == null ? "" : devname});
    }

    public void delFromDatabaseAll(Context context) {
        delete(context, null, null);
    }

    private void delete(Context context, String where, String[] args) {
        SQLiteDatabase db = new HelperBenond(context).getWritableDatabase();
        db.delete("dev", where, args);
        db.close();
    }

    public boolean checkSameName(Context context, String name) {
        SQLiteDatabase db = new HelperBenond(context).getReadableDatabase();
        Cursor c = db.query("dev", null, "devname=?", new String[]{name == null ? "" : name}, null, null, null);
        boolean same = c.getCount() > 0;
        c.close();
        db.close();
        return same;
    }

    /** The stored device with this mac, or null. */
    public OneDev getFromDatabase(long mac, Context context) {
        SQLiteDatabase db = new HelperBenond(context).getReadableDatabase();
        Cursor c = db.query("dev", null, "mac=?", new String[]{String.valueOf(mac)}, null, null, null);
        OneDev dev = c.moveToFirst() ? fromCursor(c) : null;
        c.close();
        db.close();
        return dev;
    }

    static OneDev fromCursor(Cursor c) {
        OneDev d = new OneDev();
        d.mac = c.getLong(c.getColumnIndex("mac"));
        d.type = (byte) c.getInt(c.getColumnIndex("type"));
        d.ver = (byte) c.getInt(c.getColumnIndex("ver"));
        d.devname = c.getString(c.getColumnIndex("devname"));
        d.cameraUserName = c.getString(c.getColumnIndex("username"));
        d.cameraPassWord = c.getString(c.getColumnIndex("password"));
        d.remoteport = c.getInt(c.getColumnIndex("port"));
        try {
            String ip = c.getString(c.getColumnIndex("ip"));
            if (ip != null) d.remoteip = InetAddress.getByName(ip);
        } catch (Exception ignored) {
        }
        return d;
    }

    @Override
    public String toString() {
        return "OneDev{" + getDeviceID() + " " + devname + " type=" + type + "}";
    }
}
