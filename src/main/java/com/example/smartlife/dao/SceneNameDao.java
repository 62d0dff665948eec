package com.example.smartlife.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import vstc.GENIUS.bean.SceneNameBean;

/**
 * Scene names are the distinct scenenames in the "scene" table of SceneDao.
 */
public class SceneNameDao {

	private SceneDao dao;

	public SceneNameDao(Context context) {
		dao = new SceneDao(context);
	}

	/** The scene with this name, or null when it has no action yet. */
	public SceneNameBean getScene(String name) {
		SQLiteDatabase db = dao.getReadableDatabase();
		Cursor cursor = db.query("scene", new String[]{"scenename"}, "scenename=?", new String[]{name}, null, null, null);
		SceneNameBean bean = cursor.moveToFirst() ? new SceneNameBean(name) : null;
		cursor.close();
		db.close();
		return bean;
	}
}
