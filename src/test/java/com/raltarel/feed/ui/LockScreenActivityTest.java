/*
 * Checks that FeedApp's lock-screen mode decides what a screen-off broadcast starts. With no mode
 * set, nothing starts; with mode 1, LockScreenActivity starts and shows the feed list; with mode 2
 * it shows the gallery. shownFeed opens the started activity, checks which fragment fills its
 * container and waits for items, and the caller checks the first item's scene.
 */
package com.raltarel.feed.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.galmebex.feast.launcher.ui.FeedsActivityTest;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.R;
import com.raltarel.feed.model.ExtFeedItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.componets.ListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** FeedApp.setLockScreenMode: at the next screen-off the feed shows over the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenActivityTest {

    @Test
    public void afterScreenOffTheLockScreenShowsTheListOrTheGalleryOfTheModeSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Before setLockScreenMode is called, screen-off starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        FeedApp.getSingleton().setLockScreenMode(1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Mode 1 starts LockScreenActivity.
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        // The list's items carry the scene "lockscreen".
        assertEquals("lockscreen", shownFeed(started, FeedListFragment.class).mScene);

        FeedApp.getSingleton().setLockScreenMode(2);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Mode 2 starts the lock screen again, with the gallery fragment, whose items carry the
        // scene "gallery".
        assertEquals("gallery", shownFeed(shadowOf(app).getNextStartedActivity(), FeedGalleryFragment.class).mScene);
    }

    /** Opens the lock screen, checks which fragment it shows and returns the feed's first item. */
    private static ExtFeedItem shownFeed(Intent started, Class<?> fragment) throws Exception {
        // Built from the intent the receiver sent, so any extras in that intent reach the activity
        // as on a device.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        Fragment shown = lock.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(fragment.isInstance(shown));
        RecyclerView list = FeedsActivityTest.find(shown.getView(), RecyclerView.class);
        // Items load after the fragment appears, so the test polls until at least two are present.
        FeedsActivityTest.waitFor(() -> ((ListPage.ItemAdapter) list.getAdapter()).getData().size() >= 2);
        List<FeedItem> items = ((ListPage.ItemAdapter) list.getAdapter()).getData();
        assertEquals("社区开设老年智能手机课堂", items.get(0).getTitle());
        // Only ExtFeedItem has mScene, so the caller can check which scene the feed was loaded
        // for.
        return (ExtFeedItem) items.get(0);
    }

}
