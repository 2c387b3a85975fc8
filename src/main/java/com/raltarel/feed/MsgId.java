/*
 * Defines integer message ids as fixed offsets from the ID_FEED base. Offsets 1 to 22 cover
 * loading and updates, 100 to 106 cover WebView events, and 200 covers UI events.
 */
package com.raltarel.feed;

public class MsgId {
    // FEED
    public static final int ID_FEED = 58202000;
    /**
     * Handlers match on msg.what by equality, as FeedApp's download handler does, so each new id
     * needs an offset not yet used in this class.
     */
    public static final int ID_FEED_LOAD_CHANNEL_LIST = ID_FEED + 1;
    public static final int ID_FEED_LOAD_FEED_LIST = ID_FEED + 2;
    public static final int ID_FEED_LOAD_RELATIVE_LIST = ID_FEED + 3;
    public static final int ID_FEED_LOAD_COMMENT_LIST = ID_FEED + 4;
    public static final int ID_FEED_LOAD_RELATIVE_VIDEO_LIST = ID_FEED + 5;
    public static final int ID_FEED_LOAD_PHOTO_LIST = ID_FEED + 6;
    public static final int ID_FEED_LOAD_SMALL_VIDEO_LIST = ID_FEED + 7;
    public static final int ID_FEED_UPDATE_SMALL_VIDEO_LIST = ID_FEED + 8;
    public static final int ID_FEED_SCROLL_SMALL_VIDEO_LIST = ID_FEED + 9;
    public static final int ID_FEED_LOAD_TAG_TEMPLATE_LIST = ID_FEED + 10;
    public static final int ID_FEED_DISMISS_UPDATE_TOAST = ID_FEED + 11;
    public static final int ID_FEED_LIKE_COMMENT = ID_FEED + 12;
    public static final int ID_FEED_LOAD_PHOTO_USER_INFO = ID_FEED + 13;
    public static final int ID_FEED_LOAD_VIDEO_AD = ID_FEED + 14;
    public static final int ID_FEED_UPDATE_SMALL_VIDEO_DETAIL = ID_FEED + 15;
    public static final int ID_FEED_TO_CHANNEL = ID_FEED + 16;
    public static final int ID_FEED_LOGIN_FINISHED = ID_FEED + 17;
    public static final int ID_FEED_LOAD_COMMENT_REPLY_LIST = ID_FEED + 18;
    public static final int ID_FEED_UPDATE_COMMENT_COUNT = ID_FEED + 19;
    public static final int ID_FEED_UPDATE_COMMENT_REPLY_COUNT = ID_FEED + 20;
    public static final int ID_FEED_SUBMIT_COMMENT = ID_FEED + 21;
    public static final int ID_FEED_SUBMIT_COMMENT_REPLY = ID_FEED + 22;

    // UI
    public static final int ID_FEED_UI_CHANNEL_CLICKED = ID_FEED + 200;
    // WEBVIEW
    public static final int ID_WEBVIEW_PAGE_STARTED = ID_FEED + 100;
    /**
     * For example, ID_WEBVIEW_PAGE_FINISHED is 58202000 + 101 = 58202101. Offsets in this group
     * must stay below 200, or they would collide with ID_FEED_UI_CHANNEL_CLICKED.
     */
    public static final int ID_WEBVIEW_PAGE_FINISHED = ID_FEED + 101;
    public static final int ID_WEBVIEW_HEIGHT_CHANGED = ID_FEED + 102;
    public static final int ID_WEBVIEW_RECEIVED_TITLE = ID_FEED + 103;
    public static final int ID_WEBVIEW_PROGRESS_CHANGED = ID_FEED + 104;
    public static final int ID_WEBVIEW_RECEIVED_ERROR = ID_FEED + 105;
    public static final int ID_WEBVIEW_OVERRIDE_URL = ID_FEED + 106;
}
