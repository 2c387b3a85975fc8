package com.galmebex.feast.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.galmebex.feast.launcher.util.DaWenUtils;

/**
 * Screen and package helpers that the home screen and its screens share.
 */
public final class Utilities {

    private Utilities() {
    }

    /** The system status bar's height in pixels, or 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Opens the system's setting for the home app: the list of home apps to choose this one
     * (setHome), else this app's details, where its choice as default is cleared.
     */
    public static void skipToHomeSetting(Activity activity, int requestCode, boolean setHome) {
        Intent intent = setHome ? new Intent(Settings.ACTION_HOME_SETTINGS)
                : new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static int dip2px(Context context, float dpValue) {
        return DaWenUtils.dip2px(context, dpValue);
    }

    /** Whether the app of the intent's component came with the system; false when it is not installed. */
    public static boolean isSystemApp(Context context, Intent intent) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(intent.getComponent().getPackageName(), 0);
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
