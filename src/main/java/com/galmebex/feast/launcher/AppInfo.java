package com.galmebex.feast.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.galmebex.feast.launcher.compat.LauncherActivityInfoCompat;
import com.galmebex.feast.launcher.compat.UserHandleCompat;

/**
 * A launchable app as the home screen lists it: its title and icon from the IconCache, its
 * component, and the intent that opens it.
 */
public class AppInfo {

    public CharSequence title;
    public Drawable icon;
    public ComponentName componentName;
    public Intent intent;
    public int itemType;

    public AppInfo(Context context, LauncherActivityInfoCompat info, UserHandleCompat user,
            IconCache iconCache) {
        componentName = info.getComponentName();
        intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        iconCache.getTitleAndIcon(this, info);
    }
}
