/*
 * Subclass of ItemInfo that adds one public ComponentName field.
 */
package com.galmebex.feast.launcher;

import android.content.ComponentName;

public class PendingAddItemInfo extends ItemInfo {
    public ComponentName componentName;
}
