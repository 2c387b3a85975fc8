package com.galmebex.feast.launcher.ui;

import android.content.ContentProvider;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Base of the test providers that stand in for the phone's own: an in-memory SQLite database,
 * made by the statements that the provider names.
 */
abstract class SqliteTestProvider extends ContentProvider {

    protected SQLiteDatabase db;
    private final String[] schema;

    SqliteTestProvider(String... schema) {
        this.schema = schema;
    }

    @Override
    public boolean onCreate() {
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String statement : schema) {
                    db.execSQL(statement);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
