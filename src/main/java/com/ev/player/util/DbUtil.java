/*
 * Keeps favourite channels in a SQLite table keyed by a unique id, storing each record as Gson
 * JSON. Saving updates an existing row in place or inserts a new one, so order follows the first
 * save; reading returns them in that order with category and index rewritten. Methods are
 * synchronized on the helper instance.
 */
package com.ev.player.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ev.player.model.Model_LiveProgram;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏频道(SQLite)，整条频道以 JSON 保存，按首次收藏的先后排列
 */
public class DbUtil extends SQLiteOpenHelper {
    private static final String TABLE = "favorite";
    private final Gson gson = new Gson();

    public DbUtil(Context context) {
        super(context, "favorite.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // seq gives insertion order; the UNIQUE id stops one channel being stored twice.
        db.execSQL("CREATE TABLE " + TABLE + " (seq INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void SaveChannel(Model_LiveProgram lp) {
        if (lp == null || lp.getId() == null) return;
        ContentValues cv = new ContentValues();
        cv.put("json", gson.toJson(lp));
        SQLiteDatabase db = getWritableDatabase();
        // 已收藏则更新内容，保留原来的位置
        if (db.update(TABLE, cv, "id=?", new String[]{lp.getId()}) == 0) {
            // id is added only for the insert, since the update matches on it.
            cv.put("id", lp.getId());
            db.insert(TABLE, null, cv);
        }
    }

    public synchronized void DeleteChannel(Model_LiveProgram lp) {
        if (lp == null || lp.getId() == null) return;
        // Deleting and then saving the same channel again places it last, as it gets a new seq.
        getWritableDatabase().delete(TABLE, "id=?", new String[]{lp.getId()});
    }

    /** 收藏的频道，归入收藏分类(0)，index 为其在收藏中的位置 */
    public synchronized List<Model_LiveProgram> GetAllChannelIDList() {
        List<Model_LiveProgram> list = new ArrayList<Model_LiveProgram>();
        Cursor c = getReadableDatabase().query(TABLE, new String[]{"json"}, null, null, null, null, "seq");
        try {
            while (c.moveToNext()) {
                JsonObject o = gson.fromJson(c.getString(0), JsonObject.class);
                o.addProperty("classifyId", 0);
                // Index is the position among favourites: after saving A, B, C and deleting B, A
                // gets 0 and C gets 1.
                o.addProperty("index", list.size());
                list.add(gson.fromJson(o, Model_LiveProgram.class));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
