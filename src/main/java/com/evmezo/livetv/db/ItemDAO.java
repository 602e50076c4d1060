/*
 * Stores and reads channel items in the items table. insertItems swaps the whole table in one
 * transaction; the reads map rows to Item objects, either for every row or only for one category
 * key.
 */
package com.evmezo.livetv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.evmezo.livetv.db.pojo.Item;

import java.util.ArrayList;
import java.util.List;

public class ItemDAO extends BaseDAO {

    /**
     * The order fixes the indexes in cursorToItem: 0 id, 1 title, 2 url, 3 category key.
     */
    private String[] allColumns = {DBSQLiteHelper.COLUMN_ID, DBSQLiteHelper.COLUMN_TITLE,
            DBSQLiteHelper.COLUMN_URL, DBSQLiteHelper.COLUMN_CAT_PK
    };

    public ItemDAO(Context context) {
        super(context);
    }

    /**
     * Deletes every row and then inserts the list, all in one transaction. An empty list leaves
     * the table empty, and any failure rolls back to the previous rows. _id is not bound, so it is
     * assigned anew on each refill.
     */
    public void insertItems(List<Item> itemObj) {
        String sql = "INSERT INTO " + DBSQLiteHelper.TABLE_TV_ITEMS + " ("
                + DBSQLiteHelper.COLUMN_TITLE
                + ", " + DBSQLiteHelper.COLUMN_URL + ", " + DBSQLiteHelper.COLUMN_CAT_PK
                + ") VALUES (? , ? , ? );";
        SQLiteStatement statement = database.compileStatement(sql);

        database.beginTransaction();
        try {
            database.execSQL("delete from " + DBSQLiteHelper.TABLE_TV_ITEMS);
            for (Item item : itemObj) {
                statement.clearBindings();
                // bindString throws on a null title or url, which aborts the whole refill.
                statement.bindString(1, item.getTitle());
                statement.bindString(2, item.getUrl());
                statement.bindLong(3, item.getCatPk());

                statement.execute();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }
    }

    public List<Item> getAllItemObj() {
        List<Item> items = new ArrayList<Item>();
        Cursor cursor = database.query(DBSQLiteHelper.TABLE_TV_ITEMS,
                allColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Item item = cursorToItem(cursor);
            items.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    /**
     * Filters on cat_pk, not on _id. For example, getItemByPk(3) returns every item whose cat_pk
     * is 3, or an empty list if there are none.
     */
    public List<Item> getItemByPk(int cat_pk) {
        List<Item> items = new ArrayList<Item>();
        // The key is passed as a bound argument, converted to its string form.
        Cursor cursor = database.query(DBSQLiteHelper.TABLE_TV_ITEMS, allColumns, DBSQLiteHelper.COLUMN_CAT_PK + "=?", new String[]{String.valueOf(cat_pk)}, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Item item = cursorToItem(cursor);
            items.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return items;
    }

    private Item cursorToItem(Cursor cursor) {
        Item item = new Item();
        item.setPk(cursor.getInt(0));
        item.setTitle(cursor.getString(1));
        item.setUrl(cursor.getString(2));
        item.setCatPk(cursor.getInt(3));

        return item;
    }
}
