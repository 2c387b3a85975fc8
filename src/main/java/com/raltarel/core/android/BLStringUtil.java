/*
 * Static string helpers: reading and appending URL query parameters, null-safe conversion and
 * comparison, number parsing with fallbacks, Base64 and Java-serialization encoding, reading a
 * stream into text, formatting maps, and character-range checks. Most helpers catch parse or IO
 * failures and return an empty string, a caller-given default or false instead of throwing. The
 * one piece of shared state is the float formatter, which is locked on each use.
 * map2UrlEncodeString builds on encode and getParamFromUrl builds on nonNull; the other methods
 * stand alone and need no call order.
 */
package com.raltarel.core.android;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.raltarel.core.BLLog;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BLStringUtil {

    /**
     * The "$" is a literal prefix and at most three fraction digits are kept, so 3.14159f formats
     * as "$3.142" and 2.0f as "$2".
     */
    static DecimalFormat floatFormat = new DecimalFormat("$#.###");

    public static boolean isHttp(String str) {
        if (!TextUtils.isEmpty(str)) {
            str = str.toLowerCase();
            return str.startsWith("http://") || str.startsWith("https://");
        }
        return false;
    }

    /**
     * Returns "" when the key is empty, the parameter is absent, or the parse fails
     * (getQueryParameter throws on non-hierarchical URIs such as "mailto:a").
     */
    public static String getParamFromUrl(@NonNull String url, @NonNull String key) {
        String value = "";
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            Uri uri = Uri.parse(url);
            value = nonNull(uri.getQueryParameter(key));
        } catch (Throwable e) {
            // do nothing
        }

        return value;
    }

    /**
     * Splits the raw query by hand, so values are not percent-decoded; a pair must split into
     * exactly two parts, so "a=" and "a=b=c" are skipped, and a later duplicate key overwrites an
     * earlier one. A malformed URL yields an empty map.
     */
    public static HashMap<String, String> getParamMapFromUrl(@NonNull String url) {
        HashMap<String, String> map = new HashMap<>();
        try {
            URL realUrl = new URL(url);
            String query = realUrl.getQuery();

            if (!TextUtils.isEmpty(query)) {
                String[] pairArr = query.split("&");

                if (BLUtils.isEmpty(pairArr)) {
                    return map;
                }

                for (String pair : pairArr) {
                    if (pair != null && pair.contains("=")) {
                        String[] pair2 = pair.split("=");
                        if (pair2.length == 2) {
                            map.put(pair2[0], pair2[1]);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            //ignored
        }

        return map;
    }

    /**
     * Appends only when the name is not already present, and the value is added as given without
     * encoding: "a.com/x" gives "a.com/x?k=v", while "a.com/x?p=1" gives "a.com/x?p=1&k=v".
     */
    public static String appendParameter(String url, String name, String value) {
        try {
            Uri uri = Uri.parse(url);
            String exists = uri.getQueryParameter(name);
            if (exists == null) {
                if (url.contains("?")) {
                    url += "&" + name + "=" + value;
                } else {
                    url += "?" + name + "=" + value;
                }
            }
        } catch (Exception e) {
            BLLog.e(e);
        }
        return url;
    }

    /**
     * Null becomes "" rather than "null"; other values go through String.valueOf and then form
     * encoding, where a space becomes "+".
     */
    public static String encode(Object obj) {
        if (obj == null) {
            return "";
        }
        String str = String.valueOf(obj);
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String formatFloat(float num) {
        // DecimalFormat is not thread-safe, so callers on different threads share the formatter
        // only under this lock.
        synchronized (floatFormat) {
            return floatFormat.format(num);
        }
    }

    public static String nonNull(Object obj) {
        if (obj == null) {
            return "";
        } else {
            return String.valueOf(obj);
        }
    }
    
    public static String getString(Context context, int resId, Object... formatArgs){
    	return context.getResources().getString(resId, formatArgs);    	
    }
    
    /**
     * Null-safe equality: two nulls count as equal, and null never equals a non-null string.
     */
    public static boolean isSame(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }
    
    public static boolean isSameIgnoreCase(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * Accepts only ASCII digits, so "-1", "1.5" and "" all return false.
     */
    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return str.matches("[0-9]+");
    }

    /**
     * Any parse failure, including "12a" or a value beyond int range, leaves the default in place.
     */
    public static int toInt(String str, int def) {
        int num = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                num = Integer.valueOf(Integer.parseInt(str));
            } catch (Throwable e) {
                // do nothing
            }
        }

        return num;
    }

    public static long toLong(String str, long def) {
        long num = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                num = Long.valueOf(Long.parseLong(str));
            } catch (Throwable e) {
                // do nothing
            }
        }

        return num;
    }

    public static double toDouble(String str, double def) {
        double num = def;
        if (!TextUtils.isEmpty(str)) {
            try {
                num = Double.valueOf(Double.parseDouble(str));
            } catch (Throwable e) {
                // do nothing
            }
        }

        return num;
    }

    /**
     * Uses Java serialization, so a non-Serializable object ends in the catch and the method
     * returns "".
     */
    public static String toBase64String(Object obj) {
        if (obj == null) {
            return "";
        }
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        OutputStream bos = null;
        try {
            baos = new ByteArrayOutputStream();
            bos = new BufferedOutputStream(baos);
            oos = new ObjectOutputStream(bos);
            oos.writeObject(obj);
            // Flushing pushes bytes held in the buffered stream into baos; without it toByteArray
            // could miss the tail of the data.
            oos.flush();
            return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                baos.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                bos.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * NO_WRAP keeps the output on one line with no newline characters.
     */
    public static String toBase64String(byte[] bytes) {
        if (BLUtils.isEmpty(bytes)) {
            return "";
        }

        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Empty or null input gives a zero-length array; text that is not valid Base64 makes
     * Base64.decode throw IllegalArgumentException.
     */
    public static byte[] base64ToBytes(String str) {
        if (TextUtils.isEmpty(str)) {
            return new byte[0];
        }
        return Base64.decode(str, Base64.NO_WRAP);
    }

    public static String getUUID() {
        String uuid = null;
        try {
            uuid = UUID.randomUUID().toString();
        } catch (Throwable e) {
            // ignore
        }
        // If no UUID was produced, falls back to the current time in milliseconds, "_" and a
        // random double.
        return TextUtils.isEmpty(uuid) ? System.currentTimeMillis() + "_" + Math.random() : uuid;
    }

    /**
     * 将输入流转化为字符串
     */
    public static String streamToString(InputStream is) throws IOException {
        // Decodes with the platform default charset and does not close the stream, so the caller
        // keeps ownership of it.
        InputStreamReader entryreader = new InputStreamReader(is);
        StringBuilder linebuffer = new StringBuilder();
        BufferedReader contentReader = new BufferedReader(entryreader);
        // 每次读取字符的个数
        final int charBufferLen = 2048;
        char[] charbuffer = new char[charBufferLen];
        int readlen = contentReader.read(charbuffer, 0, charbuffer.length);
        // Reads in 2048-char chunks until read reports end of stream with a non-positive count.
        while (readlen > 0) {
            linebuffer.append(charbuffer, 0, readlen);
            readlen = contentReader.read(charbuffer, 0, charbuffer.length);
        }

        return linebuffer.toString();
    }

    /**
     * Debug text: null gives "null", an empty map gives "{empty}", and {a=1, b=2} gives
     * "{a:1;b:2;}" in the map's iteration order.
     */
    public static String map2String(@Nullable Map<?, ?> params) {
        if (params == null) {
            return "null";
        }

        if (params.isEmpty()) {
            return "{empty}";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry == null) {
                sb.append("null;");
            } else {
                sb.append(String.valueOf(entry.getKey())).append(":").append(String.valueOf(entry.getValue())).append(";");
            }
        }
        sb.append("}");

        return sb.toString();
    }

    /**
     * Encodes each key and value, joins pairs with "&", then drops the leading "&": {"a b": "1",
     * "c": null} gives "a+b=1&c=".
     */
    public static String map2UrlEncodeString(@Nullable Map<?, ?> params) {
        if (BLUtils.isEmpty(params)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            if (entry != null) {
                sb.append("&").append(BLStringUtil.encode(entry.getKey())).append("=").append(BLStringUtil.encode(entry.getValue()));
            }
        }
        if (sb.length() > 0) {
            sb.delete(0, 1);
        }
        return sb.toString();
    }

    public static String getExtraStr(HashMap<String, String> extra) {
        JSONObject jsonObject = new JSONObject(extra);
        return jsonObject.toString();
    }

    /**
     * 判断字符串是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否为中文
     * @warn 不能校验是否为中文标点符号
     */
    public static boolean isContainsChinese(String str) {
        // Matches the CJK ideograph range U+4E00 to U+9FA5 one char at a time; str must not be
        // null.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m;
        for (int i = 0; i < str.length(); i++) {
            m = p.matcher(String.valueOf(str.charAt(i)));
            if (m.find()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含表情
     */
    public static boolean isContainsEmoji(String s) {
        // Scans each UTF-16 unit, so an emoji outside the Basic Multilingual Plane is found
        // through its surrogate halves.
        int cbLen = s.length();
        for (int i = 0; i < cbLen; i++) {
            final char cc = s.charAt(i);
            if (isEmoji(cc)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isEmoji(char c) {
        // Returns true for any char outside the XML-valid character ranges; for a char this means
        // control codes other than tab, LF and CR, the surrogate range 0xD800 to 0xDFFF, and
        // 0xFFFE and 0xFFFF.
        return !((c == 0x0) || (c == 0x9) || (c == 0xA) || (c == 0xD)
                || ((c >= 0x20) && (c <= 0xD7FF))
                || ((c >= 0xE000) && (c <= 0xFFFD))
                || ((c >= 0x10000) && (c <= 0x10FFFF)));
    }

}
