package com.elbebex.daemon.op;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Stand-in for the maker's keep-alive SDK, which is not served: it watches the screen going off and
 * on and reports each change as an ONEPIXEL_ACTION_LOG broadcast to the app.
 */
public class OnePixelReceiver extends BroadcastReceiver {

    public static void register1pxReceiver(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        context.registerReceiver(new OnePixelReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("ONEPIXEL_ACTION_LOG").setPackage(context.getPackageName())
                .putExtra("screen", intent.getAction()));
    }
}
