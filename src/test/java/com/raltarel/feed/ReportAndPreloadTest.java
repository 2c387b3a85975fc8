/*
 * Checks what the feed list reports and what it preloads, against a live feed host and the
 * analytics log. Listing a channel sends show and inview tracking URLs and events, and a tap adds
 * click ones; tracked() reads back what the server has recorded. A listed article is preloaded
 * into the app's cache and shown from there in a WebView built from a template, not fetched by
 * URL. The helpers poll through FeedsActivityTest.waitFor and find views by walking the decor view
 * tree.
 */
package com.raltarel.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galmebex.feast.launcher.ui.FeedsActivity;
import com.galmebex.feast.launcher.ui.FeedsActivityTest;
import com.raltarel.core.BLHttp;
import com.raltarel.feed.preload.PreloadManager;
import com.raltarel.feed.ui.componets.ListPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** What the feed list reports (events and tracking URLs) and the article pages it preloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportAndPreloadTest {

    @Test
    public void listingAChannelReportsItsItemsAndTheirTrackingUrlsReachTheServer() throws Exception {
        RecyclerView list = listOf(start());
        // Tracking URLs take the form host + "/dc/" + kind + "/" + item id, for example
        // ".../dc/show/n1001".
        String dc = FeedConfig.getFeedHost() + "/dc/";
        // Tracking arrives some time after the list appears, so the test polls for it.
        FeedsActivityTest.waitFor(() -> tracked().contains(dc + "inview/n1001"));
        assertTrue(tracked().contains(dc + "show/n1001"));
        // Events for create, resume, refresh and show must all have been logged by the time the
        // item was tracked as in view.
        assertTrue(events().containsAll(List.of("f_create", "f_resume", "f_refresh", "f_show")));

        // Child 0 is item n1001, as the click URL checked next shows.
        tap(list.getChildAt(0));
        FeedsActivityTest.waitFor(() -> tracked().contains(dc + "click/n1001"));
        assertTrue(tracked().contains(dc + "click/n1001"));
        assertTrue(events().contains("f_click"));
    }

    @Test
    public void aPreloadedArticleIsReadBackFromTheCacheWithoutASecondFetch() throws Exception {
        FeedsActivity activity = start();
        // readFile gives null until the preload has stored the article under its id.
        FeedsActivityTest.waitFor(() -> PreloadManager.getSingleton().readFile("n1001") != null);
        // In the app's cache folder, not at a path relative to the working directory.
        assertFalse(new File("n1001").exists());

        tap(listOf(activity).getChildAt(0));
        FeedsActivityTest.waitFor(() -> find(activity.getWindow().getDecorView(), WebView.class) != null);
        ShadowWebView web = shadowOf(find(activity.getWindow().getDecorView(), WebView.class));
        // No URL was loaded: the page came from the cache as data.
        assertNull(web.getLastLoadedUrl());
        // The base URL is still the article's address, so the page's relative links resolve
        // against the feed host.
        assertTrue(web.getLastLoadDataWithBaseURL().baseUrl.startsWith(FeedConfig.getFeedHost() + "/article/n1001.html"));
        // The article's page, as the template (tpl.html) wraps it.
        String page = web.getLastLoadDataWithBaseURL().data;
        // The template's viewport setting and the article's own text must both be present.
        assertTrue(page.contains("width=device-width") && page.contains("每周二下午，志愿者手把手教大家视频通话和网上挂号。"));
    }

    /** A tap, a second after any other: the feed takes a quicker one for a double tap and drops it. */
    private static void tap(View view) throws InterruptedException {
        // Waits a second so that this tap is not taken as the second half of a double tap and
        // dropped.
        Thread.sleep(1000);
        view.performClick();
    }

    /** The tracking URLs that the feed server has recorded. */
    private static String tracked() {
        // The server answers GET host/dc with every tracking URL it has recorded, as one string,
        // so contains() checks one URL.
        return BLHttp.getString(FeedConfig.getFeedHost() + "/dc");
    }

    /** The names of the events sent through the analytics SDK. */
    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WKData")) {
            // The event name is the second space-separated word of each WKData log message; a
            // message such as "x f_show ..." yields f_show.
            names.add(item.msg.split(" ")[1]);
        }
        return names;
    }

    private static FeedsActivity start() throws Exception {
        FeedsActivity activity = Robolectric.buildActivity(FeedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class)).setup().get();
        // The list counts as loaded once more than two rows are laid out.
        FeedsActivityTest.waitFor(() -> listOf(activity) != null && listOf(activity).getChildCount() > 2);
        return activity;
    }

    private static RecyclerView listOf(FeedsActivity activity) {
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        // Only the feed list, whose adapter is ListPage.ItemAdapter, counts; any other
        // RecyclerView gives null, so waitFor keeps polling.
        return list != null && list.getAdapter() instanceof ListPage.ItemAdapter ? list : null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first, and only views that are shown count, so a hidden list in another page is
        // skipped.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        // The loop condition also covers a plain View, which has no children to visit.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
