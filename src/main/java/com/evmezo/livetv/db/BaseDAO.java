/*
 * Base class for the DAOs; each one uses the same database handle from GlobalAppData and can check
 * whether a table has rows or drop every app table.
 */
package com.evmezo.livetv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evmezo.livetv.activities.GlobalAppData;
import com.evmezo.livetv.utils.MyLog;

public class BaseDAO {
	
	protected SQLiteDatabase database;
	
	public BaseDAO(Context context) {
		
		// Taken from the app-wide handle, so every DAO shares one connection and none of them
		// opens or closes it.
		database = GlobalAppData.getDB();
	}
	
	public void deleteAllTables() {
		try {	
			// Any SQL error is logged and swallowed, so callers cannot tell whether the tables
			// were dropped.
			database.execSQL("DROP TABLE IF EXISTS "+ DBSQLiteHelper.TABLE_TV_ITEMS);
			database.execSQL("DROP TABLE IF EXISTS "+ DBSQLiteHelper.TABLE_TV_PROMO_ITEMS);
			database.execSQL("DROP TABLE IF EXISTS "+ DBSQLiteHelper.TABLE_TV_CATEGORY);
			
		}catch(Exception e)
		{
			MyLog.Log("Inside DropAll Tables"+e);
		}
	}
	
	/**
	 * Returns true only when the table has at least one row; it returns false for a null name, a
	 * null database or a closed one.
	 */
	public boolean isTableDataExists(String table_name) {
		if(table_name != null && database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery("SELECT count(*) FROM " + table_name , null);
			
			if(cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				cursor.close();
				if(count > 0)
					return true;
			}
		
			
		}
		return false;
	}
}
