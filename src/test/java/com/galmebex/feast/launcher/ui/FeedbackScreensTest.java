/*
 * Drives the feedback screens in Robolectric against the running API server: the history list
 * (SuggestionBoxActivity), one thread of it (SuggestionBoxDetailsActivity) and the new-feedback
 * form (FeedbackActivity). Each test builds a screen, polls with FeedsActivityTest.waitFor until
 * the expected text shows in a RecyclerView row, and then checks visibility, the started intent,
 * spoken text or a row count. The helper thread builds a thread screen for a parent id, and row
 * finds an on-screen row by its text through FeedsActivityTest.shownText. The offline test
 * switches the API server off and turns it back on in a finally block, so the tests after it find
 * it up.
 */
package com.galmebex.feast.launcher.ui;

import static com.galmebex.feast.launcher.ui.FeedsActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The feedback history, a thread and a new feedback, against the server that StubServers started. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FeedbackScreensTest {

    /**
     * The reply text that the server's thread with parent id 1 holds; tests wait for it to know
     * that thread has loaded, and tap it.
     */
    private static final String ANSWER = "您好,在设置-字体大小中可以选择巨大字体。";

    @Test
    public void theHistoryShowsTheServersFeedbackAndARowOpensItsThread() throws Exception {
        SuggestionBoxActivity history = Robolectric.setupActivity(SuggestionBoxActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_box);
        // waitFor gives up silently when its polls run out, so if the row never comes it is the
        // next assertion or click that fails.
        waitFor(() -> row(list, "天气怎么不显示?") != null);
        assertEquals(View.GONE, history.findViewById(R.id.no_content).getVisibility());

        // row returns null when the text is not on screen, so an unloaded row fails here with a
        // NullPointerException rather than an assertion.
        row(list, "字体还能再大一点吗?").performClick();
        Intent thread = shadowOf(history).getNextStartedActivity();
        // The default of 0 means a missing extra fails the check instead of passing by chance.
        assertEquals(1, thread.getIntExtra("parentId", 0));
        // The thread screen is built from the very intent the history started, so it reads the
        // parentId the history put there.
        RecyclerView bubbles = Robolectric.buildActivity(SuggestionBoxDetailsActivity.class, thread).setup().get()
                .findViewById(R.id.rv_box);
        waitFor(() -> row(bubbles, ANSWER) != null);
        // The loaded thread shows the question itself next to the server's answer.
        assertNotNull(row(bubbles, "字体还能再大一点吗?"));
    }

    @Test
    public void withNoRecordingEachTypedReplyReachesTheServerAndShowsInTheThread() throws Exception {
        // The grant comes before the screen is set up, so the permission is already held for the
        // whole life of the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SuggestionBoxDetailsActivity details = thread(3);
        RecyclerView bubbles = details.findViewById(R.id.rv_box);
        waitFor(() -> row(bubbles, "天气怎么不显示?") != null);

        // Each reply is typed, sent and waited for before the next is typed, so the second setText
        // never replaces a reply that has not gone out yet.
        for (String reply : new String[]{"定位已经打开了", "重启后还是不显示"}) {
            ((EditText) details.findViewById(R.id.et_reply)).setText(reply);
            details.findViewById(R.id.tv_send).performClick();
            waitFor(() -> row(bubbles, reply) != null);
        }
        // The count covers the loaded bubbles plus both replies, so a reply shown twice or a
        // loaded bubble dropped would change it.
        assertEquals(4, bubbles.getAdapter().getItemCount());
    }

    @Test
    public void aTapOnABubbleSpeaksItWithItsAnimation() throws Exception {
        RecyclerView bubbles = thread(1).findViewById(R.id.rv_box);
        waitFor(() -> row(bubbles, ANSWER) != null);

        row(bubbles, ANSWER).performClick();
        // ShadowTextToSpeech keeps the last engine instance created, and its shadow records the
        // last text passed to speak.
        assertEquals(ANSWER, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        // The row is looked up again after the click; the cast fails if the speaker icon's
        // drawable is not an AnimationDrawable, and isRunning shows the tap started it.
        ImageView speaker = row(bubbles, ANSWER).findViewById(R.id.recer_speek);
        assertTrue(((AnimationDrawable) speaker.getDrawable()).isRunning());
    }

    @Test
    public void myFeedbackOpensTheHistoryWhereANewFeedbackAppearsOnAPull() throws Exception {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        feedback.findViewById(R.id.tv_sugbox).performClick();
        // The history is built from the intent that the my-feedback click started, taken through
        // ContactsTest.next.
        SuggestionBoxActivity history = Robolectric.buildActivity(SuggestionBoxActivity.class,
                ContactsTest.next(feedback, SuggestionBoxActivity.class)).setup().get();
        RecyclerView list = history.findViewById(R.id.rv_box);
        // The history finishes its first load before the new feedback is sent, so only a refresh
        // can bring the new entry in.
        waitFor(() -> row(list, "天气怎么不显示?") != null);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("桌面的字能再大点吗");
        feedback.findViewById(R.id.tv_send).performClick();
        // The form finishing marks that the send is done, so the server already holds the new
        // feedback when the pull starts.
        waitFor(feedback::isFinishing);

        ViewGroup pull = history.findViewById(R.id.sr_box);
        // A drag from y 50 to y 700 pulls the refresh container down by 650 pixels.
        FeedsActivityTest.drag(pull, 50, 700);
        // View.onAnimationEnd is protected, so it is reached by reflection and made accessible, as
        // in FeedsActivityTest.dragAndAnimate.
        java.lang.reflect.Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        // Only the container's direct children are checked; the spinner is expected among them.
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (pull.getChildAt(i).getAnimation() != null) {
                onAnimationEnd.invoke(pull.getChildAt(i)); // the spinner's end, which Robolectric draws no frame to report
            }
        }
        waitFor(() -> row(list, "桌面的字能再大点吗") != null);
        assertNotNull(row(list, "桌面的字能再大点吗"));
        // The old entry appears exactly once, so the refresh replaced the list rather than
        // appending the server's rows again.
        assertEquals(1, FeedsActivityTest.shownText(list).stream().filter("天气怎么不显示?"::equals).count());
    }

    @Test
    public void withNoNetworkTheHistorySaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reports disconnected Wi-Fi, so a connectivity check sees no network,
        // and the API server is stopped too so no request can succeed either way.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        StubServers.apiServerUp(false);
        try {
            SuggestionBoxActivity history = Robolectric.setupActivity(SuggestionBoxActivity.class);
            // The toast is posted asynchronously, so the test polls until one exists.
            waitFor(() -> ShadowToast.getLatestToast() != null);
            // The toast uses a custom layout, so its text is read from toast_textview in its view
            // rather than from a plain toast message.
            TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview);
            assertEquals(history.getString(R.string.no_network), toast.getText().toString());
            // With nothing loaded, the empty-state view stays visible.
            assertEquals(View.VISIBLE, history.findViewById(R.id.no_content).getVisibility());
        } finally {
            // The server is restored even when an assertion above throws.
            StubServers.apiServerUp(true);
        }
    }

    private static SuggestionBoxDetailsActivity thread(int parentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuggestionBoxDetailsActivity.class);
        // setup runs create, start and resume, so the thread begins loading before this returns.
        return Robolectric.buildActivity(SuggestionBoxDetailsActivity.class, intent.putExtra("parentId", parentId)).setup().get();
    }

    /** The shown row of a list that holds the text, or null. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled off screen or not yet laid out
        // gives null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (FeedsActivityTest.shownText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
