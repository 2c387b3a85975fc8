package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng's sharing, which is not served: the targets that the app shares to.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
