package com.umeng.socialize;

/**
 * Stand-in for Umeng's sharing, which is not served: it keeps the WeChat keys.
 */
public class PlatformConfig {

    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
