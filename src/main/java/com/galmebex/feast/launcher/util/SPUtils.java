/*
 * Wraps SharedPreferences reads and writes so that each call opens a named preferences file and
 * reads or writes exactly one key. Most values go to the shared "config" file. Network state,
 * wallpaper, app sort order, login flag, user id, tokens and the da_wen flag each use their own
 * file, so the same key passed to two different methods can hold unrelated values. Every write
 * uses commit(), which saves synchronously on the calling thread. A contacts list is stored as a
 * Gson JSON string in a file whose name equals the key.
 */
package com.galmebex.feast.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存配置工具类
 *
 */

public class SPUtils {
    /**
     * Throwing here stops even reflective instantiation; every member is static.
     */
    private SPUtils(){
        throw new IllegalStateException("Utility class");
    }

    public static void putNetState(Context context, String key, boolean value) {
        // The "net_work" file is separate from "config", so a key written here is not seen by
        // getBoolean.
        SharedPreferences sp = context.getSharedPreferences("net_work", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the value is on disk by the time this returns; its
        // boolean result is not passed back to the caller.
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getNetState(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences("net_work", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * Reads from "config"; defValue is returned when the key has never been written to that file.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getStringForwallpaper(Context context, String key, String defValue) {
        // MODE_MULTI_PROCESS asks Android to reload the file when another process has changed it;
        // both the reader and the writer use the "wallpaper" file name.
        SharedPreferences sp = context.getSharedPreferences("wallpaper", Context.MODE_MULTI_PROCESS);
        return sp.getString(key, defValue);
    }

    public static void putStringForwallpaper(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("wallpaper", Context.MODE_MULTI_PROCESS);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();

    }

    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putFloat(key, value).commit();

    }

    public static float getFloat(Context context, String key, float defValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getFloat(key, defValue);
    }

    public static void putAppSort(Context context, String key, int value) {
        // Sort positions live in "launcher_sort", so a key used here never clashes with putInt or
        // getInt on "config".
        SharedPreferences sp = context.getSharedPreferences("launcher_sort", Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int getAppSort(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences("launcher_sort", Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();

    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    public static void putIsLogin(Context context, String key, boolean value) {
        // The login flag has its own "is_login" file, which getIsLogin reads back.
        SharedPreferences sp = context.getSharedPreferences("is_login", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    public static String getLauncherMode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // With no stored value, the mode is "launcher_youth". It reads "launcher_mode" from
        // "config", so putString(context, "launcher_mode", value) is the matching writer.
        return sp.getString("launcher_mode", "launcher_youth");
    }

    public static boolean getIsLogin(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences("is_login", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void putUserId(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("user_id", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getUserId(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("user_id", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putToken(Context context, String key, String value) {
        // Access tokens go to the "accessToken" file, and refresh tokens go to the separate
        // "refreshToken" file.
        SharedPreferences sp = context.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getToken(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("accessToken", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putRefreshToken(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("refreshToken", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getRefreshToken(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("refreshToken", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putDefaultCll(Context context, String key, String value) {
        // Shares the "refreshToken" file with putRefreshToken, so passing the same key to both
        // overwrites one value with the other.
        SharedPreferences sp = context.getSharedPreferences("refreshToken", Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getDefaultCll(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences("refreshToken", Context.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    public static void putDaWenLauncher(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences("da_wen", Context.MODE_PRIVATE);
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getDaWenLauncher(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences("da_wen", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 将数据保存为JSON
     */
    public static void setContactsItems(Context context, List<ContactsItem> datalist, String key) {
        // A null or empty list returns without writing, which leaves any previously stored list in
        // place; this method cannot clear the stored list.
        if (null == datalist || datalist.size() <= 0)
            return;

        // The key names both the preferences file and the entry inside it, so each key gets its
        // own file.
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(datalist);
        // A two-item list, for example, becomes a JSON array string of the form [{...},{...}]
        // stored under key.
        sp.edit().putString(key, strJson).commit();
    }

    /**
     * 将JSON数据取出来并解析
     */
    public static List<ContactsItem> getContactsItems(Context context, String key) {
        // Starts as an empty list, so a missing entry yields an empty, non-null result.
        List<ContactsItem> datalist = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        String strJson = sp.getString(key, null);
        if (null == strJson) {
            return datalist;
        }
        Gson gson = new Gson();
        // The TypeToken carries the generic type List<ContactsItem>, so Gson builds ContactsItem
        // objects rather than generic maps. Malformed stored JSON makes Gson throw instead of
        // returning the empty list.
        datalist = gson.fromJson(strJson, new TypeToken<List<ContactsItem>>() {
        }.getType());
        return datalist;
    }
}
