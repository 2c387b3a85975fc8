package com.galmebex.feast.launcher.util;

/**
 * Names an app's activity for LauncherCallbacks.getPredictedApps.
 */
public class ComponentKey {
}
