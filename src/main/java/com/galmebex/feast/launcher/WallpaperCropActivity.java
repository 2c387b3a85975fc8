/*
 * Loads the chosen image twice with Glide: once into the preview ImageView, and once on a worker
 * thread as a bitmap cropped to the display's pixel size, which is handed to WallpaperManager. The
 * same source object is used for the preview, the bitmap load and the stored preference. Success
 * and failure both report back on the UI thread, and only success writes preferences and returns
 * to the home screen.
 */
package com.galmebex.feast.launcher;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.ToastUtil;

/**
 * Shows one wallpaper full screen, cropped to the screen as the ImageView shows it: a local image
 * by the intent's URI, or a recommended one by its "wallpaperurl". Setting it writes that crop
 * through WallpaperManager, stores it as current_wallpaper in the wallpaper preferences, and brings
 * the home screen back in launcher_youth mode, where the wallpaper shows.
 */
public class WallpaperCropActivity extends BaseActivity {

    /**
     * The intent's data Uri when there is one, otherwise the wallpaperurl string extra; Glide
     * accepts either type.
     */
    private Object mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_crop);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Uri uri = getIntent().getData();
        // When both are given, the Uri wins over the URL extra.
        mSource = uri != null ? uri : getIntent().getStringExtra("wallpaperurl");
        Glide.with(this).load(mSource).into((ImageView) findViewById(R.id.wallpaper_image));
        findViewById(R.id.set_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper();
            }
        });
    }

    private void setWallpaper() {
        // Read on the UI thread before the worker starts. The display's full pixel size becomes
        // the target, so a 1080x1920 screen gets a 1080x1920 bitmap, scaled to cover it and
        // trimmed at the edges that overflow.
        final DisplayMetrics screen = getResources().getDisplayMetrics();
        // Glide's submit().get() blocks until the bitmap is ready, and setBitmap writes the
        // wallpaper, so both run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The application context keeps this load from being cleared if the activity
                    // goes away mid-load.
                    Bitmap crop = Glide.with(getApplicationContext()).asBitmap().load(mSource)
                            .apply(RequestOptions.centerCropTransform()).submit(screen.widthPixels, screen.heightPixels).get();
                    WallpaperManager.getInstance(getApplicationContext()).setBitmap(crop);
                    // Views and activity starts must be touched on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            wallpaperSet();
                        }
                    });
                } catch (Exception e) {
                    // Any exception from loading, decoding or setting the wallpaper ends here and
                    // shows one short toast, with no preference written.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.makeText(getApplicationContext(), R.string.wallpaper_failed,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void wallpaperSet() {
        // Stores the Uri's string form or the URL, whichever source was shown.
        SPUtils.putStringForwallpaper(getApplicationContext(), "current_wallpaper", mSource.toString());
        // Launcher.modechange reads this on its next resume and turns on the wallpaper behind the
        // tiles.
        SPUtils.putString(getApplicationContext(), "launcher_mode", "launcher_youth");
        // CLEAR_TOP closes screens stacked above the home screen in its task, so the home screen
        // comes forward and resumes in the new mode.
        startActivity(new Intent(this, Launcher.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
