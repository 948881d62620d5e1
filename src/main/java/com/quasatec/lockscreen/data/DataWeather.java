/*
 * Keeps downloaded weather fields in a SQLite table keyed by provider name, update counter and
 * field name. saveWeather replaces every row of one provider and counter inside a transaction.
 * getWeather reads one field's text back, wrapped in a DownLoadWeather. The helper creates the
 * table on first open; when the version rises it drops and recreates the table, so stored weather
 * does not survive an upgrade.
 */
package com.quasatec.lockscreen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/**
 * The downloaded weather, one row per provider, update counter and field name.
 */
public class DataWeather extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "weather.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "weather";

	public DataWeather(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The composite primary key allows one value per field for each provider and counter.
		// saveWeather clears that counter first, so saving the same fields again does not collide
		// with the key.
		db.execSQL("CREATE TABLE " + TABLE + " (provider TEXT NOT NULL, update_times INTEGER NOT NULL, "
				+ "info_name TEXT NOT NULL, weather_data TEXT, PRIMARY KEY (provider, update_times, info_name))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	/**
	 * The value stored for the field, or null when there is none.
	 */
	public DownLoadWeather getWeather(String provider, int updateTimes, String infoName) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "weather_data" },
				"provider=? AND update_times=? AND info_name=?",
				new String[] { provider, String.valueOf(updateTimes), infoName }, null, null, null);
		try {
			// At most one row can match, because the three conditions cover the whole primary key.
			return c.moveToFirst() ? new DownLoadWeather(c.getString(0)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Stores the fields of one update in one transaction, replacing what that counter held.
	 */
	public void saveWeather(String provider, int updateTimes, Map<String, String> fields) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// Removing the counter's old rows first means fields missing from the new map do not
			// linger from an earlier save under the same counter.
			db.delete(TABLE, "provider=? AND update_times=?", new String[] { provider, String.valueOf(updateTimes) });
			for (Map.Entry<String, String> field : fields.entrySet()) {
				ContentValues values = new ContentValues();
				values.put("provider", provider);
				values.put("update_times", updateTimes);
				values.put("info_name", field.getKey());
				values.put("weather_data", field.getValue());
				db.insert(TABLE, null, values);
			}
			// Without this mark, endTransaction rolls back both the delete and the inserts, so a
			// failing insert leaves that counter's earlier rows as they were.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
