/*
 * Exercises each kind of page the feed opens (articles, web links, videos, galleries, small videos
 * and ads) and the item actions for downloading, installing, dialing and dislike. Each test clicks
 * a listed row in FeedsActivity and checks the fragment that lands in the fragment container.
 * Content comes from a local feed server, and tracked() reads back the tracking URLs that server
 * received. The static helpers at the bottom (row, channel, top, back, titled, shows, tracked) are
 * package-visible and are also imported by the comments test, so changing how they behave affects
 * both classes.
 */
package com.galmebex.feast.launcher.ui;

import static com.galmebex.feast.launcher.ui.FeedsActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raltarel.core.ui.FragmentActivityTest;
import com.raltarel.core.ui.widget.ActionBottomBarView;
import com.raltarel.core.ui.widget.ActionTopBarView;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.AdDetailFragment;
import com.raltarel.feed.ui.AdVideoDetailFragment;
import com.raltarel.feed.ui.ArticleDetailFragment;
import com.raltarel.feed.ui.DetailActivity;
import com.raltarel.feed.ui.GalleryDetailFragment;
import com.raltarel.feed.ui.SmallVideoDetailFragment;
import com.raltarel.feed.ui.VideoDetailFragment;
import com.raltarel.feed.ui.WebDetailFragment;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.VideoCell;
import com.raltarel.feed.ui.componets.DetailRecyclerView;
import com.raltarel.feed.ui.componets.GridPage;
import com.raltarel.feed.ui.componets.OpenHelper;
import com.raltarel.feed.ui.componets.PhotoAdvertPage;
import com.raltarel.feed.ui.componets.PhotoRelatedPage;
import com.raltarel.feed.ui.componets.PhotoTitleBar;
import com.raltarel.feed.ui.componets.VideoBottomView;
import com.raltarel.feed.ui.widget.WkFeedDislikePopView;
import com.raltarel.feed.webview.jsapi.WifikeyJsBridge;
import com.raltarel.video.VideoControlView;
import com.raltarel.video.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The feed's detail pages and item actions, each from a listed item of FeedsActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = FragmentActivityTest.PlatformBackShadow.class)
public class FeedDetailsTest {

    @Test
    public void anArticleOpensItsPageWithRelatedNewsAndShare() throws Exception {
        FeedsActivity activity = start();
        row(currentList(activity), "社区开设老年智能手机课堂").performClick();
        settle();
        Fragment top = top(activity);
        assertTrue(top instanceof ArticleDetailFragment);
        WebView web = find(top.getView(), WebView.class);
        // Loaded from the preload cache when the page was fetched ahead, else from its address.
        String loaded = shadowOf(web).getLastLoadedUrl() != null ? shadowOf(web).getLastLoadedUrl()
                : shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
        // The loaded address must contain the article's page path, whichever way it was loaded.
        assertTrue(loaded.contains("/article/n1001.html"));
        DetailRecyclerView related = find(top.getView(), DetailRecyclerView.class);
        waitFor(() -> shownText(related).contains("今冬首场寒潮来袭，注意添衣保暖"));
        assertTrue(shownText(related).contains("今冬首场寒潮来袭，注意添衣保暖"));

        // The share menu of the page's own top bar, which shows its picture.
        TextView share = (TextView) find(top.getView(), ActionBottomBarView.class).getChildAt(0);
        // The share button's left compound drawable must be created from the feed's more-button
        // resource.
        assertEquals(R.drawable.araapp_feed_more_button, shadowOf(share.getCompoundDrawables()[0]).getCreatedFromResId());
        share.performClick();
        // In this setup the share action only shows a toast carrying the panel's label.
        assertEquals("分享面板", ShadowToast.getTextOfLatestToast());

        back(activity);
        // Back pops the article page, so the container no longer holds an ArticleDetailFragment.
        assertFalse(top(activity) instanceof ArticleDetailFragment);
    }

