package com.wifi.data.open;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the maker's statistics SDK, which is not served: it logs the events and pages that
 * the app reports.
 */
public class WKData {

    public static void onEvent(String event, Map<String, String> params) {
        Log.i("WKData", "event " + event + " " + params);
    }

    public static void onPageStart(String page) {
        Log.i("WKData", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.i("WKData", "page end " + page);
    }
}
