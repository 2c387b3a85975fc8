package com.galmebex.feast.launcher.util;

import android.content.Context;

import com.raltarel.core.analytics.IData;
import com.wifi.data.open.WKData;
import com.wifi.openapi.WKConfig;

import java.util.HashMap;

/**
 * The news feed's analytics, handed on to the maker's statistics SDK, set up with the feed's keys
 * and channel.
 */
public class BLDataImplWkSDk implements IData {

    public BLDataImplWkSDk(Context context, String appId, String aesKey, String aesIv, String md5Key, String channel) {
        WKConfig.build(context, appId, aesKey, aesIv, md5Key, channel).init();
    }

    @Override
    public void onEvent(String event, HashMap<String, String> params) {
        WKData.onEvent(event, params);
    }
}
