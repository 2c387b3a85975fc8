package com.galmebex.feast.launcher.network.bean;

/**
 * The server's answer to a user info request: its code and message are all that is read.
 */
public class UserInfo extends BaseBean {
}
