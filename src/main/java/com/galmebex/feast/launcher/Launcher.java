package com.galmebex.feast.launcher;

import android.os.Bundle;

import com.galmebex.feast.launcher.base.BaseActivity;

/**
 * The home screen.
 */
public class Launcher extends BaseActivity {
    public static final int GET_READ_EXTRNAL_STORAGE_REQUEST = 1001;

    /** The overlay that a launcher extension can lay over the home screen. */
    public interface LauncherOverlay {
    }

    /** What the home screen offers an overlay that it shows. */
    public interface LauncherOverlayCallbacks {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
    }
}
