package com.raltarel.core.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class BLTelephony {

    /**
     * The operator of the network now in use as MCC+MNC, e.g. "46000", or "" without one.
     */
    public static String getNetOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm != null ? tm.getNetworkOperator() : null;
        return operator != null ? operator : "";
    }

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    public static boolean dial(Context context, String number) {
        return BLUtils.safeStartActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
