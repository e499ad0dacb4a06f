/*
 * Opens settings.db, which has one table of rows, each holding a colour and a comma list of
 * notification ids. Callers add a row, read all rows in id order, and change one column of a row
 * by id; each call opens the database through the helper.
 */
package com.rentatra.myclass;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "settings.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_SETTINGS = "tbl_settings";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This runs only when the database file is first created; because id is AUTOINCREMENT, the
		// ids of deleted rows are not reused.
		db.execSQL("CREATE TABLE " + TABLE_SETTINGS
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, spcolor TEXT, notifications TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long getSettingCount() {
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_SETTINGS);
	}

	public void addSettings(String spcolor, String notifications) {
		ContentValues values = new ContentValues();
		values.put("spcolor", spcolor);
		values.put("notifications", notifications);
		// Every call inserts a new row, so two calls give two rows.
		getWritableDatabase().insert(TABLE_SETTINGS, null, values);
	}

	public ArrayList<Settings> getAllSettings() {
		ArrayList<Settings> list = new ArrayList<Settings>();
		// Sorted by id, so element 0 is the oldest row; cursor columns 0 to 2 follow the
		// projection order.
		Cursor cursor = getReadableDatabase().query(TABLE_SETTINGS,
				new String[] { "id", "spcolor", "notifications" }, null, null, null, null, "id");
		while (cursor.moveToNext()) {
			list.add(new Settings(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
		}
		cursor.close();
		return list;
	}

	public void UpdateSettings(int id, String column, String value) {
		ContentValues values = new ContentValues();
		// column must be spcolor or notifications; the value and the id are bound as arguments,
		// and an id with no row changes nothing.
		values.put(column, value);
		getWritableDatabase().update(TABLE_SETTINGS, values, "id = ?",
				new String[] { String.valueOf(id) });
	}
}
