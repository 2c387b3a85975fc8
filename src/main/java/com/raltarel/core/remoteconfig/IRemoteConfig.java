package com.raltarel.core.remoteconfig;

/**
 * A remote configuration service, handed to BLRemoteConfig by the app.
 */
public interface IRemoteConfig {
}
