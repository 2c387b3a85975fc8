/*
 * Reads and writes one string or boolean at a time in a private SharedPreferences file picked by
 * name on each call; the setters commit synchronously and return whether the write reached
 * storage.
 */
package com.raltarel.core.android;

import android.content.Context;

/**
 * Single values in the app's private SharedPreferences files, written at once.
 */
public class BLSettings {

    public static String getStringValuePrivate(Context context, String file, String key, String defValue) {
        // Unlike BLPreference, a key holding another type throws ClassCastException here instead
        // of giving defValue.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean setStringValuePrivate(Context context, String file, String key, String value) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean getBooleanValue(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static boolean setBooleanValue(Context context, String file, String key, boolean value) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
