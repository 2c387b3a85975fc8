/*
 * Checks two effects of the application start. The LauncherModel.show flag turns true once the
 * stub server has answered, and a push-id broadcast ends up stored in shared preferences.
 */
package com.galmebex.feast.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galmebex.feast.launcher.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: Robolectric creates LauncherApplication, against the server that StubServers started. */
@RunWith(RobolectricTestRunner.class)
public class LauncherApplicationTest {

    @Test
    public void theServersZixunAnswerShowsTheFeed() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LauncherApplication);
        // Polls at most 100 times, 50 ms apart, which is about 5 seconds. The main looper is idled
        // on each round so that callbacks posted from the network thread can run, and the loop
        // stops as soon as show is true.
        for (int i = 0; i < 100 && !LauncherModel.show; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(LauncherModel.show);
    }

    @Test
    public void aPushIdBroadcastIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.elbebex.push.action.GET_PUSH_ID").putExtra("push_client_id", "cid-42"));
        // The broadcast reaches its receiver only when the main looper is idled. The stored value
        // is then read back under the key sdk_push_id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cid-42", SPUtils.getString(app, "sdk_push_id", ""));
    }
}
