package com.galmebex.feast.launcher.util;

import android.os.Build;

import java.util.Locale;

/**
 * The chip family the phone is built on, which decides how a SIM slot is chosen for a call or an
 * SMS.
 */
public class DeviceUtils {

    private static final String HARDWARE = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase(Locale.ROOT);

    /** MediaTek boards name their hardware mtNNNN. */
    public static final boolean IS_MTK = HARDWARE.startsWith("mt");

    /** Qualcomm boards name their hardware qcom. */
    public static final boolean IS_QCOM = HARDWARE.contains("qcom");
}
