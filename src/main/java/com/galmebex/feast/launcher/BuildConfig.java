package com.galmebex.feast.launcher;

/**
 * The build's switches, written by hand since no Gradle build makes this class. TONGJI turns on
 * the statistics SDKs and the upgrade check.
 */
public final class BuildConfig {

    public static final boolean TONGJI = true;
}
