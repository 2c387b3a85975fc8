/*
 * Reads device facts on demand from Build constants, the package manager, display metrics and
 * system services, holding no state of its own. Each call queries afresh, so values such as the
 * battery charge or screen size reflect the moment of the call. Lookups that can fail with a
 * caught exception return 0 or "" instead of throwing. GlobalUtil passes its home-app lookup
 * through to getLauncherPackageName here.
 */
package com.galmebex.feast.launcher.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The device's facts that the app shows or reports: its version, model, screen, memory, storage,
 * battery, SIM cards and default home app.
 */
public class MobileInfoUtils {

    /**
     * This is the versionCode from the app's own manifest. If the package manager cannot find the
     * app's own package, the method returns 0.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * This is the app's own versionName, with "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /** The IMEI, or "" where the phone state may not be read. */
    public static String getIMEI(Context context) {
        try {
            // getDeviceId can return null, for example on a device without telephony. The method
            // maps that null to "" so callers never receive null.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** Today as the clock shows it, e.g. 3月5日. */
    public static String getDate2() {
        // Locale.CHINA is pinned so the output does not vary with the device's language setting.
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date());
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getRominfo(Context context) {
        // The context is not read here. The result is the manufacturer and the build display
        // string, joined by one space.
        return Build.MANUFACTURER + " " + Build.DISPLAY;
    }

    /** The screen size in pixels, height by width. */
    public static String getHeightAndWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height comes first, so a portrait 1080 by 2340 screen gives "2340*1080". Display metrics
        // follow the current orientation, so in landscape the two numbers swap.
        return metrics.heightPixels + "*" + metrics.widthPixels;
    }

    public static float getDeviceDensity(Context context) {
        // This is the scale factor relative to 160 dpi, for example 3.0 on a 480 dpi screen.
        // getDeviceDensityDpi returns the dpi figure itself.
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDeviceDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getCpuName() {
        // This is the same Build.HARDWARE string that DeviceUtils lower-cases to detect the chip
        // family; here it is returned unchanged.
        return Build.HARDWARE;
    }

    public static String getTotalRam(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is the kernel-visible RAM in bytes. formatFileSize turns it into a short text
        // with a unit, for example in GB.
        return Formatter.formatFileSize(context, info.totalMem);
    }

    /** The size of the shared storage. */
    public static String getSDCard(Context context) {
        // This is the whole capacity of the shared storage volume, not its free space.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return Formatter.formatFileSize(context, stat.getTotalBytes());
    }

    /** The battery's charge, in percent. */
    public static String getBatteryCapacity(Context context) {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is a percentage, so a reading of 85 gives "85%".
        return battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%";
    }

    /** The number of SIM slots. */
    public static int getSimCardCount(Context context) {
        // This counts slots whether or not a card is inserted. A dual-SIM phone with one card
        // still returns 2.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneCount();
    }

    /** The number of slots that hold a ready SIM card. */
    public static int getAvailableSimCardCount(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int count = 0;
        // Each slot is checked separately, and only SIM_STATE_READY counts. An absent card, or one
        // waiting for its PIN, is left out, so a dual-SIM phone with one working card gives 1.
        for (int slot = 0; slot < telephony.getPhoneCount(); slot++) {
            if (telephony.getSimState(slot) == TelephonyManager.SIM_STATE_READY) {
                count++;
            }
        }
        return count;
    }

    /** The package of the default home app, or "" when none is chosen. */
    public static String getLauncherPackageName(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // When no default home app is chosen, the resolve returns the system chooser from package
        // "android". The next line maps that case, and a null result, to "".
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return "";
        }
        return info.activityInfo.packageName;
    }
}
