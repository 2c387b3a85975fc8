package com.elbebex.taichi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's remote-config SDK, which is not served: it keeps the set-up and fetches
 * nothing, so every switch keeps the app's default.
 */
public class TaiChiApi {

    public static void init(Context context, String appId, String aesKey, String aesIv, String dhid, String channel,
                            String versionCode, Object extra1, Object extra2, Object extra3) {
        Log.i("TaiChiApi", "init " + appId + " dhid " + dhid + " channel " + channel + " version " + versionCode
                + " at " + TCConstants.URL_EXP);
    }
}
