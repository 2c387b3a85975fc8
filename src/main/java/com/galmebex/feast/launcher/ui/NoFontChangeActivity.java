package com.galmebex.feast.launcher.ui;

import android.content.Context;
import android.content.res.Configuration;

import com.galmebex.feast.launcher.base.ExitAppActivity;

/**
 * Base of the screens whose text keeps its size whatever font scale the system or the app sets.
 */
public class NoFontChangeActivity extends ExitAppActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration config = new Configuration(newBase.getResources().getConfiguration());
        config.fontScale = 1.0f;
        super.attachBaseContext(newBase.createConfigurationContext(config));
    }
}
