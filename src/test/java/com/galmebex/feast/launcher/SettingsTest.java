package com.galmebex.feast.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.SuggestionBox;
import com.galmebex.feast.launcher.ui.FeedbackActivity;
import com.galmebex.feast.launcher.ui.FontSizeManagerToworkspaceActivity;
import com.galmebex.feast.launcher.ui.LauncherLockAcitivity;
import com.galmebex.feast.launcher.ui.UserHelpActivity;
import com.galmebex.feast.launcher.ui.VoiceSettingActivity;
import com.galmebex.feast.launcher.ui.WebActivity;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.SPUtils;
import com.wifi.openapi.common.utils.WkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

/** The settings screens, against the server that StubServers started. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theChosenFontScaleIsStoredAndAppliedToTheScreensOpenedNext() {
        FontSizeManagerToworkspaceActivity font = Robolectric.setupActivity(FontSizeManagerToworkspaceActivity.class);
        SeekBar bar = (SeekBar) font.findViewById(R.id.seekbar);
        bar.setProgress(80);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        font.findViewById(R.id.sure).performClick();

        assertEquals(100, bar.getProgress());
        assertEquals(1.2f, font.getFontScale(), 0f);
        assertEquals(1.2f, font.getResources().getConfiguration().fontScale, 0f);
        assertEquals(1.2f, Robolectric.setupActivity(FeedbackActivity.class).getResources().getConfiguration().fontScale, 0f);
    }

    @Test
    public void confirmingTheFontScreenUnmovedKeepsTheStoredScale() {
        config().edit().putFloat(BaseActivity.FONT_SCALE, 0.7f).commit();
        FontSizeManagerToworkspaceActivity.fontScale = 1.0f;
        FontSizeManagerToworkspaceActivity font = Robolectric.setupActivity(FontSizeManagerToworkspaceActivity.class);
        font.findViewById(R.id.sure).performClick();

        assertEquals(0.7f, font.getFontScale(), 0f);
    }

    @Test
    public void aVoiceToggleAndTheTimeIntervalAreStoredUnderTheKeysTheirReadersUse() {
        VoiceSettingActivity voice = Robolectric.setupActivity(VoiceSettingActivity.class);
        voice.findViewById(R.id.calling_toggle).performClick();
        // The dialler (DialActivity, not yet in the build) reads "calling_toggle", default on.
        assertFalse(SPUtils.getBoolean(voice, "calling_toggle", true));

        voice.findViewById(R.id.time_setting_id).performClick();
        AlertDialog interval = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(interval).clickOnItem(3);
        interval.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, SPUtils.getInt(voice, "voice_setting_time", 1));
        assertEquals("一刻钟播报", ((TextView) voice.findViewById(R.id.time_setting_tx)).getText().toString());
    }

    @Test
    public void theDesktopLockTogglesOnAndOff() {
        LauncherLockAcitivity lock = Robolectric.setupActivity(LauncherLockAcitivity.class);
        lock.findViewById(R.id.lock_toggle).performClick();
        assertTrue(SPUtils.getBoolean(lock, "lock_toggle_setting", false));
        lock.findViewById(R.id.lock_toggle).performClick();
        assertFalse(SPUtils.getBoolean(lock, "lock_toggle_setting", false));
    }

    @Test
    public void theHelpListShowsTheServersTitlesAndARowOpensItsPage() throws Exception {
        UserHelpActivity help = Robolectric.setupActivity(UserHelpActivity.class);
        AppRunner.settle();
        ListView list = (ListView) help.findViewById(R.id.help_list);
        assertEquals(2, list.getAdapter().getCount());
        String title = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString();
        assertTrue(title, title.startsWith("如何"));

        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(title, page.getStringExtra("titile"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.title_toolbar)).getText().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_load_url)).getLastLoadedUrl();
        assertTrue(url, url.contains("/siteapi/help/detail?id=" + page.getIntExtra("resultBeanId", 0) + "&sign="));
    }

    @Test
    public void aNewFeedbackReachesTheServer() throws Exception {
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("按键能再大一点吗");
        feedback.findViewById(R.id.tv_send).performClick();
        AppRunner.settle();

        assertTrue(feedback.isFinishing());
        String androidId = WkUtils.getAndroidId(feedback);
        String sign = Md5.getSign(feedback, Collections.singletonMap("androidId", androidId), "m");
        SuggestionBox history = RetrofitUril.getAPIService().getFeedBackHostory(androidId, sign).execute().body();
        boolean found = false;
        for (SuggestionBox.Suggestion.SugContent item : history.getResult().getContent()) {
            found |= item.getContent().equals("按键能再大一点吗");
        }
        assertTrue(found);
    }

    private static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }
}
