package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for Umeng's sharing, which is not served: the app's one sharing entry.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }
}
