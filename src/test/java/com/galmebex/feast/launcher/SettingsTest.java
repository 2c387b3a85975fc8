/*
 * Exercises the settings screens and what they store. The tests cover where each row leads, the
 * mode switch offered before the wallpaper screen, the default-home guide, login and logout, the
 * about pages, the font scale, the voice and lock toggles, and the help list from the stub server.
 * State passes between screens through shared preferences read with SPUtils. The started intents
 * are read from Robolectric's queue, and the next screen is built only where a test needs it.
 * anotherAppIsTheDefaultHome makes another app the resolved home, which brings up the
 * set-as-default row.
 */
package com.galmebex.feast.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.ui.AboutUsActivity;
import com.galmebex.feast.launcher.ui.DialActivity;
import com.galmebex.feast.launcher.ui.FeedbackActivity;
import com.galmebex.feast.launcher.ui.ControlCenterAcitivity;
import com.galmebex.feast.launcher.ui.FontSizeManagerToworkspaceActivity;
import com.galmebex.feast.launcher.ui.LauncherLockAcitivity;
import com.galmebex.feast.launcher.ui.LauncherSettingsActivity;
import com.galmebex.feast.launcher.ui.ModeSettingActivity;
import com.galmebex.feast.launcher.ui.PhoneMessageSettingActivity;
import com.galmebex.feast.launcher.ui.UserAgreeActivity;
import com.galmebex.feast.launcher.ui.UserHelpActivity;
import com.galmebex.feast.launcher.ui.VoiceSettingActivity;
import com.galmebex.feast.launcher.ui.WallpaperShowActivity;
import com.galmebex.feast.launcher.ui.WebActivity;
import com.galmebex.feast.launcher.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;


