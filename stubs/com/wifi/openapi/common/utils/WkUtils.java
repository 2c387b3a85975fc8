package com.wifi.openapi.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the maker's SDK utilities, which are not served: the device's Android id.
 */
public class WkUtils {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
