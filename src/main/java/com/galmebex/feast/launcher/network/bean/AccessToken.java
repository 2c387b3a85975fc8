/*
 * Gson fills this reply from the server's JSON: result holds the access token, the refresh token
 * and the app id, and getResult is null when the JSON has no result.
 */
package com.galmebex.feast.launcher.network.bean;

/**
 * The tokens that the server gives for a sign-in code.
 */
public class AccessToken extends BaseBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String accessToken;
        private String refreshToken;
        private long appId;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public long getAppId() {
            return appId;
        }
    }
}
