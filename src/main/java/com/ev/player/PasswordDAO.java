/*
 * Stores lock passwords as rows of one text column in their own SQLite file, which the helper
 * creates on first open; callers check for an empty table, test a candidate, add a password or
 * wipe them all.
 */
package com.ev.player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 加锁分类的密码表
 */
public class PasswordDAO {
    private static final String DB_NAME = "password.db";
    private static final String TABLE = "password";
    private static final String COL = "pwd";
    /**
     * Each method asks this helper for a readable or writable database when it runs.
     */
    private final SQLiteOpenHelper mHelper;

    public PasswordDAO(Context context) {
        mHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COL + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** 表中没有密码 */
    public boolean isTableNull() {
        Cursor c = mHelper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null);
        try {
            // COUNT(*) without grouping yields one row; the moveToFirst check only guards the
            // read.
            return !c.moveToFirst() || c.getInt(0) == 0;
        } finally {
            c.close();
        }
    }

    public boolean isExist(String password) {
        // A null candidate never matches, and the query needs a non-null bind argument.
        if (password == null) return false;
        Cursor c = mHelper.getReadableDatabase().query(TABLE, null, COL + "=?", new String[]{password}, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public void insert(String password) {
        ContentValues cv = new ContentValues();
        cv.put(COL, password);
        // There is no unique constraint, so inserting the same password twice adds a second row;
        // isExist still answers true.
        mHelper.getWritableDatabase().insert(TABLE, null, cv);
    }

    public void deleteAll() {
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }
}
