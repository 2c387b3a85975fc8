package com.raltarel.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            properties.load(in);
        } catch (IOException e) {
            BLLog.e(e);
        } finally {
            close(in);
        }
        for (String key : properties.stringPropertyNames()) {
            setString(key, properties.getProperty(key));
        }
    }

    @Override
    public boolean setBoolean(String key, boolean value) {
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
        OutputStream out = null;
        try {
            File parent = new File(path).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(path);
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            BLLog.e(e);
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                BLLog.e(e);
            }
        }
    }
}
