/*
 * Opens timing.db and, when the file is first created, builds the time table, where each row ties
 * a timer to a device MAC with start and end hour, start and end minute, and a day field, all
 * stored as text.
 */
package com.example.smartlife.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that holds the "time" table of plug timers.
 */
public class TimingDaoOpenTool extends SQLiteOpenHelper {

	public TimingDaoOpenTool(Context context) {
		super(context, "timing.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table time (_id integer primary key autoincrement, mac text, starthour text, startmin text, endhour text, endmin text, day text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
