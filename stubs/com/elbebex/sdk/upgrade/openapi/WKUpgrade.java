package com.elbebex.sdk.upgrade.openapi;

import android.util.Log;

/**
 * Stand-in for the maker's upgrade SDK, which is not served: the check finds no newer version.
 */
public class WKUpgrade {

    public static void checkUpgrade() {
        Log.i("WKUpgrade", "no newer version");
    }
}
