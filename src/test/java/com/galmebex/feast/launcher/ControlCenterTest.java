/*
 * Drives the control-center screen under Robolectric and checks what its rows do to the shadowed
 * system services and settings: Wi-Fi, ringer, volumes, brightness, mobile data and links to other
 * screens. Rows act through performClick, and sliders through drag, which sets a progress and then
 * fires the stop-tracking callback. Changes made outside the screen, such as settings writes,
 * content notifications and broadcasts, reach it only after the main looper is idled, so each such
 * test idles before checking the view.
 */
package com.galmebex.feast.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmebex.feast.launcher.ui.ControlCenterAcitivity;
import com.galmebex.feast.launcher.ui.FontSizeManagerToworkspaceActivity;
import com.galmebex.feast.launcher.ui.LauncherSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Robolectric gives each test a fresh application, so settings and shadow state do not carry over
 * between tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCenterTest {

    /** Opens a screen from its tile on the home screen. */
    static <T extends Activity> ActivityController<T> fromHome(String tile, Class<T> screen) {
        // Storage is granted before the launcher is created, so the launcher starts with read
        // access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Launcher launcher = Robolectric.setupActivity(Launcher.class);
        LauncherTest.tile(launcher, tile).performClick();
        // The screen is built from the intent the tile click recorded, so it receives exactly what
        // the launcher sent.
        return Robolectric.buildActivity(screen, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    static void drag(Activity screen, int seekBar, int progress) {
        SeekBar bar = screen.findViewById(seekBar);
        bar.setProgress(progress);
        // The listener is called by hand after the progress is set, as a finger lifting off would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void theWifiRowSwitchesWifiOffAndOn() {
        ControlCenterAcitivity center = fromHome("控制中心", ControlCenterAcitivity.class).get();
        WifiManager wifi = (WifiManager) center.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The first click covers the case of Wi-Fi on with no network reported as joined.
        wifi.setWifiEnabled(true);
        // On but joined to no network, the row opens the Wi-Fi settings and leaves Wi-Fi on.
        center.findViewById(R.id.ll_wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
        // The started intent's action shows which settings page the row opened.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(center).getNextStartedActivity().getAction());
        ConnectivityManager connectivity = (ConnectivityManager) center.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once a connected Wi-Fi network is reported, the same row switches Wi-Fi off instead of
        // opening settings.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        center.findViewById(R.id.ll_wifi).performClick();
        assertFalse(wifi.isWifiEnabled());
        assertEquals("WLAN已关闭", ((TextView) center.findViewById(R.id.tv_wifi)).getText().toString());
        // With Wi-Fi off, a click switches it back on.
        center.findViewById(R.id.ll_wifi).performClick();
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void theSlidersWriteTheVolumesAndTheBrightness() {
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        // The slider stands 30 below the stored brightness: 100 shows as 70.
        assertEquals(70, ((SeekBar) center.findViewById(R.id.screen_brightness_seekbar)).getProgress());
        // A brightness set elsewhere moves the slider and is not written back.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 20);
        // Notifying this URI and idling the looper is what delivers the change to the screen's
        // observer.
        settings.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, 0));
        drag(center, R.id.call_volume_seekbar, 3);
        drag(center, R.id.music_volume_seekbar, 4);
        // Letting go at 100 stores 100 + 30 = 130.
        drag(center, R.id.screen_brightness_seekbar, 100);

        AudioManager audio = (AudioManager) center.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        // The slider with the music id is checked against the ring stream.
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(130, Settings.System.getInt(center.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }

    @Test
    public void muteAsksForDoNotDisturbAccessThenSilencesTheRinger() {
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        AudioManager audio = (AudioManager) center.getSystemService(Context.AUDIO_SERVICE);
        // Without policy access, the click opens the access settings and leaves the ringer as it
        // was.
        center.findViewById(R.id.ll_mute).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(center).getNextStartedActivity().getAction());
        // Normal is the starting mode, and the refused attempt leaves it unchanged.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        shadowOf((NotificationManager) center.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationPolicyAccessGranted(true);
        // With access granted, clicks toggle the ringer between silent and normal.
        center.findViewById(R.id.ll_mute).performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        center.findViewById(R.id.ll_mute).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void vibrateWithoutDoNotDisturbAccessAsksForIt() {
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        // Without access, the vibrate row also sends the user to the access settings.
        center.findViewById(R.id.ll_vibrate).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void theMobileDataRowOpensTheDataSettingsOnlyWithASim() {
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        TelephonyManager phone = (TelephonyManager) center.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        center.findViewById(R.id.ll_network).performClick();
        // With no SIM, the row shows a custom toast whose text is read from the toast's own view
        // by id.
        assertEquals("未检测到SIM卡", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textview)).getText());

        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        center.findViewById(R.id.ll_network).performClick();
        // A ready SIM makes the same row open the data roaming settings.
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(center).getNextStartedActivity().getAction());
    }

    @Test
    public void theFontAndSettingsRowsOpenTheirScreens() {
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        center.findViewById(R.id.rl_font_size).performClick();
        // The intents name their target class, so the target is checked by class name.
        assertEquals(FontSizeManagerToworkspaceActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        center.findViewById(R.id.rl_setting).performClick();
        assertEquals(LauncherSettingsActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mobileDataSwitchedOnElsewhereLightsItsIcon() {
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        ImageView icon = center.findViewById(R.id.iv_network);
        // getCreatedFromResId tells which drawable the icon was last set from.
        assertEquals(R.drawable.icon_kzzx_sjsw_def, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // No click is involved here: writing the global setting and idling the looper lets the
        // screen's observer react.
        Settings.Global.putInt(center.getContentResolver(), "mobile_data", 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.icon_kzzx_sjsw_sel, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void wifiSwitchedOffElsewhereSaysSo() {
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        // Only the state extra is sent; the label updates once the looper delivers the broadcast.
        center.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WLAN已关闭", ((TextView) center.findViewById(R.id.tv_wifi)).getText().toString());
    }

    @Test
    public void theVolumeKeysMoveTheCallSlider() {
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        ((AudioManager) center.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        // Call volume 2 plus one key-up step should give 3; the looper runs 500 ms of posted work
        // before the slider is read.
        center.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, ((SeekBar) center.findViewById(R.id.call_volume_seekbar)).getProgress());
    }

    @Test
    public void theBrightnessSliderStandsThirtyBelowTheSettingAndStaysWhereLetGo() {
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 130);
        ControlCenterAcitivity center = Robolectric.setupActivity(ControlCenterAcitivity.class);
        SeekBar brightness = center.findViewById(R.id.screen_brightness_seekbar);
        // Stored 130 shows as 130 − 30 = 100.
        assertEquals(100, brightness.getProgress());
        // Letting go where the slider already stands keeps it at 100 and stores 130, the same
        // offset added back.
        drag(center, R.id.screen_brightness_seekbar, 100);
        assertEquals(100, brightness.getProgress());
        assertEquals(130, Settings.System.getInt(center.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
    }
}
