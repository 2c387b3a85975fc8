package com.galmebex.feast.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmebex.feast.launcher.ui.WallpaperShowActivity;

/**
 * Answers the system's set-wallpaper intent (through LauncherWallpaperPickerActivity, which the
 * manifest declares) by opening the app's wallpaper screen.
 */
public class WallpaperPickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WallpaperShowActivity.class));
        finish();
    }
}
