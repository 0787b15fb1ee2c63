/*
 * Stand-in for the phone's telephony provider ("telephony"), the APN table that Robolectric
 * doesn't provide: content://telephony/carriers, its rows flagged current (carriers/current), and
 * the preferred APN (carriers/preferapn, set by its apn_id). Kept in an in-memory database, closed by
 * shutdown() when a run ends; the start and the tests register it.
 */
package com.android.providers.telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TelephonyProvider extends ContentProvider {

    private SQLiteDatabase db;
    private long preferredId = -1;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE carriers (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, apn TEXT, type TEXT,"
                + " mcc TEXT, mnc TEXT, proxy TEXT, port TEXT, mmsproxy TEXT, mmsport TEXT, user TEXT, server TEXT,"
                + " password TEXT, mmsc TEXT, authtype TEXT, current TEXT, protocol TEXT, roaming_protocol TEXT,"
                + " numeric TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        switch (String.valueOf(uri.getLastPathSegment())) {
            case "current":
                return db.query("carriers", projection, "current = 1", null, null, null, sortOrder);
            case "preferapn":
                return db.query("carriers", projection, "_id = ?", new String[] {String.valueOf(preferredId)},
                        null, null, null);
            default:
                // A carriers/<id> URI lands here without being narrowed to that id, unlike the
                // platform provider, which adds the _id to the selection.
                return db.query("carriers", projection, selection, selectionArgs, null, null, sortOrder);
        }
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("carriers", null, values));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // This stub ignores the URI, so carriers/preferapn deletes carrier rows here, all of them
        // on a null selection, where the platform provider only clears the preferred APN.
        return db.delete("carriers", selection, selectionArgs);
    }

    /**
     * On carriers/preferapn, apn_id names the preferred APN.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if ("preferapn".equals(uri.getLastPathSegment())) {
            preferredId = values.getAsLong("apn_id");
            return 1;
        }
        return db.update("carriers", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public void shutdown() {
        db.close();
    }
}
