/*
 * Shared string keys and values for feed scene, channel id and action parameters, plus the
 * lockscreen display modes.
 */
package com.raltarel.feed.constant;

public class Constants {

    // scene
    public static final String FEED_KEY_SCENE = "scene";
    /**
     * Keys under which the channel id and action are passed.
     */
    public static final String FEED_KEY_CHANNELID = "cid";
    public static final String FEED_KEY_ACTION = "act";

    /**
     * Channel id and scene values used when nothing else is given.
     */
    public static final String FEED_CHANNEL_DEFAULT = "10000";
    public static final String FEED_SCENE_DEFAULT = "default";
    public static final String FEED_SCENE_ICON = "icon";
    public static final String FEED_SCENE_LOCKSCREEN = "lockscreen";
    public static final String FEED_SCENE_MIX = "mix";
    public static final String FEED_SCENE_SHORTCUT = "shortcut";
    public static final String FEED_SCENE_FEEDTAB = "feedtab";
    public static final String FEED_SCENE_LOCKSCREEN_GALLERY = "gallery";

    //锁屏模式（新闻、图集、不展示）
    public static final int LOCKSCREEN_MODE_NONE = 0;
    /**
     * Mode 0 means nothing is shown; 1 shows news and 2 shows galleries.
     */
    public static final int LOCKSCREEN_MODE_FEED = 1;
    public static final int LOCKSCREEN_MODE_GALLERY = 2;

}
