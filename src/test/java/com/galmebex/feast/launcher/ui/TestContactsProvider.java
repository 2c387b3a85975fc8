package com.galmebex.feast.launcher.ui;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider, which Robolectric does not serve: raw contacts and their data
 * rows in SQLite, with the phones view (name, number, raw contact and photo ids) and the number
 * filter that ContactsManager reads, also answering the phone lookup by number. Each raw contact is
 * its own contact. Registered per test.
 */
public class TestContactsProvider extends ContentProvider {

    private static final String NAME = "(SELECT coalesce(nullif(n.data1, ''), n.data2) FROM data n WHERE n.raw_contact_id = d.raw_contact_id"
            + " AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "')";
    private static final String VIEW = "CREATE VIEW view_data AS SELECT d.*, d.raw_contact_id AS contact_id, "
            + NAME + " AS display_name, " + NAME + " AS sort_key, "
            + "(SELECT p._id FROM data p WHERE p.raw_contact_id = d.raw_contact_id AND p.mimetype = '"
            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "') AS photo_id, "
            + "d.raw_contact_id AS lookup, NULL AS phonetic_name FROM data d";

    private SQLiteDatabase db;

    public static void register() {
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with a name and its numbers, as the contacts app would. */
    public static long add(ContentResolver resolver, String name, String... numbers) {
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        for (String number : numbers) {
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, number);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return id;
    }

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT");
                for (int i = 1; i <= 15; i++) {
                    data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
                }
                db.execSQL(data.append(")").toString());
                db.execSQL(VIEW);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        if (path.startsWith("/data/phones/filter/") || path.startsWith("/phone_lookup/")) {
            selection = "mimetype = ? AND replace(data1, ' ', '') = ?";
            selectionArgs = new String[]{Phone.CONTENT_ITEM_TYPE, uri.getLastPathSegment().replace(" ", "")};
        } else if (path.equals("/data/phones")) {
            selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" + (selection == null ? "" : " AND (" + selection + ")");
        } else if (!path.equals("/data")) {
            return null;
        }
        return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        boolean raw = uri.getPath().startsWith("/raw_contacts");
        long id = db.insert(raw ? "raw_contacts" : "data", raw ? "account_name" : "mimetype", values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uri.getPath().startsWith("/raw_contacts/")) {
            String[] id = {uri.getLastPathSegment()};
            db.delete("data", "raw_contact_id = ?", id);
            return db.delete("raw_contacts", "_id = ?", id);
        }
        return db.delete("data", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("data", values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
