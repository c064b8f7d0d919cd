/*
 * Opens zxcnet.db at version 1 and neither creates nor migrates anything itself, so a fresh file
 * starts with no tables.
 */
package com.jaldano.zxcnet.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 各数据管理类自己建表（CREATE TABLE IF NOT EXISTS）
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "zxcnet.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Raising DB_VERSION would run this empty method, which leaves existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
