package com.galmebex.feast.launcher.util;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

import java.util.Locale;

/**
 * The chip family the phone is built on, which decides how a SIM slot is chosen for a call or an
 * SMS, and the phone's own call services.
 */
public class DeviceUtils {

    private static final String HARDWARE = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.ROOT);

    /** MediaTek boards name their hardware mtNNNN. */
    public static final boolean IS_MTK = HARDWARE.startsWith("mt");

    /** Qualcomm boards name their hardware qcom. */
    public static final boolean IS_QCOM = HARDWARE.contains("qcom");

    /** Whether the phone is built for the SDDC project, whose product name says so. */
    public static boolean isSDDCProject() {
        return Build.PRODUCT != null && Build.PRODUCT.toLowerCase(Locale.ROOT).contains("sddc");
    }

    /** Takes the missed-call notification away; a phone that lets no app do so keeps it. */
    public static void cancelMissedCallsNotification(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).cancelMissedCallsNotification();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
