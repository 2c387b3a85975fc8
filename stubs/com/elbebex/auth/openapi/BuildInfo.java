package com.elbebex.auth.openapi;

/**
 * Stand-in for the maker's sign-in SDK, which is not served: its debug switch.
 */
public class BuildInfo {

    private static boolean debuggable;

    public static void setDebuggable(boolean value) {
        debuggable = value;
    }
}
