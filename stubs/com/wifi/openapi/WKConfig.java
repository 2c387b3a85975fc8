package com.wifi.openapi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's SDK set-up, which is not served: it keeps the app's keys and channel
 * and logs the set-up.
 */
public class WKConfig {

    private final String appId;
    private final String channel;
    private boolean overSea;

    private WKConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public static WKConfig build(Context context, String appId, String aesKey, String aesIv, String md5Key,
                                 String channel) {
        return new WKConfig(appId, channel);
    }

    public WKConfig setOverSea(boolean overSea) {
        this.overSea = overSea;
        return this;
    }

    public void init() {
        Log.i("WKConfig", "init " + appId + " channel " + channel + " overSea " + overSea);
    }
}
