/*
 * Stores log events in a SQLite table named events, one row per event with an autoincrement id,
 * category, message, optional params text and a millisecond timestamp. LogManager inserts through
 * insertEvent, reads every row through queryEvents, and removes rows by id range through
 * deleteEventsUpTo.
 */
package net.solnoto.logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.fix;

public class LogDatabaseHelper extends SQLiteOpenHelper {

	public LogDatabaseHelper(Context context, String appId) {
		// The file name is a fixed prefix followed by the second argument, which LogManager fills
		// from its database name; raising the version 2 makes existing databases go through
		// onUpgrade.
		super(context, "zlogger_datebase_" + appId, null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		final String query = "create table events("
		                   + "_id integer primary key autoincrement, "
		                   + "category text, "
		                   + "message text, "
		                   + "params text DEFAULT NULL, "
		                   + "timestamp integer "
		                   + ");";
		sqLiteDatabase.execSQL(query);
		fix.a();
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
		// Upgrading drops the table, so every unsent event stored under an older version is lost
		// before onCreate builds it again.
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS events");
		onCreate(sqLiteDatabase);
	}

	public synchronized long insertEvent(String category, String message, String params) {
		try {
			ContentValues values = new ContentValues();
			values.put("message", message);
			values.put("category", category);
			values.put("timestamp", System.currentTimeMillis());
			if (params != null) {
				values.put("params", params);
			}
			SQLiteDatabase db = getWritableDatabase();
			return db.insert("events", null, values);
		} catch (Exception e) {
			e.toString();
			fix.a();
		}
		return -1;
	}

	public Cursor queryEvents() {
		SQLiteDatabase db = getReadableDatabase();
		return db.query("events", null, null, null, null, null, null);
	}

	public synchronized int deleteEventsUpTo(int id) {
		try {
			return getWritableDatabase().delete("events", "_id <= ?", new String[] { String.valueOf(id) });
		} catch (Exception e) {
			e.toString();
			fix.a();
		}
		return -1;
	}

}
