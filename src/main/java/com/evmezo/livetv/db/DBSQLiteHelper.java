/*
 * Defines the names and schema of the three app tables and creates them through SQLiteOpenHelper.
 * The DAOs build their SQL from the public name constants. onCreate drops any existing tables
 * before creating them, and onUpgrade rebuilds the schema, which deletes all stored data whenever
 * the version rises.
 */
package com.evmezo.livetv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evmezo.livetv.utils.MyLog;

public class DBSQLiteHelper extends SQLiteOpenHelper {

    /**
     * The DAOs concatenate these names directly into their SQL.
     */
    public static final String TABLE_TV_ITEMS = "tv_items";
    public static final String TABLE_TV_PROMO_ITEMS = "tv_promo_items";
    public static final String TABLE_TV_CATEGORY = "tv_category";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_IMG = "img";
    public static final String COLUMN_CAT_PK = "cat_pk";
    public static final String COLUMN_ACTION = "action";
    public static final String COLUMN_PARENT_ID = "parent_id";

    /**
     * _id is autoincrement here, so the item inserts leave it out and SQLite assigns it.
     */
    private static final String CREATE_TABLE_TV_ITEMS = "create table "
            + TABLE_TV_ITEMS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_TITLE
            + " text not null , " + COLUMN_URL + " text , "
            + COLUMN_CAT_PK + " integer);";
    private static final String CREATE_TABLE_TV_PROMO_ITEMS = "create table "
            + TABLE_TV_PROMO_ITEMS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_TITLE
            + " text not null , " + COLUMN_URL + " text , "
            + COLUMN_IMG + " text);";
    /**
     * This _id is a plain integer primary key, so rows keep the ids the caller binds, and a
     * duplicate id fails the insert.
     */
    private static final String CREATE_TABLE_TV_CATEGORY = "create table "
            + TABLE_TV_CATEGORY + "(" + COLUMN_ID
            + " integer primary key , " + COLUMN_TITLE + " text not null , "
            + COLUMN_ACTION + " integer , " + COLUMN_PARENT_ID
            + " integer);";

    /**
     * The name and version come from the caller; passing a higher version than the stored one
     * triggers onUpgrade.
     */
    public DBSQLiteHelper(Context context, String DATABASE_NAME, int DATABASE_VERSION) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        MyLog.Log("Inside onCreate Tables");
        try {
            // Dropping first keeps the create statements from failing if the tables already exist.
            dropAllTables(database);
            database.execSQL(CREATE_TABLE_TV_ITEMS);
            database.execSQL(CREATE_TABLE_TV_PROMO_ITEMS);
            database.execSQL(CREATE_TABLE_TV_CATEGORY);

        } catch (Exception e) {
            MyLog.Log("Inside onCreate Tables" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MyLog.Log("Inside onUpgrade Tables");
        // The old data is discarded rather than migrated; onCreate then drops again, which does no
        // harm because of IF EXISTS.
        dropAllTables(db);
        onCreate(db);

    }

    /**
     * Errors are logged and not rethrown, so onUpgrade goes on to onCreate even if a drop fails.
     */
    public void dropAllTables(SQLiteDatabase database) {
        MyLog.Log("Inside DropAll Tables");
        try {
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_TV_ITEMS);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_TV_PROMO_ITEMS);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_TV_CATEGORY);

        } catch (Exception e) {
            MyLog.Log("Inside DropAll Tables" + e);
        }

    }
}
