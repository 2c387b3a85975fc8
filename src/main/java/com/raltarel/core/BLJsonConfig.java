package com.raltarel.core;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A config kept in a file as one JSON object. It is read when created, held in memory as a
 * BLMemoryConfig, and written back by commit. A missing or unreadable file starts it empty.
 */
public class BLJsonConfig extends BLMemoryConfig {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final String path;

    public BLJsonConfig(String path) {
        super(path);
        this.path = path;
        byte[] data = BLFile.readFile(path);
        if (data != null) {
            load(new String(data, UTF8));
        }
    }

    /**
     * For a config whose text comes from elsewhere, through load. Its commit writes nothing.
     */
    protected BLJsonConfig() {
        super(null);
        this.path = null;
    }

    /**
     * Takes every key of the JSON object text. Text that is not a JSON object is logged and
     * ignored.
     */
    protected void load(String text) {
        if (text == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Boolean) {
                    setBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    setInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    setLong(key, (Long) value);
                } else if (value instanceof JSONObject) {
                    setJSONObject(key, (JSONObject) value);
                } else if (value instanceof JSONArray) {
                    setJSONArray(key, (JSONArray) value);
                } else if (value != JSONObject.NULL) {
                    // Other numbers are kept as their text, which the number getters still read.
                    setString(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            BLLog.e(e);
        }
    }

    @Override
    public boolean commit() {
        if (path == null) {
            return true;
        }
        return BLFile.writeFile(new File(path), toString().getBytes(UTF8));
    }
}
