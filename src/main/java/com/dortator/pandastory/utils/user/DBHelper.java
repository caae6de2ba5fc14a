/*
 * A single SQLite helper for search.db with one table, records. Words are added with saveLamp,
 * listed in id order, looked up by exact name, and deleted by exact name.
 */
package com.dortator.pandastory.utils.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: one row a search word, kept in the order the words were searched.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static DBHelper instance = null;
    public static final String DB_NAME = "search.db";
    public static final int VERSION = 1;

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is used so the lasting instance holds no activity.
            instance = new DBHelper(context.getApplicationContext());
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name has no unique constraint, so a word saved twice makes two rows.
        db.execSQL("create table records (_id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs only when the stored version is below VERSION. It creates the table again
        // without dropping it.
        onCreate(db);
    }

    public long saveLamp(Product product) {
        ContentValues value = new ContentValues();
        value.put("name", product.getName());
        // Returns the new row id, or -1 if the insert fails.
        return getWritableDatabase().insert("records", null, value);
    }

    public int deleteLamp(String name) {
        // Deletes every row with exactly that name and returns how many rows went.
        return getWritableDatabase().delete("records", "name=?", new String[]{name});
    }

    /**
     * Oldest first.
     */
    public List<Product> getLampList() {
        List<Product> list = new ArrayList<>();
        // _id autoincrements, so ordering by it gives the insertion order.
        try (Cursor cursor = getReadableDatabase().query("records", new String[]{"name"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                Product product = new Product();
                product.setName(cursor.getString(0));
                list.add(product);
            }
        }
        return list;
    }

    /**
     * The stored word, or a Product without a name when it was never searched.
     */
    public Product getAL(String name) {
        Product product = new Product();
        // Only the first match is read. A caller tells that a word is missing when getName()
        // returns null.
        try (Cursor cursor = getReadableDatabase().query("records", new String[]{"name"}, "name=?", new String[]{name}, null, null, null)) {
            if (cursor.moveToNext()) {
                product.setName(cursor.getString(0));
            }
        }
        return product;
    }
}
