package com.galmebex.feast.launcher;

import android.content.ComponentName;
import android.graphics.drawable.Drawable;

import com.galmebex.feast.launcher.compat.LauncherActivityInfoCompat;

import java.util.HashMap;

/**
 * The label and icon of each launchable activity, loaded from PackageManager once and kept.
 */
public class IconCache {

    private final HashMap<ComponentName, CharSequence> mTitles = new HashMap<>();
    private final HashMap<ComponentName, Drawable> mIcons = new HashMap<>();

    /** Sets the app's title and icon, loading them the first time its component is asked for. */
    public synchronized void getTitleAndIcon(AppInfo app, LauncherActivityInfoCompat info) {
        ComponentName component = info.getComponentName();
        if (!mTitles.containsKey(component)) {
            mTitles.put(component, info.getLabel());
            mIcons.put(component, info.getIcon());
        }
        app.title = mTitles.get(component);
        app.icon = mIcons.get(component);
    }
}
