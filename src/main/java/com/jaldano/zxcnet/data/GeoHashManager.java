/*
 * Caches one geohash string per aid in a geohash table, reached through a shared instance created
 * lazily under a private lock object. addGeoHash clears the table and reloads it from a
 * GeohashList. updateGeohash rewrites the value for an aid already present, and queryGeohashbyAid
 * reads it back.
 */
package com.jaldano.zxcnet.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaldano.zxcnet.App;
import com.jaldano.zxcnet.beabs.Geohash;
import com.jaldano.zxcnet.beabs.GeohashList;
import com.jaldano.zxcnet.utils.EmptyUtil;
import com.jaldano.zxcnet.utils.Log.Logger;

public class GeoHashManager {

    private DBHelper helper;
    private SQLiteDatabase db;

    private static GeoHashManager instance;

    private static Object mObject = new Object();

    public static GeoHashManager getInstance() {
        if (instance == null) {
            synchronized (mObject) {
                if (instance == null) {
                    instance = new GeoHashManager(App.getInstance().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public GeoHashManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
        createGeohashTable();
    }

    private void createGeohashTable() {
        // _id is autoincremented and is the only key, so nothing stops two rows from having the
        // same aid.
        db.execSQL("CREATE TABLE IF NOT EXISTS geohash(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "aid INTEGER, " +
                "geohash VARCHAR)");

    }

    /**
     * 更新位置信息
     * @param aid
     * @param geohash
     */
    public void updateGeohash(int aid, String geohash) {
        Logger.e("updateGeohash", "aid---" + aid);
        Logger.e("updateGeohash", "geohash-1--" + geohash);
        ContentValues cv = new ContentValues();
        cv.put("geohash", geohash);
        // Only rows that already hold this aid change. If the aid was never loaded, no row is
        // inserted, and the read-back log below shows the query's empty result.
        db.update("geohash", cv, "aid=?", new String[]{String.valueOf(aid)});
        cv.clear();
        Logger.e("updateGeohash", "geohash-2--" + queryGeohashbyAid(aid));
    }

    public String queryGeohashbyAid(int aid) {
        Logger.e("queryGeohashbyAid", "aid---" + aid);
        Geohash entity = new Geohash();
        Cursor c = db.rawQuery("SELECT * FROM geohash where  aid = ?", new String[]{String.valueOf(aid)});
        // Each matching row overwrites the same Geohash, so with duplicate aids the last row the
        // cursor yields wins; with no match the returned value is whatever a freshly built Geohash
        // holds.
        while (c.moveToNext()) {
            entity.setAid(c.getInt(c.getColumnIndex("aid")));
            entity.setGeohash(c.getString(c.getColumnIndex("geohash")));
        }
        c.close();
        Logger.e("queryGeohashbyAid", "queryGeohashbyAid---" + entity.toString());
        return entity.getGeohash();
    }

    public void addGeoHash(GeohashList geohashList) {
        // Clears first, so a null or empty list leaves no geohashes stored.
        deleteAll();
        if (geohashList != null && EmptyUtil.isCollectionNotEmpty(geohashList.getContent())) {
            db.beginTransaction();
            for (Geohash entity : geohashList.getContent()) {
                try {
                    // Passing null for _id lets SQLite assign the next key, so REPLACE never meets
                    // a conflict and every list entry becomes a new row, duplicates included.
                    db.execSQL("REPLACE INTO geohash VALUES(null,?,?)",
                            new Object[]{
                                    String.valueOf(entity.getAid()),
                                    entity.getGeohash(),
                            });
                } catch (Exception e) {
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void deleteAll() {
        String[] arg = {"0"};
        // Deletes by aid rather than _id: rows whose aid is zero or more go, while rows with a
        // negative or null aid remain.
        db.delete("geohash", "aid >= ?", arg);
    }

    public void closeDB() {
        db.close();
    }
}
