/*
 * Stores tracked positions in a local SQLite table named location and reads them back as
 * TraceLocation objects, newest first. The constructor opens a writable handle through DBHelper
 * and creates the table if absent; addLocation writes one point per call, and the two query
 * methods return either every point or only those from the last three hours. Latitude and
 * longitude are kept as text and parsed back into doubles on read.
 */
package com.jaldano.zxcnet.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.trace.TraceLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationManager{
    private DBHelper helper;
    private SQLiteDatabase db;

    public LocationManager(Context context) {
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
        createLocationTable();
    }

    private void createLocationTable() {
        String sql = "CREATE TABLE IF NOT EXISTS location(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "lat VARCHAR,log VARCHAR,time VARCHAR, logger VARCHAR)";
        db.execSQL(sql);
    }

    public void addLocation(TraceLocation location) {
        db.beginTransaction();
        try {
            // Coordinates go in as String.valueOf text and the floor value goes into the logger
            // column; with _id null each call appends a row. There is no catch, so a failure
            // propagates and finally ends the transaction unmarked, rolling it back.
            db.execSQL("REPLACE INTO location VALUES(null, ?,?,?,?) ",
                    new Object[]{
                            String.valueOf(location.getLatitude()),
                            String.valueOf(location.getLongitude()),
                            location.getTime(),
                            location.getFloor()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<TraceLocation> queryLocations(int offset) {
        List<TraceLocation> latLngList = new ArrayList<>();
        // The cutoff is in epoch seconds, so it filters as meant only when stored time values are
        // seconds too; for example now = 1,000,000 gives 1,000,000 - 10,800 = 989,200.
        long currentTime = System.currentTimeMillis()/1000;
        // only locations from the last three hours
        long threeHoursAgo = currentTime - 3 * 3600;
        // time is a VARCHAR column and the cutoff is bound as a string; ordering by _id descending
        // puts the most recently inserted point first.
        Cursor c = db.rawQuery("SELECT * FROM location where time>=? order by _id desc", new String[]{threeHoursAgo+""});

        while (c.moveToNext()) {
            String latitude = c.getString(c.getColumnIndex("lat"));
            String longitude = c.getString(c.getColumnIndex("log"));
            String time = c.getString(c.getColumnIndex("time"));
            String floors = c.getString(c.getColumnIndex("logger"));
            TraceLocation traceLocation = new TraceLocation();
            // Double.parseDouble reads back the text written by addLocation; a row whose lat or
            // log is not numeric text throws here.
            traceLocation.setLatitude(Double.parseDouble(latitude));
            traceLocation.setLongitude(Double.parseDouble(longitude));
            traceLocation.setTime(time);
            traceLocation.setFloor(floors);
            latLngList.add(traceLocation);
        }
        c.close();
        return latLngList;
    }
    public List<TraceLocation> queryLocations() {
        List<TraceLocation> latLngList = new ArrayList<>();
        // Same read as the time-filtered query but over every stored row, still newest first by
        // _id.
        Cursor c = db.rawQuery("SELECT * FROM location order by _id desc", null);

        while (c.moveToNext()) {
            String latitude = c.getString(c.getColumnIndex("lat"));
            String longitude = c.getString(c.getColumnIndex("log"));
            String time = c.getString(c.getColumnIndex("time"));
            String floors = c.getString(c.getColumnIndex("logger"));
            TraceLocation traceLocation = new TraceLocation();
            traceLocation.setLatitude(Double.parseDouble(latitude));
            traceLocation.setLongitude(Double.parseDouble(longitude));
            traceLocation.setTime(time);
            traceLocation.setFloor(floors);
            latLngList.add(traceLocation);
        }
        c.close();
        return latLngList;
    }

    public void deleteLocation(String time) {
        // Removes every row whose stored time string equals the argument exactly.
        db.delete("location", "time = ?", new String[]{time});
    }

    /**
     * _id starts at 1, so this condition matches every row.
     */
    public void deleteAllLocations(){db.delete("location", "_id >= ?", new String[] { "0"});}
    public void closeDB(){
        db.close();
    }
}
