/*
 * Adds nothing to its parent, so it behaves exactly like WallpaperPickerActivity.
 */
package com.galmebex.feast.launcher;

public class LauncherWallpaperPickerActivity extends WallpaperPickerActivity {
}
