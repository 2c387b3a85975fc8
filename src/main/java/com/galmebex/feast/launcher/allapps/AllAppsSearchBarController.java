package com.galmebex.feast.launcher.allapps;

/**
 * The search bar over the app list that a launcher extension may provide (LauncherCallbacks).
 */
public class AllAppsSearchBarController {
}
