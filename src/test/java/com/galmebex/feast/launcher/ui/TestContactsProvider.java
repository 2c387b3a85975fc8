/*
 * Serves ContactsContract.AUTHORITY from a raw_contacts table, a data table, and view_data, which
 * adds the derived contact columns to each data row. query picks a selection from the URI path and
 * reads the view. insert chooses its table by path. Deleting one raw contact also removes its data
 * rows. None of the writes notify observers.
 */
package com.galmebex.feast.launcher.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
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
public class TestContactsProvider extends SqliteTestProvider {

    /**
     * Scalar subquery that finds, for data row d, the name row of the same raw contact and yields
     * its data1, or data2 when data1 is empty. Example: data1 '' and data2 'Ann' give 'Ann'.
     */
    private static final String NAME = "(SELECT coalesce(nullif(n.data1, ''), n.data2) FROM data n WHERE n.raw_contact_id = d.raw_contact_id"
            + " AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "')";
    /** data1 to data14 as text, data15 (the photo) as a blob. */
    private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT,"
            + " data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 BLOB";
    /**
     * contact_id and lookup both equal raw_contact_id, which makes each raw contact its own
     * contact. display_name and sort_key are the same name. photo_id is the _id of the raw
     * contact's photo data row, or null when it has none. phonetic_name is always NULL.
     */
    private static final String VIEW = "CREATE VIEW view_data AS SELECT d.*, d.raw_contact_id AS contact_id, "
            + NAME + " AS display_name, " + NAME + " AS sort_key, "
            + "(SELECT p._id FROM data p WHERE p.raw_contact_id = d.raw_contact_id AND p.mimetype = '"
            + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "') AS photo_id, "
            + "d.raw_contact_id AS lookup, NULL AS phonetic_name FROM data d";

    public static void register() {
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact with a name and its numbers, as the contacts app would. */
    public static long add(ContentResolver resolver, String name, String... numbers) {
        // Inserts an empty raw contact. insert() names account_name as the null column, which lets
        // SQLite add a row with no values. The id is then read back from the returned URI.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        // The same values object is reused, so each phone row keeps the raw contact id.
        // Phone.NUMBER and StructuredName.DISPLAY_NAME are both data1, so the number overwrites
        // the name there.
        for (String number : numbers) {
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, number);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
        // The raw contact id, which view_data also reports as contact_id.
        return id;
    }

    public TestContactsProvider() {
        super("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT)",
                "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, " + DATA_COLUMNS + ")",
                VIEW);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        if (path.startsWith("/data/phones/filter/") || path.startsWith("/phone_lookup/")) {
            // Any selection the caller passed is replaced with a match on phone rows whose data1
            // equals the last path segment, with spaces removed on both sides. Example: a lookup
            // for "555 0101" finds a stored "5550101", and the reverse also matches.
            selection = "mimetype = ? AND replace(data1, ' ', '') = ?";
            selectionArgs = new String[]{Phone.CONTENT_ITEM_TYPE, uri.getLastPathSegment().replace(" ", "")};
        } else if (path.equals("/data/phones")) {
            // Limits the phones view to phone rows. The caller's selection is wrapped in
            // parentheses, so "a OR b" becomes "mimetype = '…' AND (a OR b)" and cannot widen the
            // match beyond phone rows.
            selection = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'" + (selection == null ? "" : " AND (" + selection + ")");
        } else if (!path.equals("/data")) {
            // Paths other than data, phones, the number filter and the phone lookup get a null
            // cursor.
            return null;
        }
        return db.query("view_data", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Any path starting with /raw_contacts writes to raw_contacts, and every other path writes
        // to data. The null column given lets an empty ContentValues still add a row.
        boolean raw = uri.getPath().startsWith("/raw_contacts");
        long id = db.insert(raw ? "raw_contacts" : "data", raw ? "account_name" : "mimetype", values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The data rows go first, so the view keeps no rows for a removed raw contact. The count
        // returned covers raw_contacts rows only.
        if (uri.getPath().startsWith("/raw_contacts/")) {
            String[] id = {uri.getLastPathSegment()};
            db.delete("data", "raw_contact_id = ?", id);
            return db.delete("raw_contacts", "_id = ?", id);
        }
        // Every other path deletes from data using the caller's selection, whatever the path says.
        return db.delete("data", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates always go to the data table, whatever the URI.
        return db.update("data", values, selection, selectionArgs);
    }
}
