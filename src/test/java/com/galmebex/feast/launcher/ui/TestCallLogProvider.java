/*
 * Serves CallLog.AUTHORITY from one SQLite calls table, built from the schema the constructor
 * hands to the base class. register() installs the provider for the test. add() writes through the
 * ContentResolver, so rows arrive through insert() like the phone app's. Each of insert, delete
 * and update writes first and then notifies observers of the URI it was given, so an observer that
 * re-queries sees the change. query passes the caller's arguments straight to the table.
 */
package com.galmebex.feast.launcher.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/**
 * The phone's call log provider, which Robolectric does not serve: the calls table in SQLite,
 * telling observers of each change as the phone's provider does. Registered per test.
 */
public class TestCallLogProvider extends SqliteTestProvider {

    /**
     * Must run before add() or any query, or the resolver has no provider for the call log
     * authority.
     */
    public static void register() {
        Robolectric.setupContentProvider(TestCallLogProvider.class, CallLog.AUTHORITY);
    }

    /** Adds a call, as the phone app would. */
    public static void add(ContentResolver resolver, String number, int type, long date, boolean isNew) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        // Booleans go in as 1 or 0, matching the integer new column.
        values.put(CallLog.Calls.NEW, isNew ? 1 : 0);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

    public TestCallLogProvider() {
        super("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " duration INTEGER, type INTEGER, new INTEGER, name TEXT)");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is not examined: every query reads the whole calls table, narrowed only by the
        // caller's selection and order.
        return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id is appended to the URI given, e.g. an insert on the calls URI that gets
        // row 3 returns that URI plus /3. SQLite's insert gives -1 when the row is not written.
        Uri row = ContentUris.withAppendedId(uri, db.insert("calls", null, values));
        // Notifies only after the write, so an observer that re-queries in response finds the new
        // row.
        getContext().getContentResolver().notifyChange(uri, null);
        return row;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("calls", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update("calls", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
