package com.evmezo.livetv.activities;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.evmezo.livetv.db.DBSQLiteHelper;

/**
 * The application: opens the channel database that every DAO shares, and carries the flag that
 * the exit screen sets to close the other screens.
 */
public class GlobalAppData extends Application {
	public static final String DATABASE_NAME = "livetv.db";
	public static final int DATABASE_VERSION = 1;

	/**
	 * Static, so it outlives each screen; the tests reset it to false before each run.
	 */
	public static boolean loggingOut = false;
	private static SQLiteDatabase database;

	@Override
	public void onCreate() {
		super.onCreate();
		// Opened once, before any screen starts. getDB returns null until this has run.
		database = new DBSQLiteHelper(this, DATABASE_NAME, DATABASE_VERSION)
				.getWritableDatabase();
	}

	public static SQLiteDatabase getDB() {
		return database;
	}
}
