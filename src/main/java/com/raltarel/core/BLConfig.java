package com.raltarel.core;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A set of typed key/value settings. Getters return the given default when the key is absent;
 * setters return whether the value was taken, and commit writes them to the config's store.
 */
public interface BLConfig {

    boolean commit();

    boolean getBoolean(String key, boolean defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    float getFloat(String key, float defaultValue);

    String getString(String key, String defaultValue);

    JSONObject getJSONObject(String key);

    JSONArray getJSONArray(String key);

    boolean setBoolean(String key, boolean value);

    boolean setInt(String key, int value);

    boolean setLong(String key, long value);

    boolean setFloat(String key, float value);

    boolean setString(String key, String value);

    boolean setJSONObject(String key, JSONObject object);

    boolean setJSONArray(String key, JSONArray value);

    boolean contains(String key);

    Set<String> keySet();

    Object remove(String key);

    boolean clear();
}
