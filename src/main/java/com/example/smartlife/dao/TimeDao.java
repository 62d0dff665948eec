/*
 * Stores and reads plug on/off time slots in the "time" table of an SQLite database supplied by
 * TimingDaoOpenTool, one row per slot holding a mac, start and end hour and minute, and a day.
 * Each method opens the database, does one insert, delete or read, and closes it again, so no
 * connection is held between calls.
 */
package com.example.smartlife.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import vstc.GENIUS.bean.PulgTimeBean;

public class TimeDao {
	
	private Context mContext;
	private TimingDaoOpenTool openTool;
	private static final String TAG = "TimeDao";
	
	public TimeDao(Context context){
		
		openTool = new TimingDaoOpenTool(context);
	}
	
	public void insertData(PulgTimeBean bean){
		
		SQLiteDatabase db = openTool.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("mac", bean.mac);
		values.put("starthour", bean.startHour);
		values.put("startmin", bean.startmin);
		values.put("endhour", bean.endHour);
		values.put("endmin", bean.endMin);
		values.put("day", bean.day);
		db.insert("time", null, values);
		db.close();
	}
	
	/**
	 * Removes every row whose six stored fields all match the bean, so duplicate slots go
	 * together; the row id plays no part.
	 */
	public void delete(PulgTimeBean bean){
		
		SQLiteDatabase db = openTool.getWritableDatabase();
		db.execSQL("delete from time where mac=? and starthour = ? and startmin = ? and endhour = ? and endmin = ? and day = ?", 
				new String[]{bean.mac,bean.startHour,bean.startmin,bean.endHour,bean.endMin,bean.day});
		db.close();
	}
	
	public ArrayList<PulgTimeBean> getAll(String mac){
		
		SQLiteDatabase sqLiteDatabase = openTool.getWritableDatabase();
		ArrayList<PulgTimeBean> mList = new ArrayList<PulgTimeBean>();
		
		// Reads the whole table and filters by mac in the loop below, so the cost grows with all
		// stored slots, not just this device's.
		Cursor cursor = sqLiteDatabase.query("time", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			
			String tabMac = cursor.getString(cursor.getColumnIndex("mac"));
			if(!tabMac.equals(mac)){
				continue;
			}
			String startHour = cursor.getString(cursor.getColumnIndex("starthour"));
			String startMin = cursor.getString(cursor.getColumnIndex("startmin"));
			String endHour = cursor.getString(cursor.getColumnIndex("endhour"));
			String endMin = cursor.getString(cursor.getColumnIndex("endmin"));
			String day = cursor.getString(cursor.getColumnIndex("day"));
			// The _id column is read as text and set on the bean after construction, since the
			// constructor takes no id.
			String id = cursor.getString(cursor.getColumnIndex("_id"));
			
			PulgTimeBean pulgTimeBean = new PulgTimeBean(mac, startHour, startMin, endHour, endMin, day);
			pulgTimeBean.id = id;
			mList.add(pulgTimeBean);
		}
		if(cursor != null){
			cursor.close();
		}
		return mList;
	}
}
