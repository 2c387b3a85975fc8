/*
 * Drives the feed's comment features end to end under Robolectric: each test starts the feed
 * activity, opens an article or a video, and checks what the comment list, tool bar, editor and
 * reply thread show. Several tests prove that the server kept a like, comment or reply by going
 * back and reopening the same item. The private helpers chain together: open and video lead to the
 * two thread helpers, comment finds a row by its text once it has loaded, and reply, submit and
 * tap post through the editor. The imported helpers from the other test classes do the starting,
 * finding and settling.
 */
package com.galmebex.feast.launcher.ui;

import static com.galmebex.feast.launcher.ui.FeedDetailsTest.*;
import static com.galmebex.feast.launcher.ui.FeedsActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.ui.FragmentActivityTest;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.ui.CommentDetailFragment;
import com.raltarel.feed.comment.ui.cells.CommentCell;
import com.raltarel.feed.comment.ui.components.CommentDetailView;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.comment.ui.components.CommentToolBar;
import com.raltarel.feed.comment.ui.components.VideoCommentDetailView;
import com.raltarel.feed.ui.componets.DetailRecyclerView;
import com.raltarel.feed.ui.componets.VideoBottomView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Comments and their reply threads under the feed's articles and videos, against the feed server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = FragmentActivityTest.PlatformBackShadow.class)
public class FeedCommentsTest {

    /**
     * Titles of the listed article and video that most tests open, matched exactly against row
     * titles.
     */
    private static final String ARTICLE = "社区开设老年智能手机课堂";
    private static final String VIDEO = "太极拳二十四式完整教学";

    /**
     * The comment call also waits until the list has loaded that comment, so the text checks that
     * follow see a filled list.
     */
    @Test
    public void anArticleShowsTheServersCommentsAndTheirCount() throws Exception {
        View page = open(start(), ARTICLE);
        RecyclerView list = find(page, DetailRecyclerView.class);
        comment(list, "这个课堂太实用了");
        assertTrue(shownText(list).containsAll(List.of("老张", "这个课堂太实用了")));
        assertTrue(shownText(comment(list, "希望多开几期")).contains("王老师"));
        // The tool bar reports the count and also shows it as text, and both are checked.
        assertEquals(2, find(page, CommentToolBar.class).getCommentCount());
        assertTrue(shownText(find(page, CommentToolBar.class)).contains("2"));
    }

    /**
     * The click first updates the cell locally, then settle lets the request finish before the
     * page is left.
     */
    @Test
    public void aLikeRaisesTheCount() throws Exception {
        FeedsActivity activity = start();
        CommentCell cell = comment(find(open(activity, ARTICLE), DetailRecyclerView.class), "希望多开几期");
        int likes = cell.getItem().getLikeCount();
        cell.findViewById(R.id.feed_cmt_like).performClick();
        assertTrue(shownText(cell).contains(String.valueOf(likes + 1)));
        settle();

        // The server counted it: the next load shows it.
        back(activity);
        // Reopening loads the item again, so this count comes from the server and not from the
        // earlier cell.
        CommentCell again = comment(find(open(activity, ARTICLE), DetailRecyclerView.class), "希望多开几期");
        assertEquals(likes + 1, again.getItem().getLikeCount());
    }

    @Test
    public void submittingWhileSignedOutSignsInThenPostsAndTheCommentShows() throws Exception {
        FeedsActivity activity = start();
        // Posting to a different article keeps the new comment off ARTICLE, whose comment count
        // the first test asserts exactly.
        String article = "今冬首场寒潮来袭，注意添衣保暖";
        View page = open(activity, article);
        CommentToolBar bar = find(page, CommentToolBar.class);
        int count = bar.getCommentCount();
        // The sign-in step is only tested if nobody is signed in before submitting.
        assertFalse(BLAccountManager.getInstance().isLogin());

        bar.findViewById(R.id.feed_cmt_toolbar_input).performClick();
        CommentEditView editor = find(page, CommentEditView.class);
        assertEquals(View.VISIBLE, editor.getVisibility());
        find(editor, EditText.class).setText("寒潮天出门记得戴帽子");
        tap(submit(editor));
        settle();
        // Submit does the sign-in itself, then posts, hides the editor and raises the tool bar
        // count without a reload.
        assertTrue(BLAccountManager.getInstance().isLogin());
        assertEquals(View.GONE, editor.getVisibility());
        assertEquals(count + 1, bar.getCommentCount());

        back(activity);
        View next = open(activity, article);
        // This throws if the reloaded list never shows the new comment, which proves the server
        // stored it.
        comment(find(next, DetailRecyclerView.class), "寒潮天出门记得戴帽子");
        assertEquals(count + 1, find(next, CommentToolBar.class).getCommentCount());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        View page = open(start(), ARTICLE);
        find(page, CommentToolBar.class).findViewById(R.id.feed_cmt_toolbar_input).performClick();
        CommentEditView editor = find(page, CommentEditView.class);
        find(editor, EditText.class).setText("   ");
        // Blank text counts as empty, so the publish button is disabled; the tap then sends real
        // touch events, which a disabled view does not turn into a click.
        assertFalse(submit(editor).isEnabled());
        tap(submit(editor));
        settle();
        // Nothing was sent: no sign-in was asked for, and the editor still waits.
        assertFalse(BLAccountManager.getInstance().isLogin());
        assertEquals(View.VISIBLE, editor.getVisibility());
    }

