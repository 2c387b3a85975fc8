/*
 * Service that accepts no binding: onBind returns null, and no other lifecycle method is
 * overridden.
 */
package com.galmebex.feast.launcher.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class HeadlessSmsSendService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
