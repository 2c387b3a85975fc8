/*
 * Keeps a properties file's entries in a BLMemoryConfig. The constructor loads every entry through
 * setString, and the boolean and number setters turn their values into text the same way. commit
 * rebuilds a Properties from every key and rewrites the whole file.
 */
package com.raltarel.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

/**
 * A config kept in a Java properties file. Every value is held as text, which the typed getters
 * convert; commit writes the file back. A missing file starts it empty.
 */
public class BLProperty extends BLMemoryConfig {

    private final String path;

    public BLProperty(String path) {
        super(path);
        this.path = path;
        Properties properties = new Properties();
        byte[] data = BLFile.readFile(path);
        try {
            if (data != null) {
                properties.load(new ByteArrayInputStream(data));
            }
        } catch (IOException e) {
            BLLog.e(e);
        }
        // stringPropertyNames yields only keys with string values, which is every key that load
        // reads from a file.
        for (String key : properties.stringPropertyNames()) {
            setString(key, properties.getProperty(key));
        }
    }

    @Override
    public boolean setBoolean(String key, boolean value) {
        // Storing text here keeps every entry a string, so commit can write each one back with
        // getString.
        return setString(key, String.valueOf(value));
    }

    @Override
    public boolean setInt(String key, int value) {
        return setString(key, String.valueOf(value));
    }

    @Override
    public boolean setLong(String key, long value) {
        return setString(key, String.valueOf(value));
    }

    @Override
    public boolean setFloat(String key, float value) {
        return setString(key, String.valueOf(value));
    }

    @Override
    public boolean commit() {
        Properties properties = new Properties();
        for (String key : keySet()) {
            properties.setProperty(key, getString(key, ""));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // A null comment means store adds no comment line of its own, only its usual timestamp
            // line.
            properties.store(out, null);
        } catch (IOException e) {
            BLLog.e(e);
            return false;
        }
        // False when the file cannot be written; the values in memory stay as they are.
        return BLFile.writeFile(new File(path), out.toByteArray());
    }
}