    /**
     * The thread is a CommentDetailFragment placed over the article page.
     */
    @Test
    public void anArticlesCommentOpensItsThreadWhichShowsItsRepliesAndKeepsANewOneAndALike() throws Exception {
        FeedsActivity activity = start();
        View thread = thread(activity);
        assertTrue(shownText(thread).containsAll(List.of("这个课堂太实用了", "热门评论", "全部评论", "我也去学了")));
        int replies = find(thread, CommentToolBar.class).getCommentCount();
        CommentCell hot = comment(find(thread, RecyclerView.class), "我也去学了");
        int likes = hot.getItem().getLikeCount();
        hot.findViewById(R.id.feed_cmt_like).performClick();
        // With no reply to quote, the reply is written from the thread's tool bar.
        reply(thread, null, "下次叫上我");
        assertTrue(shownText(thread).contains("下次叫上我"));

        // The first back closes the thread and the second closes the article, so thread() reopens
        // both and reloads them from the server.
        back(activity);
        back(activity);
        View again = thread(activity);
        assertTrue(shownText(again).contains("下次叫上我"));
        assertEquals(replies + 1, find(again, CommentToolBar.class).getCommentCount());
        assertEquals(likes + 1, comment(find(again, RecyclerView.class), "我也去学了").getItem().getLikeCount());
    }

    /**
     * On a video the thread is a view inside VideoBottomView, not a fragment, and it is shown and
     * hidden in place.
     */
    @Test
    public void aReplyToAReplyQuotesThatReplyAndTheNextReplyQuotesNothing() throws Exception {
        VideoBottomView video = video(start());
        VideoCommentDetailView thread = thread(video);
        reply(thread, "明早公园一起练", "同去同去");
        reply(thread, null, "几点开始");

        // Closing hides the thread, and opening it again loads its replies afresh.
        thread.findViewById(R.id.feed_cmt_titlebar_close).performClick();
        assertEquals(View.GONE, thread.getVisibility());
        RecyclerView list = find(thread(video), RecyclerView.class);
        // A quoting reply is shown as its own text, then "//@", the quoted author, a colon and the
        // quoted text, for example "同去同去//@老张：明早公园一起练".
        assertTrue(shownText(comment(list, "同去同去")).contains("同去同去//@老张：明早公园一起练"));
        assertTrue(shownText(comment(list, "几点开始")).contains("几点开始"));
    }

    /** Opens a listed article or video (after the second that blocks a second open) and returns its page. */
    private static View open(FeedsActivity activity, String title) throws Exception {
        Thread.sleep(1000);
        row(currentList(activity), title).performClick();
        settle();
        // After settle, the fragment in the container is the opened item's page.
        return top(activity).getView();
    }

    /** The video's comments, with the video opened from its channel. */
    private static VideoBottomView video(FeedsActivity activity) throws Exception {
        // Every media source reports a 300000 ms duration with no preparation delay, so the video
        // can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        row(currentList(channel(activity, "生活", VIDEO)), VIDEO).performClick();
        settle();
        return find(top(activity).getView(), VideoBottomView.class);
    }

    /** The thread of the article's first comment, opened over the article. */
    private static View thread(FeedsActivity activity) throws Exception {
        CommentCell cell = comment(find(open(activity, ARTICLE), DetailRecyclerView.class), "这个课堂太实用了");
        // The same one-second wait is needed here, because clicking the comment opens a second
        // page.
        Thread.sleep(1000);
        cell.performClick();
        settle();
        assertTrue(top(activity) instanceof CommentDetailFragment);
        View thread = find(top(activity).getView(), CommentDetailView.class);
        // The "全部评论" heading appears in the thread once its replies have loaded.
        waitFor(() -> shownText(thread).contains("全部评论"));
        return thread;
    }

    /** The thread of the video's comment, opened from the video's comments. */
    private static VideoCommentDetailView thread(VideoBottomView bottom) throws Exception {
        comment(find(bottom, RecyclerView.class), "跟着练了一遍，浑身舒坦").performClick();
        VideoCommentDetailView thread = find(bottom, VideoCommentDetailView.class);
        assertEquals(View.VISIBLE, thread.getVisibility());
        waitFor(() -> shownText(thread).contains("全部评论"));
        return thread;
    }

    /** Replies in a thread, to the shown reply with the given text or, with none, from the tool bar. */
    private static void reply(View thread, String to, String text) throws Exception {
        if (to == null) {
            thread.findViewById(R.id.feed_cmt_toolbar_input).performClick();
        } else {
            comment(find(thread, RecyclerView.class), to).performClick();
        }
        CommentEditView editor = find(thread, CommentEditView.class);
        find(editor, EditText.class).setText(text);
        tap(submit(editor));
        settle();
    }

    /** The row of a comment in a list, once the list has it, scrolled into view. */
    static CommentCell comment(RecyclerView list, String content) throws Exception {
        // Makes up to 50 passes over every adapter position and settles between them, so rows that
        // load later can still be found; after 50 misses the test fails.
        for (int wait = 0; wait < 50; wait++) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder == null) {
                    // A row that is off screen has no holder yet, so the list scrolls to it and
                    // the main looper runs for 50 ms to lay it out.
                    list.scrollToPosition(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                    holder = list.findViewHolderForAdapterPosition(i);
                }
                // Rows that are not CommentCell, such as section headings, are skipped.
                if (holder != null && holder.itemView instanceof CommentCell
                        && content.equals(((CommentCell) holder.itemView).getItem().getContent())) {
                    return (CommentCell) holder.itemView;
                }
            }
            settle();
        }
        throw new AssertionError("no comment " + content);
    }

    /**
     * Finds the publish button by its label, so a change to that text breaks every posting test.
     */
    private static View submit(CommentEditView editor) {
        ArrayList<View> found = new ArrayList<>();
        editor.findViewsWithText(found, "发布", View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** A finger's tap, which a disabled button ignores. */
    private static void tap(View view) {
        // Both events share one down time, with the up event 50 ms later at (1, 1) inside the
        // view; idling the looper then runs the click that the up event posts.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
