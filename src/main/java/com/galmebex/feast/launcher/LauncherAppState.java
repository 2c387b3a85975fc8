package com.galmebex.feast.launcher;

/**
 * What the home screen keeps app-wide.
 */
public class LauncherAppState {

    /** The name of the home screen's own preferences file. */
    public static String getSharedPreferencesKey() {
        return "com.galmebex.feast.launcher.prefs";
    }
}
