/*
 * Stores received push messages in a SQLite table keyed by their time string. After each insert
 * attempt it posts a notification on the main thread. inset writes a row only when no row with the
 * same time exists, but showPush runs in both cases, so a repeated message is still notified. The
 * notification's event, alert and time come from fields of the JSON content.
 */
package vstc.GENIUS.push.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import vstc.GENIUS.utilss.LogTools;
import vstc.GENIUS.widgets.recordsliderview.utils.JSONUtils;

public class PushDbHelper extends SQLiteOpenHelper {
	
	private final String TABLE_NAME ="MSGTABLE";  
    private final String MSG_ID = "_id";  
    private final String MSG_ORDER = "time"; 
    private final String MSG_CONTENT = "content";
    private final int DATABASE_VERSION = 1;  
	/**
	 * The projection used by both queries: only the time and content columns, not the id.
	 */
	private String[] selection = {MSG_ORDER,MSG_CONTENT};
	private Context context;
	public JSONObject jsonObject;

	public PushDbHelper (Context context) {  
        // The version passed here is the literal 1, which decides when onUpgrade runs.
        super(context, "push.db", null, 1);  
        this.context = context;
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		String DATABASE_CREATE = "create table " + TABLE_NAME + " ("+MSG_ID+" integer primary key autoincrement, "  
                 +MSG_ORDER+" text not null, "+MSG_CONTENT+" text not null);";
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS titles");  
        onCreate(db); 
	}
	/**
	 * Returns an open cursor of rows whose time equals order, newest id first; the caller must
	 * close it.
	 */
	public Cursor check(String order) {
		Cursor cursor;
		SQLiteDatabase db = getReadableDatabase();
		cursor = db.query(TABLE_NAME, selection, MSG_ORDER+" =?", new String[]{order},null, null, MSG_ID+" DESC");
		return cursor;
	}
	/**
	 * True when at least one row has this time value; the cursor is closed before returning.
	 */
	public boolean isExit(String order) {
		boolean isExit = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, selection, MSG_ORDER+" =?", new String[]{order},null, null, MSG_ID+" DESC");
		if(cursor != null && cursor.getCount()>0) {
			isExit = true;
		}
		if(cursor != null) {
			cursor.close();
		}
		LogTools.print("数据是否存在:"+isExit);
		return isExit;
	}
	/**
	 * Returns the new row id, or -1 when a row with this time already exists or the insert fails.
	 */
	public long inset(String order,String content,int pushType,int pushStatus,String miTitle) {
		long row = -1;
		if(!isExit(order)) {
			SQLiteDatabase db = getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put(MSG_ORDER, order);
			values.put(MSG_CONTENT, content);
			row =  db.insert(TABLE_NAME, null, values);
			db.close();
		}
		showPush(content,pushType,pushStatus,miTitle);
		return row;
	}

	/**
	 * Touches no table: it only posts a notification on the main thread, with event as given and
	 * the alert and time arguments fixed to "0".
	 */
	public void insetNotify(final String event,final String content, final int pushType, final int pushStatus, final String miTitle) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				MessageReceiver.getXGPushNotification(context,content,pushType,pushStatus,event,"0","0");
			}
		});
	}

	private void showPush(final String content, final int pushType, final int pushStatus, final String miTitle) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// getMsgArr yields event, alert and time in that order, matching the last three
				// parameters of getXGPushNotification.
				String[] arr = getMsgArr(content, pushType, miTitle);
				// content without event, alert or time yields no notification
				if(arr == null) return;
				MessageReceiver.getXGPushNotification(context,content,pushType,pushStatus,arr[0],arr[1],arr[2]);
			}
		});
	}

	private String[] getMsgArr(String content, int pushType, String miTitle) {
		String event = JSONUtils.getString(content,"event");
		String alertType = JSONUtils.getString(content,"alert");
		String timeName = JSONUtils.getString(content,"time");
		if(event == null || alertType == null || timeName == null) return null;
		String[] arr = new String[]{event,alertType,timeName};
		return arr;
	}

	/**
	 * Removes every row but keeps the table. With AUTOINCREMENT, later ids continue from the old
	 * maximum.
	 */
	public void clearData(){
		SQLiteDatabase db = getReadableDatabase();
		db.execSQL("delete from "+TABLE_NAME);
	}

	/**
	 * Hands out the readable database opened by this helper.
	 */
	public SQLiteDatabase getDb() {
		return getReadableDatabase();
	}
}
