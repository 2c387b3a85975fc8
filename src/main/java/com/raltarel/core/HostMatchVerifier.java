/*
 * Accepts a TLS host when BLHttp.matchesHost finds it matches expectedHost, which may use a "*."
 * prefix.
 */
package com.raltarel.core;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class HostMatchVerifier implements HostnameVerifier {
    String expectedHost;

    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return BLHttp.matchesHost(expectedHost,s);
    }
}
