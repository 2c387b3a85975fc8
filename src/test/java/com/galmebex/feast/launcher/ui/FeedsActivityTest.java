/*
 * Tests the news feed screen, FeedsActivity, in Robolectric against the feed server, and holds
 * static helpers that other test classes reuse (waitFor, drag, find, shownText). The helpers find
 * the shown channel page through the ViewPager adapter's item and the matching view tag, read item
 * titles straight from the list adapter's data, walk view trees depth first, and feed synthetic
 * touch drags. Timing rests on two loops: settle advances the main looper one simulated second
 * with short real sleeps so background threads can post back, and waitFor polls a condition the
 * same way but returns silently on timeout, leaving the failure to the next assertion. Tests that
 * stop the feed server restore it in finally.
 */
package com.galmebex.feast.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.LauncherModel;
import com.galmebex.feast.launcher.StubServers;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.ArticleDetailFragment;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.componets.ChannelItemView;
import com.raltarel.feed.ui.componets.DetailErrorView;
import com.raltarel.feed.ui.componets.FeedView;
import com.raltarel.feed.ui.componets.GridPage;
import com.raltarel.feed.ui.componets.ListPage;
import com.raltarel.feed.util.WkFeedTagTemplateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The news feed, FeedsActivity, against the replacement feed server that StubServers started. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedsActivityTest {

    /**
     * Title of the first item the server sends for the default channel; tests use it to tell that
     * page apart from fresh or other channels' items.
     */
    private static final String FIRST = "社区开设老年智能手机课堂";

    @Test
    public void fromTheHomeScreensNewsEntryTheFeedListsTheServersItems() throws Exception {
        // The launcher is built only after LauncherModel.show turns true; if it never does,
        // waitFor stops after about five seconds and the test goes on.
        waitFor(() -> LauncherModel.show);
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        ArrayList<View> entry = new ArrayList<>();
        // findViewsWithText with FIND_VIEWS_WITH_TEXT collects every view whose text contains the
        // string, ignoring case; the test uses the first match.
        launcher.getWindow().getDecorView().findViewsWithText(entry, "资讯", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(View.VISIBLE, entry.get(0).getVisibility());
        entry.get(0).performClick();
        // The click only records the start, so the feed screen is built from that same intent to
        // follow the real hand-off.
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FeedsActivity.class.getName(), opened.getComponent().getClassName());
        FeedsActivity feeds = start(opened);
        assertEquals(FIRST, titles(currentList(feeds)).get(0));
    }

    @Test
    public void showsTheChannelsFromTheServer() throws Exception {
        // The first start shows the asset's channels and keeps the server's for the next one.
        FeedsActivity first = start();
        assertFalse(shownText(first.getWindow().getDecorView()).contains("天气"));
        first.finish();
        // The second start reads the channels that the first one kept from the server.
        FeedsActivity next = start();
        assertTrue(shownText(next.getWindow().getDecorView()).containsAll(List.of("推荐", "健康", "养生", "小视频", "天气")));

        // A channel's type chooses its page: 2 a grid of small videos, a link channel a web page.
        channelTab(next.getWindow().getDecorView(), "小视频").performClick();
        // The grid page loads its items asynchronously, so the test waits for one known item.
        waitFor(() -> shownText(currentPage(next)).contains("广场舞新曲目"));
        assertTrue(currentPage(next) instanceof GridPage);
        channelTab(next.getWindow().getDecorView(), "天气").performClick();
        // There is no text to wait for on a web page, so settle gives the WebView time to get its
        // URL.
        settle();
        // Only the path is checked, since the host is the local server's.
        assertTrue(find(currentPage(next), WebView.class).getUrl().endsWith("/page/10004.html"));
    }

    @Test
    public void aChannelListsItsItems() throws Exception {
        FeedsActivity activity = start();
        List<String> titles = titles(currentList(activity));
        // titles leaves out pull header and loading rows, so 8 counts feed items only.
        assertEquals(8, titles.size());
        assertEquals(List.of(FIRST, "图集：公园里的银杏黄了"), titles.subList(0, 2));
        assertTrue(shownText(activity.getWindow().getDecorView()).contains(FIRST));
    }

    @Test
    public void pullToRefreshAsksForFreshItems() throws Exception {
        FeedsActivity activity = start();
        RecyclerView list = currentList(activity);
        // The drag goes to the view two levels above the list, which receives the pull, and
        // dragAndAnimate reports the spinner's end so the refresh completes.
        dragAndAnimate((View) list.getParent().getParent(), 100, 900);
        waitFor(() -> titles(list).size() > 8);
        assertEquals("刚刚：地铁新线今日开通试运营", titles(list).get(0));
        // Two fresh items land ahead of the old first page, moving FIRST from index 0 to index 2.
        assertEquals(FIRST, titles(list).get(2));
        settle();
        assertRowsShowTheList(list);

        // Then load more.
        for (int i = 0; i < 3 && titles(list).size() < 11; i++) {
            drag(list, 1000, 100);
            settle();
        }
        // 14 is the refreshed list plus one appended page.
        assertEquals(14, titles(list).size());
        assertRowsShowTheList(list);
    }

    /** The rows on screen show the list's items in its order, each once. */
    private static void assertRowsShowTheList(RecyclerView list) {
        List<String> all = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (FeedItem item : ((ListPage.ItemAdapter) list.getAdapter()).getData()) {
            all.add(item.getTitle());
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((ICell) list.getChildAt(i)).getItem().getTitle());
        }
        // The first shown row's index in the data fixes where the on-screen slice must start; if
        // that title is missing, indexOf gives -1 and subList throws.
        int first = all.indexOf(shown.get(0));
        assertEquals(all.subList(first, first + shown.size()), shown);
    }

    @Test
    public void loadMoreAppendsTheNextPage() throws Exception {
        FeedsActivity activity = start();
        RecyclerView list = currentList(activity);
        // An upward drag scrolls to the last row, which asks for the next page.
        drag(list, 1000, 100);
        waitFor(() -> titles(list).size() > 8);
        // 8 items plus a 4-item page make 12, and index 8 is the first item of the appended page.
        assertEquals(12, titles(list).size());
        assertEquals("社区食堂推出冬季新菜单", titles(list).get(8));

        // The next page is empty: the loading row says there is nothing more.
        drag(list, 1000, 100);
        waitFor(() -> shownText(list).contains("没有更多内容了"));
        assertTrue(shownText(list).contains("没有更多内容了"));
    }

    @Test
    public void switchingTheTabShowsThatChannel() throws Exception {
        FeedsActivity activity = start();
        View tab = channelTab(activity.getWindow().getDecorView(), "健康");
        tab.performClick();
        // The list counts as switched once it is non-empty and no longer holds FIRST, which only
        // the default channel has.
        waitFor(() -> !titles(currentList(activity)).isEmpty() && !titles(currentList(activity)).contains(FIRST));
        assertEquals(List.of("冬季血压波动大，测量有讲究", "饭后散步多久合适"), titles(currentList(activity)));

        // Another part of the app switches the channel by message.
        Messager.sendRawObject(58202016, 0, 0, "10002");
        waitFor(() -> titles(currentList(activity)).contains("冬天喝粥的几种搭配"));
        assertEquals(List.of("冬天喝粥的几种搭配"), titles(currentList(activity)));
    }

    @Test
    public void withTheServerDownTheAssetChannelsAndTheCachedPageStillShow() throws Exception {
        StubServers.feedServerUp(false);
        try {
            // With the server down, start still returns because it also accepts a visible
            // DetailErrorView.
            FeedsActivity offline = start();
            assertTrue(shownText(offline.getWindow().getDecorView()).containsAll(List.of("推荐", "健康", "养生")));
            assertTrue(titles(currentList(offline)).isEmpty());

            // Once the server is back, a tap on the failure view loads the page, and keeps it.
            StubServers.feedServerUp(true);
            // A tap on the failure view retries the load, now against the running server.
            find((View) currentList(offline).getParent(), DetailErrorView.class).performClick();
            waitFor(() -> !titles(currentList(offline)).isEmpty());
            offline.finish();
            // The server goes down again before the next start, so its list can only come from
            // what the tapped load kept.
            StubServers.feedServerUp(false);

            FeedsActivity again = start();
            assertEquals(FIRST, titles(currentList(again)).get(0));
        } finally {
            StubServers.feedServerUp(true);
        }
    }

    @Test
    public void tagTemplatesComeFromTheAssetThenTheServer() throws Exception {
        start();
        // Waits until the template for id 2 reports id 2 before comparing both colours, which are
        // full ARGB ints with alpha 0xFF.
        waitFor(() -> WkFeedTagTemplateHelper.getTagTemplate(2).getId() == 2);
        assertEquals(0xFFE53935, WkFeedTagTemplateHelper.getTagTemplate(1).getTextColor());
        assertEquals(0xFF1E88E5, WkFeedTagTemplateHelper.getTagTemplate(2).getTextColor());
    }

    @Test
    public void tappingAnItemOpensItThroughTheFeedsOwnStack() throws Exception {
        FeedsActivity activity = start();
        // The tap replaces the content of fragment_container in the same activity instead of
        // starting a new one.
        currentList(activity).getChildAt(0).performClick();
        settle();
        Fragment top = activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(top instanceof ArticleDetailFragment);
        // The item is passed as a string argument and checked only by substring.
        assertTrue(top.getArguments().getString("item").contains("\"n1001\""));
    }

    /** Starts the feed screen and waits until its channels and its first list have come. */
    static FeedsActivity start() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), FeedsActivity.class));
    }

    static FeedsActivity start(Intent intent) throws Exception {
        FeedsActivity activity = Robolectric.buildActivity(FeedsActivity.class, intent).setup().get();
        // Either titles or a visible failure view ends the wait, so online and offline starts both
        // return; while the page is not a list, currentList is null and polling continues until
        // the timeout.
        waitFor(() -> {
            RecyclerView list = currentList(activity);
            return list != null && (!titles(list).isEmpty()
                    || find((View) list.getParent(), DetailErrorView.class).getVisibility() == View.VISIBLE);
        });
        // settle then lets work that was posted after the first rows arrived run before the test
        // reads the screen.
        settle();
        return activity;
    }

    /** The page of the channel that the pager shows. */
    static View currentPage(FeedsActivity activity) {
        ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
        // Null when there is no pager yet or its adapter has no channels.
        if (pager == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        // Each page view is tagged with its adapter item, so the tag of the current position finds
        // the page that is on show.
        return pager.findViewWithTag(((FeedView.MyViewPageAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()));
    }

    static RecyclerView currentList(FeedsActivity activity) {
        View page = currentPage(activity);
        // Grid and web pages give null here, as does a missing page.
        return page instanceof ListPage ? find(page, RecyclerView.class) : null;
    }

    /** The titles of the feed items in a list, without its pull header and loading rows. */
    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's data, so items scrolled off screen count too.
        for (FeedItem item : ((ListPage.ItemAdapter) list.getAdapter()).getData()) {
            if (item.getType() != 100 && item.getType() != 101) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    /**
     * Depth-first search matching the tab's model title, returning the first match or null.
     */
    static View channelTab(View view, String title) {
        if (view instanceof ChannelItemView && title.equals(((ChannelItemView) view).getModel().getTitle())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View tab = channelTab(((ViewGroup) view).getChildAt(i), title);
                if (tab != null) {
                    return tab;
                }
            }
        }
        return null;
    }

    /**
     * Pre-order depth-first search that checks the view itself before its children and returns the
     * first instance of the type, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> shownText(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, but ancestors above the starting
        // view are not checked.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(shownText(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }

    /** A finger's drag from one height to another, as the touch screen delivers it. */
    static void drag(View view, float fromY, float toY) throws Exception {
        // One shared down time ties all events into a single gesture; x is the horizontal centre,
        // and coordinates are relative to the view.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Ten moves 30 ms apart each cover a tenth of the distance; a drag from 100 to 900
        // advances 80 pixels per move and ends with UP at 330 ms.
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 30, MotionEvent.ACTION_MOVE, x,
                    fromY + (toY - fromY) * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 330, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /**
     * A drag, then the frames of the view animations it started. Robolectric runs a view's
     * animation but draws no frame, so the end that the framework's drawing reports to the view
     * (View.onAnimationEnd, where the pull spinner tells its listener) is reported here.
     */
    private static void dragAndAnimate(View view, float fromY, float toY) throws Exception {
        drag(view, fromY, toY);
        // Animated views are collected before settle, so views whose animation has ended by then
        // still get their end reported.
        List<View> animated = new ArrayList<>();
        collectAnimated(view.getRootView(), animated);
        settle();
        java.lang.reflect.Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        for (View done : animated) {
            onAnimationEnd.invoke(done);
        }
    }

    private static void collectAnimated(View view, List<View> animated) {
        if (view.getAnimation() != null) {
            animated.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectAnimated(((ViewGroup) view).getChildAt(i), animated);
            }
        }
    }

    /** Lets the main looper run what the screen posted and what background work hands back. */
    static void settle() throws InterruptedException {
        // Ten steps of 100 ms give one second of looper time, with about 200 ms of real sleep for
        // background threads to post results.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 polls, each advancing the looper 20 ms and sleeping 20 ms, about five
        // seconds; a condition already true returns at once.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
