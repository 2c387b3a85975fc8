/*
 * Robolectric tests of the two ways SplashActivity ends after asking for storage. With read and
 * write storage already granted, it starts Launcher and finishes. With storage never granted and
 * the permission request answered, it finishes and starts the permission library's settings dialog
 * holder.
 */
package com.galmebex.feast.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.galmebex.feast.launcher.AppRunner;
import com.galmebex.feast.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void withStorageGrantedTheSplashOpensLauncher() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Runs the work posted to the main looper, so the Launcher start has been queued before
        // the next started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedStorageFinishesTheSplash() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Storage is never granted in this test, so the request is answered while both permissions
        // are still missing.
        AppRunner.answerPermissionRequest(splash);

        assertTrue(splash.isFinishing());
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity takes intents off a queue, so this reads the intent started after
        // the dialog holder, which names no component.
        assertNull(shadowOf(splash).getNextStartedActivity().getComponent());
    }
}
