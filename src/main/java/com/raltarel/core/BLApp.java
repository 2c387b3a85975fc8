package com.raltarel.core;

import android.content.res.Configuration;

/**
 * A module that MsgApplication registers by class name. AppManager hands each module the
 * application's lifecycle calls in registration order.
 */
public interface BLApp {

    /**
     * Takes the module's start arguments and returns the module.
     */
    BLApp init(Object... args);

    void onCreate();

    void onConfigurationChanged(Configuration newConfig);

    void onLowMemory();

    void onTerminate();

    void onTrimMemory(int level);

    /**
     * A named call into the module.
     */
    Object call(String name, Object... args);
}
