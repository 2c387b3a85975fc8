/*
 * Serves the "sms" authority from one SQLite table. insert gives each address a thread id, and
 * delete picks its rows from the URI path. register() also adds an "isms" binder service to the
 * shadow service manager, so the SmsManager lookup finds a service. add() writes through the
 * resolver, so thread numbering happens in insert().
 */
package com.galmebex.feast.launcher.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * The phone's SMS provider, which Robolectric does not serve: the messages in SQLite, each
 * number's messages in one thread, a thread deleted through conversations/<thread id> and a message
 * through sms/<id>. register() also gives the test device the SMS service that SmsManager asks for
 * its subscription.
 */
public class TestSmsProvider extends SqliteTestProvider {

    public static void register() {
        Robolectric.setupContentProvider(TestSmsProvider.class, "sms");
        // ISms.Default answers its calls with default values. Only asBinder is overridden, so the
        // service registered is a real Binder instead of null.
        ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
            @Override
            public IBinder asBinder() {
                return new Binder();
            }
        });
    }

    /** Adds a message as the phone would: type 1 received, 2 sent. */
    public static void add(ContentResolver resolver, String address, String body, int type, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("type", type);
        values.put("date", date);
        // Goes to the base sms URI, so the type stays as passed, unlike an insert on sms/sent.
        resolver.insert(Uri.parse("content://sms"), values);
    }

    public TestSmsProvider() {
        super("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, read INTEGER DEFAULT 0, type INTEGER, body TEXT)");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The URI is not examined: every query reads the whole sms table, narrowed only by the
        // caller's selection and order.
        return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // An insert on sms/sent is forced to type 2, the sent type in add()'s note, whatever type
        // the values held.
        if ("sent".equals(uri.getLastPathSegment())) {
            values.put("type", 2);
        }
        // Reuses the thread of an earlier message from the same address, or else takes one past
        // the highest thread id. An empty table gives max null, so the first thread is 1. Example:
        // addresses A, B, A get threads 1, 2, 1. The match is exact, so differently written
        // numbers get separate threads.
        Cursor thread = db.rawQuery("SELECT coalesce((SELECT thread_id FROM sms WHERE address = ?), (SELECT coalesce(max(thread_id), 0) + 1 FROM sms))",
                new String[]{values.getAsString("address")});
        thread.moveToFirst();
        values.put("thread_id", thread.getLong(0));
        thread.close();
        return ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri.getPath().startsWith("/conversations/")) {
            // conversations/<thread id> removes every message in that thread.
            return db.delete("sms", "thread_id = ?", new String[]{uri.getLastPathSegment()});
        }
        if (uri.getPathSegments().size() == 1) {
            // A single path segment, as in sms/7, deletes the message with that id.
            return db.delete("sms", "_id = ?", new String[]{uri.getLastPathSegment()});
        }
        // Any other path deletes by the caller's selection.
        return db.delete("sms", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("sms", values, selection, selectionArgs);
    }
}
