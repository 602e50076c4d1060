/*
 * Stores promo entries and reads them back as PromoObj objects. Writes replace the whole promo
 * table in one transaction. Reads leave out entries whose url contains a given package name.
 */
package com.evmezo.livetv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmezo.livetv.utils.PromoObj;

import java.util.ArrayList;
import java.util.List;

public class PromoItemDAO extends BaseDAO {

	private String[] allColumns = { DBSQLiteHelper.COLUMN_ID,
			DBSQLiteHelper.COLUMN_TITLE, DBSQLiteHelper.COLUMN_URL,
			DBSQLiteHelper.COLUMN_IMG };

	public PromoItemDAO(Context context) {
		super(context);
	}

	/**
	 * This follows the same delete-then-insert transaction as the other DAOs. A null title, url or
	 * image throws from bindString and rolls back.
	 */
	public void insertPromoItems(List<PromoObj> promoObj) {
		String sql = "INSERT INTO " + DBSQLiteHelper.TABLE_TV_PROMO_ITEMS + "( "
				+ DBSQLiteHelper.COLUMN_TITLE + " , " + DBSQLiteHelper.COLUMN_URL
				+ " , " + DBSQLiteHelper.COLUMN_IMG + ") VALUES (? , ? , ? );";
		SQLiteStatement statement = database.compileStatement(sql);

		database.beginTransaction();
		try {
			database.execSQL("delete from " + DBSQLiteHelper.TABLE_TV_PROMO_ITEMS);
			for (PromoObj promo : promoObj) {
				statement.clearBindings();
				statement.bindString(1, promo.getTitle());
				statement.bindString(2, promo.getUrl());
				statement.bindString(3, promo.getImg());

				statement.execute();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			statement.close();
		}
	}

	/**
	 * A promo is skipped when its url contains packageName anywhere. For example, with packageName
	 * "abc", the url "x?id=abc" is dropped and "x?id=def" is kept.
	 */
	public List<PromoObj> getAllPromoObj(String packageName) {
		List<PromoObj> promos = new ArrayList<PromoObj>();
		Cursor cursor = database.query(DBSQLiteHelper.TABLE_TV_PROMO_ITEMS,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PromoObj promo = cursorToPromo(cursor);

			if (promo.getUrl().indexOf(packageName) == -1) {
				promos.add(promo);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return promos;
	}

	private PromoObj cursorToPromo(Cursor cursor) {
		PromoObj promo = new PromoObj();
		promo.setPk(cursor.getInt(0));
		promo.setTitle(cursor.getString(1));
		promo.setUrl(cursor.getString(2));
		promo.setImg(cursor.getString(3));

		return promo;
	}
}
