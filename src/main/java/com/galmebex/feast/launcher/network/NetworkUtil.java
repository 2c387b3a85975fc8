/*
 * Both methods read ConnectivityManager's active network, and a missing manager, a missing network
 * and a network that is not connected all count as no network. getNetworkState first tells Wi-Fi
 * apart by type, then sorts other networks by their mobile subtype.
 */
package com.galmebex.feast.launcher.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The phone's network: whether one is connected, and which kind.
 */
public class NetworkUtil {

    /**
     * A network that is still connecting counts as not connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 0 with no network, 1 on Wi-Fi, 2, 3 or 4 on a 2G, 3G or 4G mobile network, 5 on another. */
    public static int getNetworkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        // For example, airplane mode with no active network returns 0 here.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is checked by type, because its subtype carries no mobile generation.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Only mobile subtypes are listed below, so Ethernet or Bluetooth also fall to the
        // default.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            // Any subtype not named above, including unknown ones, returns 5.
            default:
                return 5;
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and this is treated as having no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
