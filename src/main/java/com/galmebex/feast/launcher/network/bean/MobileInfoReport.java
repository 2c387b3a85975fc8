package com.galmebex.feast.launcher.network.bean;

/**
 * The server's answer to an upload (device report, feedback reply): its code and message only.
 */
public class MobileInfoReport extends BaseBean {
}