/** The settings screens, against the server that StubServers started. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void eachSettingsRowOpensItsScreen() {
        // Storage access is granted up front so that the wallpaper row goes straight to its
        // screen; the classical-mode test shows that the row otherwise asks for permission first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        // This runs after the launcher is set up, so the launcher is created normally, while the
        // settings screen built next finds another default home.
        anotherAppIsTheDefaultHome();
        LauncherTest.tile(launcher, "设置").performClick();
        LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().get();
        // Each entry holds a row id and either the activity class that row must start or the
        // system settings action it must send.
        Object[][] rows = {{R.id.font_layout, FontSizeManagerToworkspaceActivity.class},
                {R.id.yuyijn_layout, VoiceSettingActivity.class}, {R.id.shezhi_bizhi, WallpaperShowActivity.class},
                {R.id.shezhi_moshi_shezhi, ModeSettingActivity.class}, {R.id.rl_launcher_lock, LauncherLockAcitivity.class},
                {R.id.setting_launcher, Settings.ACTION_HOME_SETTINGS}, {R.id.system_settings, Settings.ACTION_SETTINGS},
                {R.id.rl_phone_msg_setting, PhoneMessageSettingActivity.class}, {R.id.help, UserHelpActivity.class},
                {R.id.rl_a_suggestion, FeedbackActivity.class}, {R.id.rl_jieshao, AboutUsActivity.class}};
        for (Object[] row : rows) {
            settings.findViewById((Integer) row[0]).performClick();
            Intent next = shadowOf(settings).getNextStartedActivity();
            // Class entries are compared by name with the intent's component, and string entries
            // with the intent's action.
            assertEquals(row[1] instanceof Class ? ((Class<?>) row[1]).getName() : row[1],
                    row[1] instanceof Class ? next.getComponent().getClassName() : next.getAction());
        }
        // After every row has been clicked, the stored mode reads launcher_youth.
        assertEquals("launcher_youth", SPUtils.getLauncherMode(settings));

        settings.findViewById(R.id.rl_share).performClick();
        // The share dialog's ll_weixin entry starts an intent that wraps the share intent in
        // EXTRA_INTENT, and the share text must end with the app's package.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin).performClick();
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("pkgname=com.galmebex.feast.launcher"));
    }

    @Test
    public void inClassicalModeTheWallpaperRowAsksToSwitchThenForStorage() {
        // Classical mode is stored first, so the wallpaper row opens a dialog, and its save button
        // accepts the switch.
        SPUtils.putString(RuntimeEnvironment.getApplication(), "launcher_mode", "launcher_classical");
        LauncherSettingsActivity settings = Robolectric.setupActivity(LauncherSettingsActivity.class);
        settings.findViewById(R.id.shezhi_bizhi).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        // Accepting leads to a runtime permission request. Robolectric records the request and
        // also queues it as an ACTION_REQUEST_PERMISSIONS start.
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(settings).getNextStartedActivity().getAction());

        // Robolectric does not answer the request itself, so the grant is applied first and the
        // result is then delivered by hand. Only after that does the screen start the wallpaper
        // screen with youth mode stored.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(WallpaperShowActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("launcher_youth", SPUtils.getLauncherMode(settings));
    }

    @Test
    public void setAsDefaultHomeOpensTheHomeSettingsWithItsGuide() {
        anotherAppIsTheDefaultHome();
        ActivityController<LauncherSettingsActivity> settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup();
        // The row is visible only because another app is the default home.
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.setting_launcher).getVisibility());
        settings.get().findViewById(R.id.setting_launcher).performClick();
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(settings.get()).getNextStartedActivity().getAction());

        // Coming back after the home settings were opened shows a toast guide naming 【主屏幕应用】 and
        // opens the home settings again.
        settings.pause().resume();
        assertEquals("【主屏幕应用】", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.home_text)).getText());
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(settings.get()).getNextStartedActivity().getAction());
        settings.pause().resume();
        // A second return starts nothing, so the guide and the reopening happen once after the
        // click.
        assertNull(shadowOf(settings.get()).getNextStartedActivity());
    }

    @Test
    public void aLoginStoresItAndLogoutClearsIt() throws Exception {
        ActivityController<LauncherSettingsActivity> settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup();
        settings.get().findViewById(R.id.rl_login).performClick();
        // The intent from the login row is fed back as a new intent, as a finished login would
        // return to settings. AppRunner.settle then lets the follow-up work finish before the
        // stored flag and token are read.
        settings.newIntent(shadowOf(settings.get()).getNextStartedActivity());
        AppRunner.settle();
        assertTrue(SPUtils.getIsLogin(settings.get(), "is_login", false));
        assertFalse(SPUtils.getToken(settings.get(), "accessToken", "").isEmpty());
        // The login label is checked only after a pause and resume, when the screen shows 已登录.
        settings.pause().resume();
        assertEquals("已登录", text(settings.get(), R.id.shezhi_login_hit));

        settings.get().findViewById(R.id.rl_logout).performClick();
        // tv_uninstall in the confirmation dialog carries out the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_uninstall).performClick();
        assertFalse(SPUtils.getIsLogin(settings.get(), "is_login", false));
        // The app is the default home here, so exit opens its settings, where that is cleared.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings.get()).getNextStartedActivity().getAction());
    }

    @Test
    public void aboutUsOpensTheAgreementAndThePrivacyPolicy() {
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        about.findViewById(R.id.user_xieyi).performClick();
        // Both rows are clicked and each intent is read in turn, relying on the queue giving
        // starts back in the order they were made.
        Intent agreement = shadowOf(about).getNextStartedActivity();
        about.findViewById(R.id.user_private).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();

        assertEquals(UserAgreeActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("用户协议", agreement.getStringExtra("title"));
        // The privacy intent carries a URL ending in /privacy, yet opens the same
        // UserAgreeActivity; that screen titles itself 隐私政策 for this intent.
        assertTrue(privacy.getStringExtra("url").endsWith("/privacy"));
        UserAgreeActivity page = Robolectric.buildActivity(UserAgreeActivity.class, privacy).setup().get();
        assertEquals("隐私政策", text(page, R.id.title_toolbar));
    }

    /** 大, then 标准: screens opened next and the home screen, when it comes back, follow; the control centre does not. */
    @Test
    public void theChosenFontScaleAppliesToTheScreensOpenedNextAndTheHomeScreen() {
        // The home screen is built once and kept, so each round checks that it takes up the new
        // scale when it is resumed.
        ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
        // Dragging to 80 must give 1.2 (大), and dragging to 60 must give 1.0 (标准).
        float[] scales = {1.2f, 1.0f};
        int[] dragged = {80, 60};
        for (int i = 0; i < scales.length; i++) {
            FontSizeManagerToworkspaceActivity font = Robolectric.setupActivity(FontSizeManagerToworkspaceActivity.class);
            SeekBar bar = (SeekBar) font.findViewById(R.id.seekbar);
            bar.setProgress(dragged[i]);
            // setProgress does not call onStopTrackingTouch, so it is called by hand as a finished
            // drag would call it.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            font.findViewById(R.id.sure).performClick();
            // The looper is idled so that work posted when confirming runs before the home screen
            // is resumed, and again before the scales are read.
            shadowOf(Looper.getMainLooper()).idle();
            home.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(scales[i], font.getFontScale(), 0f);
            assertEquals(scales[i], Robolectric.setupActivity(FeedbackActivity.class).getResources().getConfiguration().fontScale, 0f);
            // The control centre stays at 1.0 for both choices.
            assertEquals(1.0f, Robolectric.setupActivity(ControlCenterAcitivity.class).getResources().getConfiguration().fontScale, 0f);
            assertEquals(scales[i], home.get().getResources().getConfiguration().fontScale, 0f);
        }
    }

    @Test
    public void confirmingTheFontScreenUnmovedKeepsTheStoredScale() {
        // The stored 0.7 in config and the static fontScale of 1.0 differ, so the check can tell
        // which one confirming keeps. With the bar untouched, 0.7 must remain.
        config().edit().putFloat(BaseActivity.FONT_SCALE, 0.7f).commit();
        FontSizeManagerToworkspaceActivity.fontScale = 1.0f;
        FontSizeManagerToworkspaceActivity font = Robolectric.setupActivity(FontSizeManagerToworkspaceActivity.class);
        font.findViewById(R.id.sure).performClick();

        assertEquals(0.7f, font.getFontScale(), 0f);
    }

    @Test
    public void theDiallerFollowsTheVoiceToggleAndTheTimeIntervalIsStored() {
        VoiceSettingActivity voice = Robolectric.setupActivity(VoiceSettingActivity.class);
        // Switching the calling toggle off stores false. A dial key then still shows its digit
        // (8), but the text-to-speech instance has spoken nothing.
        voice.findViewById(R.id.calling_toggle).performClick();
        assertFalse(SPUtils.getBoolean(voice, "calling_toggle", true));
        DialActivity dial = Robolectric.setupActivity(DialActivity.class);
        dial.findViewById(R.id.btn_dial_num_8).performClick();
        assertEquals("8", text(dial, R.id.editview_dial_num));
        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        voice.findViewById(R.id.time_setting_id).performClick();
        AlertDialog interval = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 3 is chosen and confirmed; the positive button's effects are posted, so the looper
        // is idled before the stored 3 and the label 一刻钟播报 are read.
        shadowOf(interval).clickOnItem(3);
        interval.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, SPUtils.getInt(voice, "voice_setting_time", 1));
        assertEquals("一刻钟播报", ((TextView) voice.findViewById(R.id.time_setting_tx)).getText().toString());
    }

    @Test
    public void theDesktopLockTogglesAndSettingsShowsIt() {
        ActivityController<LauncherSettingsActivity> settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup();
        settings.get().findViewById(R.id.rl_launcher_lock).performClick();
        // The lock screen is built from the intent the row started. Settings shows 已锁定 only after
        // a pause and resume.
        LauncherLockAcitivity lock = Robolectric.buildActivity(LauncherLockAcitivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        lock.findViewById(R.id.lock_toggle).performClick();
        assertTrue(SPUtils.getBoolean(lock, "lock_toggle_setting", false));
        settings.pause().resume();
        assertEquals("已锁定", text(settings.get(), R.id.shezhi_zms_hit));

        // A second click switches the lock off again.
        lock.findViewById(R.id.lock_toggle).performClick();
        assertFalse(SPUtils.getBoolean(lock, "lock_toggle_setting", false));
    }

    @Test
    public void theHelpListShowsTheServersTitlesAndARowOpensItsPage() throws Exception {
        UserHelpActivity help = Robolectric.setupActivity(UserHelpActivity.class);
        // The help list comes from the stub server, so it is settled before the adapter is read;
        // the server's page holds two entries, and the first title begins with 如何.
        AppRunner.settle();
        ListView list = (ListView) help.findViewById(R.id.help_list);
        assertEquals(2, list.getAdapter().getCount());
        String title = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name)).getText().toString();
        assertTrue(title, title.startsWith("如何"));

        list.performItemClick(null, 0, 0);
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The row passes its title under the extra key titile, and the web screen shows it in its
        // toolbar.
        assertEquals(title, page.getStringExtra("titile"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals(title, ((TextView) web.findViewById(R.id.title_toolbar)).getText().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_load_url)).getLastLoadedUrl();
        // The loaded URL carries the row's resultBeanId as id, followed by a sign parameter.
        assertTrue(url, url.contains("/siteapi/help/detail?id=" + page.getIntExtra("resultBeanId", 0) + "&sign="));
    }

    /** Another app answers HOME; Robolectric's resolver takes the first home it knows, so this app's is set aside. */
    private static void anotherAppIsTheDefaultHome() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName other = new ComponentName("org.example.home", "org.example.home.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, home);
        // Disabling the launcher's component removes it from HOME resolution in this test's
        // package manager, so the other home is the one resolved.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, Launcher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
    }

    /**
     * Reads the text of a TextView by id. An id that is missing or not a TextView throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences config() {
        // Opens the preferences file named config in mode 0, MODE_PRIVATE, where the font scale is
        // kept under BaseActivity.FONT_SCALE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", 0);
    }
}
