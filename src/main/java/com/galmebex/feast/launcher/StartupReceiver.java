/*
 * Whatever broadcast it gets, it sends SYSTEM_READY as a sticky broadcast. Receivers that register
 * later therefore still receive the last one right away.
 */
package com.galmebex.feast.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {
    static final String SYSTEM_READY = "com.galmebex.feast.launcher.SYSTEM_READY";

    @Override
    public void onReceive(final Context context, Intent intent) {
        context.sendStickyBroadcast(
                new Intent(SYSTEM_READY));
    }
}
