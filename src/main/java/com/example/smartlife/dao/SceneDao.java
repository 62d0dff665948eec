/*
 * SQLite helper that keeps one row per scene action in the scene table of scene.db, with scene
 * name, device MAC, device name and action stored as text columns. getAll reads every row in _id
 * order into SceneBean objects; because the key is autoincrement, that is insertion order. insert
 * writes one bean as a new row. Each call opens the database itself and closes it before
 * returning.
 */
package com.example.smartlife.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import vstc.GENIUS.bean.SceneBean;

/**
 * Stores the actions of scenes in the "scene" table.
 */
public class SceneDao extends SQLiteOpenHelper {

	public SceneDao(Context context) {
		super(context, "scene.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when scene.db does not exist yet, at the version 1 passed to the constructor.
		db.execSQL("create table scene (_id integer primary key autoincrement, scenename text, mac text, devname text, action text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public ArrayList<SceneBean> getAll(Context context) {
		ArrayList<SceneBean> list = new ArrayList<SceneBean>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("scene", null, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			SceneBean bean = new SceneBean();
			bean.sceneName = cursor.getString(cursor.getColumnIndex("scenename"));
			bean.mac = cursor.getString(cursor.getColumnIndex("mac"));
			bean.devName = cursor.getString(cursor.getColumnIndex("devname"));
			bean.action = cursor.getString(cursor.getColumnIndex("action"));
			list.add(bean);
		}
		cursor.close();
		db.close();
		return list;
	}

	/** Adds one action of a scene. */
	public void insert(SceneBean bean) {
		SQLiteDatabase db = getWritableDatabase();
		android.content.ContentValues values = new android.content.ContentValues();
		values.put("scenename", bean.sceneName);
		values.put("mac", bean.mac);
		values.put("devname", bean.devName);
		values.put("action", bean.action);
		db.insert("scene", null, values);
		db.close();
	}
}
