/*
 * Reads settings from the bundled asset file "feedsdk_config.dat" through BLConfigFactory, looking
 * the file up again on each call. A missing key yields the default: feature flags are off, the
 * preload mode is 0, and each host has a built-in fallback.
 */
package com.raltarel.feed;

import com.raltarel.core.android.BLConfigFactory;
import com.raltarel.core.msg.MsgApplication;

public class FeedConfig {

    /**
     * FeedApp.onCreate passes this value to PreloadManager.setMode, so a change in the asset takes
     * effect at the next process start.
     */
    public static int getPreloadMode() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getInt("preload", 0);
    }

    public static boolean isCommentsEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getBoolean("enable_comments", false);
    }

    public static boolean isDislikeEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getBoolean("enable_dislike", false);
    }

    public static boolean isShareEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getBoolean("enable_share", false);
    }

    /**
     * FeedApp appends paths such as "/feeds.sec" directly, so a configured host should have no
     * trailing slash.
     */
    public static String getFeedHost() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getString("feedhost", "https://feed.example");
    }

    public static String getFeedAppHost() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getString("feedapphost", "https://app.feed.example");
    }

    public static String getFeedCommentHost() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getString("feedcmthost", "https://comment.feed.example");
    }

    public static boolean isDebugChannelsEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getBoolean("debug_channels", false);
    }

    public static boolean isWebViewDebugEnable() {
        return BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat")
                .getBoolean("webviewdebug", false);
    }

}
