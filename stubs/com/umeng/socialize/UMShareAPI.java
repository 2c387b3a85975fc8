package com.umeng.socialize;

import android.content.Context;

/**
 * Stand-in for Umeng's sharing entry, which is not served; sharing itself goes through ShareAction.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }
}
