/*
 * Stores chat messages in the chatmsg table of the local SQLite file chat.db, with one row per
 * Messages object and every column declared as text. getInstance shares one helper. Each read or
 * write first calls openDatabase, which opens the writable database once and reuses it after that.
 * saveLamp inserts a row and updateLamp rewrites rows by message id. deleteLamp and getAL select
 * one conversation by matching both directions between two ids. getLampList and getLampCount read
 * the whole table.
 */
package com.dortator.pandastory.mvp.message.chat.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortator.pandastory.bean.Messages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatDBHelper extends SQLiteOpenHelper {
    /**
     * Created on the first getInstance call. Later calls return the same helper, whatever Context
     * they pass.
     */
    private static ChatDBHelper instance = null;
    public static final String DB_NAME = "chat.db";
    public static final int VERSION = 1;

    /**
     * Stays null until the first openDatabase call, and after that is reused by every method.
     */
    private SQLiteDatabase db;

    public static ChatDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDBHelper(context);
        }
        return instance;
    }

    private void openDatabase() {
        if (db == null) {
            db = this.getWritableDatabase();
        }
    }

    private ChatDBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the local autoincrement key. The id column keeps the message's own id as text and
        // has no unique constraint, so saving the same message twice gives two rows.
        db.execSQL("create table chatmsg (_id integer primary key autoincrement," +
                "id text," +
                "msg text," +
                "time text," +
                "sendId text,"+
                "sendName text,"+
                "sendImg text,"+
                "recetiveId text,"+
                "recetiveName text,"+
                "recetiveImg text,"+
                "type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public long saveLamp(Messages pro) {
        ContentValues value = new ContentValues();
        value.put("id", pro.getId());
        value.put("msg",pro.getMsg());
        value.put("time",pro.getTime());
        value.put("sendId",pro.getSendId());
        value.put("sendName",pro.getSendName());
        value.put("sendImg",pro.getSendImg());
        value.put("recetiveId",pro.getRecetiveId());
        value.put("recetiveName",pro.getRecetiveName());
        value.put("recetiveImg",pro.getRecetiveImg());
        value.put("type",pro.getType());
        openDatabase();
        // Returns the new row's _id, or -1 if SQLite rejects the insert.
        return db.insert("chatmsg", null, value);
    }
    public int deleteLamp(String firstId,String secondId) {

        openDatabase();
        // Example: with firstId "5" and secondId "9", rows sent from 5 to 9 and rows sent from 9
        // to 5 both match, so the whole conversation is removed. Returns the number of rows
        // deleted.
        return db.delete("chatmsg", "(sendId=? and recetiveId=?) or (sendId=? and recetiveId=?)", new String[]{firstId,secondId,secondId,firstId});
    }

    public int updateLamp(Messages pro, String id) {
        ContentValues value = new ContentValues();
        value.put("id", pro.getId());
        value.put("msg",pro.getMsg());
        value.put("time",pro.getTime());
        value.put("sendId",pro.getSendId());
        value.put("sendName",pro.getSendName());
        value.put("sendImg",pro.getSendImg());
        value.put("recetiveId",pro.getRecetiveId());
        value.put("recetiveName",pro.getRecetiveName());
        value.put("recetiveImg",pro.getRecetiveImg());
        value.put("type",pro.getType());

        openDatabase();
        // Matches the message id column, not _id. Every row with that id gets overwritten, and the
        // count of such rows is returned, 0 if none matched.
        return db.update("chatmsg", value, "id=?", new String[]{id});
    }

    public List<Messages> getLampList() {
        openDatabase();
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor cursor = db.query("chatmsg", null, null, null, null, null, null);
        List<Messages> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Messages product = new Messages();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            // A null or empty stored id leaves the Messages id unset instead of copying the blank
            // value.
            if (id != null && !"".equals(id)) {
                product.setId(id);
            }
            product.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
            product.setTime(cursor.getString(cursor.getColumnIndex("time")));
            // sendId and recetiveId must hold digit text. A null or non-numeric value makes
            // Long.valueOf throw NumberFormatException and ends the whole read.
            product.setSendId(Long.valueOf(cursor.getString(cursor.getColumnIndex("sendId"))));
            product.setSendName(cursor.getString(cursor.getColumnIndex("sendName")));
            product.setSendImg(cursor.getString(cursor.getColumnIndex("sendImg")));
            product.setRecetiveId(Long.valueOf(cursor.getString(cursor.getColumnIndex("recetiveId"))));
            product.setRecetiveName(cursor.getString(cursor.getColumnIndex("recetiveName")));
            product.setRecetiveImg(cursor.getString(cursor.getColumnIndex("recetiveImg")));
            product.setType(cursor.getString(cursor.getColumnIndex("type")));

            list.add(product);
        }
        return list;
    }

    public List<Messages> getAL(String firstId,String secondId) {
        openDatabase();
        // Uses the same two-direction match as deleteLamp, so the result covers messages sent by
        // either id to the other.
        Cursor cursor = db.query("chatmsg", null, "(sendId=? and recetiveId=?) or (sendId=? and recetiveId=?)", new String[]{firstId,secondId,secondId,firstId}, null, null, null);
        List<Messages> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Messages product = new Messages();
            String id = cursor.getString(cursor.getColumnIndex("id"));
            if (id != null && !"".equals(id)) {
                product.setId(id);
            }
            product.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
            product.setTime(cursor.getString(cursor.getColumnIndex("time")));
            product.setSendId(Long.valueOf(cursor.getString(cursor.getColumnIndex("sendId"))));
            product.setSendName(cursor.getString(cursor.getColumnIndex("sendName")));
            product.setSendImg(cursor.getString(cursor.getColumnIndex("sendImg")));
            product.setRecetiveId(Long.valueOf(cursor.getString(cursor.getColumnIndex("recetiveId"))));
            product.setRecetiveName(cursor.getString(cursor.getColumnIndex("recetiveName")));
            product.setRecetiveImg(cursor.getString(cursor.getColumnIndex("recetiveImg")));
            product.setType(cursor.getString(cursor.getColumnIndex("type")));

            list.add(product);
        }

        // Reverses the query's row order, so the last row SQLite returned comes first in the list.
        Collections.reverse(list);
        return list;

    }

    public int getLampCount() {
        openDatabase();
        Cursor cursor = db.query("chatmsg", null, null, null, null, null, null);
        // Counts every row in the table by running a full query and reading the cursor's row
        // count.
        return cursor.getCount();
    }
}
