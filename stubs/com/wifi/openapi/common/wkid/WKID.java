package com.wifi.openapi.common.wkid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the maker's device id service, which is not served: an id made once and kept in the
 * app's preferences.
 */
public class WKID {

    private static final WKID INSTANCE = new WKID();

    public static WKID getInstance() {
        return INSTANCE;
    }

    public String get(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("wkid", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }
}
