/*
 * Wraps one SharedPreferences file as a BLConfig. Typed getters read straight through it, and the
 * JSON getters and setters go through the string ones. Every write opens its own editor and
 * commits it synchronously, so a true result means the value reached storage.
 */
package com.raltarel.core.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltarel.core.BLConfig;
import com.raltarel.core.BLLog;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config kept in the private SharedPreferences file of the given name. Each setter writes at
 * once, so commit has nothing left to write. JSON values are stored as their text.
 */
public class BLPreference implements BLConfig {

    /**
     * The system keeps one instance per file name in a process, so other objects opened on the
     * same name see these writes at once.
     */
    private final SharedPreferences prefs;

    public BLPreference(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public boolean commit() {
        return true;
    }

    /**
     * A value stored under another type gives the default, as a missing one does.
     */
    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            // SharedPreferences throws ClassCastException for a mismatched type, and values are
            // not converted: a key written by setLong and read with getInt gives defaultValue.
            return prefs.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public int getInt(String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        try {
            return prefs.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        try {
            return prefs.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    @Override
    public JSONObject getJSONObject(String key) {
        // Null for a missing key, for a key holding a non-string, and, logged, for text that does
        // not parse as an object.
        String text = getString(key, null);
        try {
            return text != null ? new JSONObject(text) : null;
        } catch (JSONException e) {
            BLLog.e(e);
            return null;
        }
    }

    @Override
    public JSONArray getJSONArray(String key) {
        String text = getString(key, null);
        try {
            // An object's text such as {} fails here, so it is logged and null is returned.
            return text != null ? new JSONArray(text) : null;
        } catch (JSONException e) {
            BLLog.e(e);
            return null;
        }
    }

    @Override
    public boolean setBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    @Override
    public boolean setInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    @Override
    public boolean setLong(String key, long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    @Override
    public boolean setFloat(String key, float value) {
        return prefs.edit().putFloat(key, value).commit();
    }

    @Override
    public boolean setString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    /**
     * A null object removes the key.
     */
    @Override
    public boolean setJSONObject(String key, JSONObject object) {
        return setString(key, object != null ? object.toString() : null);
    }

    @Override
    public boolean setJSONArray(String key, JSONArray value) {
        // A null array reaches setString as null, which SharedPreferences treats as a removal, as
        // with setJSONObject.
        return setString(key, value != null ? value.toString() : null);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public Set<String> keySet() {
        // A copy, so later writes don't change it and changing it doesn't touch the file.
        return new HashSet<String>(prefs.getAll().keySet());
    }

    /**
     * Returns the value that was removed, or null.
     */
    @Override
    public Object remove(String key) {
        // Read from a snapshot of all entries before the commit, so it comes back as the type
        // stored, e.g. a Long written by setLong.
        Object old = prefs.getAll().get(key);
        prefs.edit().remove(key).commit();
        return old;
    }

    @Override
    public boolean clear() {
        // Empties the whole file, including keys written by anything else that shares the name.
        return prefs.edit().clear().commit();
    }

    @Override
    public String toString() {
        return prefs.getAll().toString();
    }
}