    @Test
    public void anArticlesWebViewAnswersItsBridgeDownloadsAndShowsFullScreenVideo() throws Exception {
        FeedsActivity activity = start();
        row(currentList(activity), "社区开设老年智能手机课堂").performClick();
        settle();
        WebView web = find(top(activity).getView(), WebView.class);

        // The script bridge answers the calls it lists and holds.
        WifikeyJsBridge bridge = (WifikeyJsBridge) shadowOf(web).getJavascriptInterface("wifikeyJsBridge");
        // Bridge calls are the "__jsi:" prefix followed by JSON naming a method; these two answer
        // synchronously with a version string and an empty string.
        assertEquals("5.1.2", bridge.call("__jsi:{\"method\":\"getJsApiVersion\"}"));
        assertEquals("", bridge.call("__jsi:{\"method\":\"onDestory\"}"));
        // checkJsApi uses single-quoted JSON and answers through the named callback "cb" by
        // evaluating script, so settle lets that script run first.
        bridge.call("__jsi:{'method':'checkJsApi','param':{'onResult':'cb','data':{'jsApiList':['isAppInstalled','share']}}}");
        settle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js.startsWith("javascript:cb('"));
        // The prefix "javascript:cb('" is 15 characters long, so substring(15, length - 3) keeps
        // the Base64 text between it and the last three characters; decoded as UTF-8 it maps each
        // requested API name to whether it is available.
        String answer = new String(Base64.decode(js.substring(15, js.length() - 3), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertEquals("{\"isAppInstalled\":true,\"share\":false}", answer);

        // A download the page starts is confirmed, then handed to the download manager.
        shadowOf(web).getDownloadListener().onDownloadStart("http://127.0.0.1:18233/apk/news.apk", "", "",
                "application/vnd.android.package-archive", 2048);
        // Only the dialog's positive button hands the download on, and the request count then
        // shows it was queued once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        DownloadManager manager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(manager).getRequestCount());

        // A page's full-screen video goes over the window until the page hides it.
        View video = new View(activity);
        // A one-element array lets the lambda record that the hide callback ran.
        boolean[] hidden = {false};
        shadowOf(web).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
        // Showing the custom view attaches it directly to the window's decor view; hiding it must
        // detach it and call the callback.
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertTrue(video.getParent() == null && hidden[0]);
    }

    @Test
    public void linksInAWebChannelOpenTheWebPageAndGameLinksOpenItFullScreen() throws Exception {
        start().finish();
        FeedsActivity activity = start();
        channelTab(activity.getWindow().getDecorView(), "天气").performClick();
        settle();
        WebView web = find(currentPage(activity), WebView.class);
        // Marking the hit as an anchor makes the client treat the URL as a tapped link.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "link"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18233/page/10004.html?day=2");
        settle();
        Fragment page = top(activity);
        assertTrue(page instanceof WebDetailFragment);
        assertEquals("http://127.0.0.1:18233/page/10004.html?day=2",
                shadowOf(find(page.getView(), WebView.class)).getLastLoadedUrl());
        assertTrue(find(page.getView(), ActionTopBarView.class) != null);
        back(activity);
        assertFalse(top(activity) instanceof WebDetailFragment);

        // This is the same hit-test result as before, but the game page opens with no top bar,
        // which is what full screen means here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18233/page/game.html");
        settle();
        Fragment game = top(activity);
        assertTrue(game instanceof WebDetailFragment);
        assertTrue(find(game.getView(), ActionTopBarView.class) == null);
    }

    @Test
    public void outsideTheFeedALinkOpensInTheDetailActivity() throws Exception {
        android.app.Activity other = Robolectric.setupActivity(android.app.Activity.class);
        // Outside FeedsActivity the link is opened by starting DetailActivity, and the test checks
        // that intent.
        OpenHelper.openUrl(other, "http://127.0.0.1:18233/page/10004.html", false);
        Intent opened = shadowOf(other).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric does not launch started activities, so the test builds DetailActivity from
        // the captured intent.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        settle();
        WebView web = find(detail.getWindow().getDecorView(), WebView.class);
        assertEquals("http://127.0.0.1:18233/page/10004.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aVideoPlaysInTheListAndCarriesOnInItsPageWithRelatedVideos() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        FeedsActivity activity = channel(start(), "生活", "太极拳二十四式完整教学");
        View cell = row(currentList(activity), "太极拳二十四式完整教学");
        VideoView video = find(cell, VideoView.class);
        // Clicking the control view starts playback inside the list cell.
        find(video, VideoControlView.class).performClick();
        settle();
        assertTrue(video.getCurrentPosition() > 0);

        cell.performClick();
        settle();
        Fragment top = top(activity);
        assertTrue(top instanceof VideoDetailFragment);
        // The detail page reuses the cell's VideoView instance, so playback goes on, and the
        // growing position shows it never restarted.
        assertSame(video, find(top.getView(), VideoView.class));
        long position = video.getCurrentPosition();
        settle();
        assertTrue(video.getCurrentPosition() > position);
        VideoBottomView bottom = find(top.getView(), VideoBottomView.class);
        waitFor(() -> shownText(bottom).contains("广播体操跟练"));
        assertTrue(shownText(bottom).contains("广播体操跟练"));

        // Back hands the playing video back to its cell.
        back(activity);
        assertFalse(top(activity) instanceof VideoDetailFragment);
        // After back the same VideoView is again a child of a VideoCell and still playing.
        assertTrue(video.getParent() instanceof VideoCell);
        assertTrue(video.isPlaying());
    }

    @Test
    public void aGalleryPagesThroughItsPhotosItsAdAndRelatedGalleriesWithTheAuthor() throws Exception {
        FeedsActivity activity = start();
        row(currentList(activity), "图集：公园里的银杏黄了").performClick();
        settle();
        Fragment top = top(activity);
        assertTrue(top instanceof GalleryDetailFragment);
        ViewPager pager = find(top.getView(), ViewPager.class);
        // The gallery has five pages: photos first, the ad at index 3 and related galleries at
        // index 4, as the steps below check.
        waitFor(() -> pager.getAdapter().getCount() == 5);
        PhotoTitleBar titleBar = find(top.getView(), PhotoTitleBar.class);
        waitFor(() -> shownText(titleBar).contains("城市风光"));
        assertTrue(shownText(titleBar).contains("城市风光"));
        assertTrue(shows(top.getView(), "湖边的银杏"));

        pager.setCurrentItem(1);
        settle();
        assertTrue(shows(top.getView(), "落叶铺满小路"));
        pager.setCurrentItem(3);
        settle();
        PhotoAdvertPage advert = find(pager, PhotoAdvertPage.class);
        // The ad page shows the advertised app's title.
        assertTrue(shownText(advert).contains("戏曲收音机：名家名段随时听"));
        // The ad's download button downloads, and the page shows the download going.
        advert.findViewById(R.id.feed_item_attach_info_layout).performClick();
        settle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class)).getRequestCount());
        assertTrue(shownText(advert).contains("暂停"));
        pager.setCurrentItem(4);
        settle();
        assertTrue(shownText(find(pager, PhotoRelatedPage.class)).contains("图集：雪后的老城墙"));

