package com.raltarel.core.analytics;

import java.util.HashMap;

/**
 * The library's door to the app's analytics service. Events sent before setImpl are dropped.
 */
public class BLData {

    private static final BLData sInstance = new BLData();

    private IData impl;

    private BLData() {
    }

    public static BLData getInstance() {
        return sInstance;
    }

    public void setImpl(IData impl) {
        this.impl = impl;
    }

    public static void onEvent(String event, HashMap<String, String> params) {
        IData data = sInstance.impl;
        if (data != null) {
            data.onEvent(event, params);
        }
    }
}
