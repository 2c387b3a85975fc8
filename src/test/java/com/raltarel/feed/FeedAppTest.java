/*
 * Checks that starting the app alone creates the feed module and wires it up fully. The module
 * exists without the test creating it, has a DHID that is also saved in private settings, and has
 * created its report and preload managers, model manager and download manager. It has registered a
 * screen-off receiver and answers a finished-download message with a toast.
 */
package com.raltarel.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.raltarel.core.android.BLDownloadManager;
import com.raltarel.core.android.BLSettings;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.feed.preload.PreloadManager;
import com.raltarel.feed.report.ReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** The app's start registers FeedApp through FeedSdk.init, and FeedApp.onCreate runs whole. */
@RunWith(RobolectricTestRunner.class)
public class FeedAppTest {

    @Test
    public void theAppsStartCreatesTheFeedModuleWhole() {
        Application app = RuntimeEnvironment.getApplication();
        // The module is looked up by class name in MsgApplication; the test never creates it.
        FeedApp feed = (FeedApp) MsgApplication.getInstance().getModule(FeedApp.class.getName());
        assertTrue(feed.hasDHID());
        // The DHID is saved under "feed_dhid" in the "feedsdk" private settings, and the saved
        // value must equal the one in memory.
        assertEquals(feed.getDHID(), BLSettings.getStringValuePrivate(app, "feedsdk", "feed_dhid", ""));
        assertNotNull(ReportManager.getSingleton());
        assertNotNull(PreloadManager.getSingleton());
        assertNotNull(feed.getModelManager());
        assertNotNull(feed.getDownloadManager());
        boolean screenReceiver = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Any registered receiver whose filter has ACTION_SCREEN_OFF counts; the lock-screen
            // feature relies on it.
            screenReceiver |= wrapper.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
        }
        assertTrue(screenReceiver);

        BLDownloadManager.DownloadItem done = new BLDownloadManager.DownloadItem();
        done.mStatus = 8;
        done.mLocalUri = "file:///sdcard/Download/app.apk";
        // Sent as a raw object, so the handler receives the DownloadItem itself as msg.obj.
        Messager.sendRawObject(88801001, 0, 0, done);
        shadowOf(Looper.getMainLooper()).idle();
        // The toast FeedApp shows for the finished download; it appears only after the main looper
        // has run the handler.
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }
}
