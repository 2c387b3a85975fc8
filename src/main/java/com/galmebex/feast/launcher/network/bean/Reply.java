/*
 * Holds eight private String fields and declares no constructor or method to read or set any of
 * them.
 */
package com.galmebex.feast.launcher.network.bean;

public class Reply {

    private String content;
    private String parentId;
    private String sign;
    private String city;
    private String accessToken;
    private String appId;
    private String imei;
    private String androidId;
}
