package com.galmebex.feast.launcher.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Base of the screens whose text follows the app's own font scale, which is stored under
 * {@link #FONT_SCALE} in the "config" preferences (those of SPUtils) and set from the font-size screen.
 */
public class BaseActivity extends ExitAppActivity {
    public static final String FONT_SCALE = "font_scale";

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = newBase.getSharedPreferences("config", MODE_PRIVATE).getFloat(FONT_SCALE, 1.0f);
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }

    public float getFontScale() {
        return getSharedPreferences("config", MODE_PRIVATE).getFloat(FONT_SCALE, 1.0f);
    }

    /**
     * Stores the scale, which screens opened later start with, and applies it to this screen by
     * recreating it unless it is closing; the resources that other screens share are left alone.
     */
    public void setAppFontSize(float fontScale) {
        getSharedPreferences("config", MODE_PRIVATE).edit().putFloat(FONT_SCALE, fontScale).commit();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    recreate();
                }
            }
        });
    }

    public Activity getActivity() {
        return this;
    }

    public void startActivity(Activity from, Class<?> to, Bundle extras, boolean finish) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            intent.putExtras(extras);
        }
        from.startActivity(intent);
        if (finish) {
            from.finish();
        }
    }
}
