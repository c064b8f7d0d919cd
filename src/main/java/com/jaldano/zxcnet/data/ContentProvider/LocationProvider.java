/*
 * Keeps, in memory, the latest ContentValues written for each TraceHistory.TYPE and serves all of
 * them as one cursor. Writes through insert or update replace the row of that type and then notify
 * observers of the uri.
 */
package com.jaldano.zxcnet.data.ContentProvider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.jaldano.zxcnet.beabs.TraceHistory;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * content://com.jaldano.zxcnet/location ：每种 Type 一行，存在内存里
 */
public class LocationProvider extends ContentProvider {
    private static final String[] COLUMNS = {TraceHistory.TYPE, TraceHistory.TRACKLOCATION,
            TraceHistory.TRACKHISTORYPOINT, TraceHistory.TRACKQUERYPROCESSED, TraceHistory.TIME};
    /**
     * Keyed by the TYPE value; LinkedHashMap keeps first-insertion order, so a replaced type keeps
     * its place in query results.
     */
    private final Map<String, ContentValues> rows = new LinkedHashMap<String, ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (ContentValues values : rows.values()) {
            Object[] row = new Object[COLUMNS.length];
            for (int i = 0; i < COLUMNS.length; i++) {
                row[i] = values.get(COLUMNS[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Behaves the same as update and returns the given uri, not a per-row uri.
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (this) {
            rows.put(values.getAsString(TraceHistory.TYPE), values);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
