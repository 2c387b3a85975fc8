/*
 * Stand-in for com.blankj:utilcode. Version 1.30.7, the one served, has no static
 * ToastUtils.setGravity or ToastUtils.showCustomLong(int), which the app calls, so the two classes
 * that the app uses stand here with only those members.
 */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }
}
