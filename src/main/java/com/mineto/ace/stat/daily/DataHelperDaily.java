/*
 * Stores read days in an SQLite table. A uniqueness constraint on year, month and day lets each
 * day appear at most once. Callers pass a Dailymarker to record a day, remove it, or list the days
 * of its year and month. Each call gets the database from SQLiteOpenHelper, which opens it and
 * runs onCreate the first time it is needed.
 */
package com.mineto.ace.stat.daily;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The days that were read, one row a day.
 */
public class DataHelperDaily extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "daily.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "dailymarker";
	/**
	 * Matches one exact day and is used by delete. The day numbers are bound as strings, and
	 * SQLite compares them with the INTEGER columns after numeric conversion.
	 */
	private static final String WHERE_DAY = "dyear=? AND dmonth=? AND dday=?";

	public DataHelperDaily(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " dyear INTEGER, dmonth INTEGER, dday INTEGER, UNIQUE (dyear, dmonth, dday))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Records the day; a day already recorded keeps its one row. */
	public void insertOrUpdateTask(Dailymarker marker) {
		ContentValues values = new ContentValues();
		values.put("dyear", marker.getDyear());
		values.put("dmonth", marker.getDmonth());
		values.put("dday", marker.getDday());
		// With CONFLICT_IGNORE, a second insert of the same day is silently skipped instead of
		// raising a constraint error. For example, recording 2027-5-3 twice still leaves one row.
		// The returned row id is not used.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values,
				SQLiteDatabase.CONFLICT_IGNORE);
	}

	public void delete(Dailymarker marker) {
		// Deleting a day that was never recorded removes nothing and raises no error.
		getWritableDatabase().delete(TABLE, WHERE_DAY, new String[] {
				"" + marker.getDyear(), "" + marker.getDmonth(), "" + marker.getDday() });
	}

	/** The recorded days of the marker's year and month. */
	public List<Dailymarker> getList4ExampleYearMonth(Dailymarker marker) {
		List<Dailymarker> list = new ArrayList<Dailymarker>();
		// Filters on year and month only and ignores the marker's day. Results are sorted by day
		// in ascending order, so a month with days 29, 5 and 6 recorded returns 5, 6, 29.
		Cursor cursor = getReadableDatabase().query(TABLE,
				new String[] { "dyear", "dmonth", "dday" }, "dyear=? AND dmonth=?",
				new String[] { "" + marker.getDyear(), "" + marker.getDmonth() },
				null, null, "dday");
		try {
			while (cursor.moveToNext()) {
				Dailymarker day = new Dailymarker();
				day.setDyear(cursor.getInt(0));
				day.setDmonth(cursor.getInt(1));
				day.setDday(cursor.getInt(2));
				list.add(day);
			}
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
		return list;
	}
}
