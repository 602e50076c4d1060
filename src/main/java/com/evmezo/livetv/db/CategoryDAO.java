/*
 * Reads and writes rows of the category table and maps each row to a Category. Writes replace the
 * whole table, and reads return rows in whatever order SQLite gives, because the query has no
 * ORDER BY.
 */
package com.evmezo.livetv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmezo.livetv.db.pojo.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryDAO extends BaseDAO {

	/**
	 * The order here fixes the cursor indexes that cursorToCategory reads (0 id, 1 title, 2
	 * action, 3 parent id).
	 */
	private String[] allColumns = { DBSQLiteHelper.COLUMN_ID,
			DBSQLiteHelper.COLUMN_TITLE, DBSQLiteHelper.COLUMN_ACTION,
			DBSQLiteHelper.COLUMN_PARENT_ID };

	public CategoryDAO(Context context) {
		super(context);

	}

	/**
	 * Replaces the whole table: existing rows are deleted, then the list is inserted, in one
	 * transaction, so an empty list leaves the table empty and a failed insert leaves it as it was.
	 */
	public void insertCategories(List<Category> categories) {
		// No column list is given, so the four values must match the table's declared order: _id,
		// title, action, parent_id. The caller therefore supplies the primary key.
		String sql = "INSERT INTO " + DBSQLiteHelper.TABLE_TV_CATEGORY
				+ " VALUES (? , ? , ? , ?);";
		// Compiled once and reused for every row; clearBindings drops the previous row's values
		// before the next row is bound.
		SQLiteStatement statement = database.compileStatement(sql);

		database.beginTransaction();
		try {
			database.execSQL("delete from " + DBSQLiteHelper.TABLE_TV_CATEGORY);
			for (Category cat : categories) {
				statement.clearBindings();
				statement.bindLong(1, cat.getPk());
				// A null title makes bindString throw, which skips setTransactionSuccessful and
				// rolls back, so the old rows are kept.
				statement.bindString(2, cat.getTitle());
				statement.bindLong(3, cat.getAction());
				statement.bindLong(4, cat.getParentId());
				statement.execute();
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			statement.close();
		}
	}

	public List<Category> getAllCategories() {
		List<Category> categories = new ArrayList<Category>();
		Cursor cursor = database.query(DBSQLiteHelper.TABLE_TV_CATEGORY,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Category category = cursorToCategory(cursor);
			categories.add(category);
			cursor.moveToNext();
		}
		cursor.close();
		return categories;
	}

	/**
	 * The cursor must already be on a row and use the allColumns projection.
	 */
	private Category cursorToCategory(Cursor cursor) {
		Category category = new Category();
		category.setPk(cursor.getInt(0));
		category.setTitle(cursor.getString(1));
		category.setAction(cursor.getInt(2));
		category.setParentId(cursor.getInt(3));

		return category;
	}

	/**
	 * Returns the first row the query yields, or null when the table is empty; the loop body runs
	 * at most once because of the break.
	 */
	public Category getFirstCategory() {
		Category category = null;
		Cursor cursor = database.query(DBSQLiteHelper.TABLE_TV_CATEGORY,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			category = cursorToCategory(cursor);
			cursor.moveToNext();
			break;
		}
		cursor.close();
		return category;
	}
}