        back(activity);
        assertFalse(top(activity) instanceof GalleryDetailFragment);
    }

    @Test
    public void aSmallVideoPlaysInItsPagerWhichLoadsTheNextPage() throws Exception {
        // Small videos report a 45000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(45000, 0));
        start().finish();
        FeedsActivity activity = start();
        channelTab(activity.getWindow().getDecorView(), "小视频").performClick();
        waitFor(() -> shownText(currentPage(activity)).contains("广场舞新曲目"));
        RecyclerView grid = find(currentPage(activity), RecyclerView.class);
        row(grid, "手工剪纸：福字").performClick();
        settle();
        Fragment top = top(activity);
        assertTrue(top instanceof SmallVideoDetailFragment);
        ViewPager pager = find(top.getView(), ViewPager.class);
        // The pager opens on the clicked video, which must sit at index 7.
        assertEquals(7, pager.getCurrentItem());
        // Pages are tagged with their item objects, so the grid's item for a title finds its page.
        VideoView video = find(pager.findViewWithTag(titled(grid, "手工剪纸：福字")), VideoView.class);
        assertTrue(video.getCurrentPosition() > 0);

        // The last item of the page asks for the next one, which the grid gets too.
        waitFor(() -> pager.getAdapter().getCount() == 9);
        // Once loaded, the next page is in both the pager and the grid, each with 9 items.
        assertEquals(9, grid.getAdapter().getItemCount());
        // Moving to the last page pauses the earlier video and plays the newly shown one.
        pager.setCurrentItem(8);
        settle();
        assertFalse(video.isPlaying());
        assertTrue(find(pager.findViewWithTag(titled(grid, "秧歌队拜年")), VideoView.class).isPlaying());

        back(activity);
        assertFalse(top(activity) instanceof SmallVideoDetailFragment);
        // Back returns to the small-video channel's grid page.
        assertTrue(currentPage(activity) instanceof GridPage);
    }

    @Test
    public void aDownloadButtonDownloadsAndTheFinishedDownloadInstallsAndIsReported() throws Exception {
        FeedsActivity activity = channel(start(), "生活", "戏曲收音机：名家名段随时听");
        View cell = row(currentList(activity), "戏曲收音机：名家名段随时听");
        cell.findViewById(R.id.feed_item_attach_info_layout).performClick();
        settle();
        // The download id is read from the cell's AdItem and is then used to look up the queued
        // request.
        AdItem ad = (AdItem) ((ICell) cell).getItem();
        DownloadManager manager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        DownloadManager.Request request = shadowOf(manager).getRequest(ad.getDownloadId());
        assertEquals(Uri.parse("http://127.0.0.1:18233/apk/opera-radio.apk"), shadowOf(request).getUri());
        assertTrue(shownText(cell).contains("暂停"));

        // The system reports the download done: the list shows install, and the installer opens.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Application app = RuntimeEnvironment.getApplication();
        // This broadcast, with the request already marked successful, mimics the system reporting
        // that download as finished.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ad.getDownloadId()));
        settle();
        assertTrue(shownText(cell).contains("安装"));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Once the package is added, the install is reported to the ad's tracking URL.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.operaradio")));
        waitFor(() -> tracked().contains("/dc/installed/a5002"));
        assertTrue(tracked().contains("/dc/installed/a5002"));
    }

    @Test
    public void aDialButtonDialsAndAdsOpenTheirPages() throws Exception {
        // The attach button of a dial ad starts ACTION_DIAL with a tel: URI and does not place the
        // call.
        FeedsActivity activity = channel(start(), "生活", "居家养老上门服务");
        View cell = row(currentList(activity), "居家养老上门服务");
        cell.findViewById(R.id.feed_item_attach_info_layout).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01012345678", dial.getDataString());

        // Clicking the row itself opens the ad's landing page.
        cell.performClick();
        settle();
        Fragment top = top(activity);
        assertTrue(top instanceof AdDetailFragment);
        assertTrue(shadowOf(find(top.getView(), WebView.class)).getLastLoadedUrl().contains("/article/a5004.html"));
        back(activity);
        assertFalse(top(activity) instanceof AdDetailFragment);

        // A video ad plays above its page (after the second that blocks a second open).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Thread.sleep(1000);
        row(currentList(activity), "助听器免费试戴").performClick();
        settle();
        Fragment video = top(activity);
        assertTrue(video instanceof AdVideoDetailFragment);
        assertTrue(shadowOf(find(video.getView(), WebView.class)).getLastLoadedUrl().contains("/article/a5009.html"));
        assertTrue(find(video.getView(), VideoView.class).getCurrentPosition() > 0);
        back(activity);
        assertFalse(top(activity) instanceof AdVideoDetailFragment);
    }

    @Test
    public void dislikeRemovesTheItem() throws Exception {
        FeedsActivity activity = channel(start(), "生活", "冬储大白菜上市，菜价平稳");
        RecyclerView list = currentList(activity);
        row(list, "冬储大白菜上市，菜价平稳").findViewById(R.id.feed_item_dislike).performClick();
        // The dislike button shows a popup whose content view lists the reasons.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        WkFeedDislikePopView reasons = (WkFeedDislikePopView) popup.getContentView();
        ArrayList<View> options = new ArrayList<>();
        reasons.findViewsWithText(options, "不感兴趣", View.FIND_VIEWS_WITH_TEXT);
        options.get(0).performClick();
        settle();
        assertFalse(popup.isShowing());
        assertFalse(titles(list).contains("冬储大白菜上市，菜价平稳"));
        // After the item is removed, a notice is shown in the window's views.
        assertTrue(shownText(activity.getWindow().getDecorView()).contains("将减少类似推荐内容"));
    }

    /**
     * Matches when any shown text contains the given text as a substring, unlike shownText's
     * contains, which needs an exact element.
     */
    static boolean shows(View view, String text) {
        return shownText(view).stream().anyMatch(shown -> shown.contains(text));
    }

    /** A small video of the grid's list, by its title. */
    static Object titled(RecyclerView list, String title) {
        // Scans the grid adapter's data in order and returns the first item with that exact title,
        // or null when none matches.
        for (Object item : ((GridPage.ItemAdapter) list.getAdapter()).getData()) {
            if (title.equals(((FeedItem) item).getTitle())) {
                return item;
            }
        }
        return null;
    }

    /** Switches the feed to a channel and waits for one of its items. */
    static FeedsActivity channel(FeedsActivity activity, String channel, String title) throws Exception {
        // The wait first checks the list exists, since it may not be there until the channel's
        // page is built.
        channelTab(activity.getWindow().getDecorView(), channel).performClick();
        waitFor(() -> currentList(activity) != null && titles(currentList(activity)).contains(title));
        settle();
        return activity;
    }

    /** The row of a listed item, scrolled into view. */
    static View row(RecyclerView list, String title) throws Exception {
        // Makes one pass over the current items with no retry, unlike the comment helper, so the
        // list must already hold the row.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder == null) {
                list.scrollToPosition(i);
                settle();
                holder = list.findViewHolderForAdapterPosition(i);
            }
            if (holder != null && holder.itemView instanceof ICell
                    && title.equals(((ICell) holder.itemView).getItem().getTitle())) {
                return holder.itemView;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Returns whatever fragment is in the container, or null when none is there.
     */
    static Fragment top(FeedsActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Sends a full back press, key down then key up, to the activity, then settles so the pop has
     * finished.
     */
    static void back(FeedsActivity activity) throws Exception {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** The tracking URLs the feed server has been sent. */
    static String tracked() {
        // Reads the server's record of tracking URLs, and any network or read failure becomes an
        // AssertionError that fails the test.
        try (InputStream in = new URL("http://127.0.0.1:18233/dc").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
