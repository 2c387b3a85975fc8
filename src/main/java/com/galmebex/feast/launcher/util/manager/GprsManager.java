package com.galmebex.feast.launcher.util.manager;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.galmebex.feast.launcher.util.DaWenUtils;

/**
 * Mobile data (GPRS): whether a SIM is present and whether data is switched on. It watches the
 * mobile data setting and sends ACTION_START when data is switched on, ACTION_STOP when off.
 */
public class GprsManager {

    public static final String ACTION_START = "com.galmebex.feast.launcher.action.GPRS_START";
    public static final String ACTION_STOP = "com.galmebex.feast.launcher.action.GPRS_STOP";
    private static final String MOBILE_DATA = "mobile_data";

    private static GprsManager sInstance;
    private final Context mContext;

    private GprsManager(Context context) {
        mContext = context.getApplicationContext();
        mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(MOBILE_DATA), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        Intent intent = new Intent(getGprsEnableState() ? ACTION_START : ACTION_STOP);
                        mContext.sendBroadcast(intent.setPackage(mContext.getPackageName()));
                    }
                });
    }

    public static synchronized GprsManager getInstance(Context context) {
        // One per application (under test each test has its own).
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new GprsManager(context);
        }
        return sInstance;
    }

    public boolean checkHasSim() {
        return DaWenUtils.checkHasSim(mContext);
    }

    public boolean getGprsEnableState() {
        return Settings.Global.getInt(mContext.getContentResolver(), MOBILE_DATA, 0) == 1;
    }
}
