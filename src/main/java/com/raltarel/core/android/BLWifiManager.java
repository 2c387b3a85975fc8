/*
 * Fetches the current Wi-Fi connection info from the system service. It returns null when the
 * service is missing or the call throws; a thrown error is logged.
 */
package com.raltarel.core.android;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.raltarel.core.BLLog;

public class BLWifiManager {
    
    public static WifiInfo getConnectionInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            try {
                return wifiManager.getConnectionInfo();
            } catch (Throwable e) {
                BLLog.e(e);
            }
        }
        return null;
    }
}
