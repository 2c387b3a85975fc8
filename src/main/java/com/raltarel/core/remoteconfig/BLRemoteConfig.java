/*
 * Keeps a single instance, built when the class loads, in which the app stores its IRemoteConfig.
 */
package com.raltarel.core.remoteconfig;

/**
 * Holds the app's remote configuration service.
 */
public class BLRemoteConfig {

    private static final BLRemoteConfig sInstance = new BLRemoteConfig();

    private IRemoteConfig impl;

    private BLRemoteConfig() {
    }

    public static BLRemoteConfig getInstance() {
        return sInstance;
    }

    public void setImpl(IRemoteConfig impl) {
        // Replaces any earlier implementation; null is stored as given.
        this.impl = impl;
    }
}
