package com.raltarel.core;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands an object from one screen to another within the process: put stores it under a new key
 * that can travel in a Bundle, and take returns it once and forgets it.
 */
public class BLShareObject {

    private static final Map<String, Object> sObjects = new ConcurrentHashMap<String, Object>();

    /**
     * Returns the key, or null when the object is null.
     */
    public static String put(Object object) {
        if (object == null) {
            return null;
        }
        String key = UUID.randomUUID().toString();
        sObjects.put(key, object);
        return key;
    }

    /**
     * Null for a null or unknown key, or one already taken.
     */
    public static Object take(String key) {
        return key != null ? sObjects.remove(key) : null;
    }
}
