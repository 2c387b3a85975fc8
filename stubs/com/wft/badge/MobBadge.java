package com.wft.badge;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's icon badge SDK, which is not served: it logs its set-up.
 */
public class MobBadge {

    public static void init(Context context) {
        Log.i("MobBadge", "init " + context.getPackageName());
    }
}
