package com.galmebex.feast.launcher.compat;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * A launchable activity as PackageManager resolved it: its component, label and icon.
 */
public class LauncherActivityInfoCompat {

    private final PackageManager mPm;
    private final ActivityInfo mActivityInfo;

    LauncherActivityInfoCompat(PackageManager pm, ActivityInfo activityInfo) {
        mPm = pm;
        mActivityInfo = activityInfo;
    }

    public ComponentName getComponentName() {
        return new ComponentName(mActivityInfo.packageName, mActivityInfo.name);
    }

    /** The activity's label, else its app's. */
    public CharSequence getLabel() {
        return mActivityInfo.loadLabel(mPm);
    }

    /** The activity's icon, else its app's, else the system's default icon. */
    public Drawable getIcon() {
        return mActivityInfo.loadIcon(mPm);
    }
}
