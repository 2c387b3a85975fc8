package com.raltarel.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: the MD5, in upper-case hex, of the values ordered by their names and
 * joined without separators, followed by the key. A null value counts as empty.
 */
public class BLMessageDigest {

    public static String sign(Map<String, String> params, String key) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String value : new TreeMap<>(params).values()) {
            text.append(value == null ? "" : value);
        }
        text.append(key);
        return BLHexDump.toHexString(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
    }
}
