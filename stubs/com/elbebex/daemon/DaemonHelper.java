package com.elbebex.daemon;

import android.content.Context;

/**
 * Stand-in for the maker's keep-alive SDK, which is not served: start() tells the callback given
 * to init() that the app's process is live.
 */
public class DaemonHelper {

    private static Context context;
    private static IDaemonCallback callback;

    public static void init(Context base, IDaemonCallback daemonCallback) {
        context = base;
        callback = daemonCallback;
    }

    public static void start() {
        if (callback != null) {
            callback.onLive(context.getPackageName());
        }
    }
}
