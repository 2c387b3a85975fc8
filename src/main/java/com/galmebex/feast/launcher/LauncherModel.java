package com.galmebex.feast.launcher;

/**
 * What the app learns at start for the home screen: {@link #show} is the server's zixun answer,
 * whether the news feed is shown.
 */
public class LauncherModel {

    public static boolean show;
}
