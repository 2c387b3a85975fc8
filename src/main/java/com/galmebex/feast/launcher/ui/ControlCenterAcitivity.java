/*
 * Shows a control panel with mobile data, Wi-Fi, mute and vibrate toggles, call and ring volume
 * sliders, a screen brightness slider, and links to the font size and launcher settings screens.
 * onCreate gets the system services, binds the views, and then paints each section from the
 * current system state. Taps go through onClick, which either switches a system setting or opens
 * the matching system settings screen. Slider drags store their progress in onProgressChanged and
 * apply it in onStopTrackingTouch; brightness is also written live while dragging. Between
 * onResume and onPause, a broadcast receiver repaints the network rows and a content observer
 * repaints the brightness slider when the system changes them. A handler that holds the activity
 * through a weak reference carries out the delayed mobile data and volume refreshes.
 */
package com.galmebex.feast.launcher.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.util.manager.GprsManager;
import com.wifi.data.open.WKData;

import java.lang.ref.WeakReference;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 实现控制中心界面UI
 */
public class ControlCenterAcitivity extends NoFontChangeActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * A single receiver instance is registered in onResume and unregistered in onPause, so the
     * same object serves every resume cycle.
     */
    private IntentReceiver mIntentReceiver = new IntentReceiver();
    /**
     * Created during activity construction, so its messages run on the main thread; it defers the
     * volume slider refresh after key presses and the mobile data repaint after broadcasts.
     */
    private MyEventHandler mEventHandler = new MyEventHandler(this);
    /**
     * Obtained from GprsManager.getInstance in initManger; used to check for a SIM card and to
     * read whether mobile data is on.
     */
    private GprsManager mManager;
    private AudioManager mAudioManager;
    /**
     * Taken from the application context rather than from the activity.
     */
    private WifiManager mWifiManager;

    private Toolbar toolbar;

    private LinearLayout ll_network;
    private ImageView iv_network;
    private ImageView iv_wifi;
    private ImageView iv_mute;
    private ImageView iv_shock;
    private TextView tv_network, tv_wifi, tv_mute, tv_shock;
    private LinearLayout ll_wifi, ll_mute, ll_vibrate, ll_screen_shots;
    private RelativeLayout rl_font_size, rl_setting;
    private SeekBar call_volume_seekbar, music_volume_seekbar, call_broadcast_seekbar, screen_brightness_seekbar;

    /**
     * 这个是监听屏幕亮度的监听者
     */
    private ContentObserver mBrightnessObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // A change reported as the observer's own goes to the superclass. Any other change to
            // the brightness setting is re-read into the slider. initBrightness moves the slider
            // with setProgress, which reports fromUser as false, so the re-read never writes
            // brightness back and cannot loop.
            if (selfChange) {
                super.onChange(selfChange);
            } else {
                initBrightness();
            }
        }
    };
    private int mCallProgress = 0;     // 保存当前通话音量的进度
    private int mMusicProgress = 0;    // 保存当前铃声音量的进度
    /**
     * Starts at 1 and is overwritten by onProgressChanged; every brightness write in this class
     * uses this value plus 30.
     */
    private int mBrightnessProgress = 1;   // 保存当前屏幕亮度的进度

    String[] calls = {Manifest.permission.WRITE_SETTINGS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_center);
        // initManger must run before setViews, because setViews reads mAudioManager for the
        // starting slider positions; every init step after it uses views that setViews looks up.
        initManger();
        setViews();
        initNetworkLayout();
        initVolume();
        initSilentVibrate();
        initBrightness();
    }

    /**
     * 初始化静音和震动模式
     */
    private void initSilentVibrate() {
        updateSilentVibrate();
        ll_mute.setOnClickListener(this);
        ll_vibrate.setOnClickListener(this);
    }

    /**
     * 初始化各种音量
     */
    private void initVolume() {
        updateSeekbarProgress();
        call_volume_seekbar.setOnSeekBarChangeListener(this);
        music_volume_seekbar.setOnSeekBarChangeListener(this);
    }

    /**
     * 获取系统默认音量
     */
    private void updateSeekbarProgress() {
        // Both sliders follow their streams, so the volume keys' change to the call volume shows.
        int current = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        Log.i("MyLog", "current = " + current);
        // The stream index is used as the slider progress with no scaling, and onStopTrackingTouch
        // uses the progress as the stream index in the same way.
        call_volume_seekbar.setProgress(current);
        current = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);    // 获取铃声音量
        Log.i("MyLog", "current = " + current);
        music_volume_seekbar.setProgress(current);
    }

    @SuppressLint("WrongConstant")
    private void initManger() {
        // A shared GprsManager instance, not one owned by this activity.
        mManager = GprsManager.getInstance(this);
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    private void setViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow just closes this screen.
                finish();
            }
        });
        ll_network = (LinearLayout) findViewById(R.id.ll_network);
        iv_network = (ImageView) findViewById(R.id.iv_network);
        iv_wifi = (ImageView) findViewById(R.id.iv_wifi);
        iv_mute = (ImageView) findViewById(R.id.iv_mute);
        iv_shock = (ImageView) findViewById(R.id.iv_shock);
        tv_network = (TextView) findViewById(R.id.tv_network);
        tv_wifi = (TextView) findViewById(R.id.tv_wifi);
        tv_mute = (TextView) findViewById(R.id.tv_mute);
        tv_shock = (TextView) findViewById(R.id.tv_shock);
        ll_wifi = (LinearLayout) findViewById(R.id.ll_wifi);
        ll_mute = (LinearLayout) findViewById(R.id.ll_mute);
        ll_vibrate = (LinearLayout) findViewById(R.id.ll_vibrate);
        rl_font_size = (RelativeLayout) findViewById(R.id.rl_font_size);
        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        ll_screen_shots = (LinearLayout) findViewById(R.id.ll_screen_shots);
        call_volume_seekbar = (SeekBar) findViewById(R.id.call_volume_seekbar);     // 获取seekbar
        music_volume_seekbar = (SeekBar) findViewById(R.id.music_volume_seekbar);
        call_broadcast_seekbar = (SeekBar) findViewById(R.id.call_broadcast_seekbar);
        screen_brightness_seekbar = (SeekBar) findViewById(R.id.screen_brightness_seekbar);
        // The sliders are positioned here before any change listener is attached, so these calls
        // never reach onProgressChanged.
        call_volume_seekbar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
        music_volume_seekbar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
        ll_network.setOnClickListener(this);
        ll_wifi.setOnClickListener(this);
        ll_mute.setOnClickListener(this);
        ll_vibrate.setOnClickListener(this);
        ll_screen_shots.setOnClickListener(this);
        rl_font_size.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
    }

    /**
     * 初始化移动网络和WiFi的显示状态
     */
    private void initNetworkLayout() {
        updateGprsLayout();
        resetWifiLayout();
    }

    /**
     * 判断用户是否启动wifi
     */
    public void resetWifiLayout() {
        // There are three display states. If the Wi-Fi radio is on and connected, the row shows
        // the open icon and the connected text with the network name appended. If the radio is on
        // but not connected, it shows the open icon with the unconnected text. In every other case
        // it shows the closed icon with black text.
        if (mWifiManager.isWifiEnabled() && isWifiEnabled()) {
            iv_wifi.setImageResource(R.drawable.icon_control_wifi_open);
            tv_wifi.setTextColor(getResources().getColor(R.color.cell_bg_05));
            tv_wifi.setText(getResources().getText(R.string.the_wifi_connected) + getWifiName());
        } else if (mWifiManager.isWifiEnabled() && !isWifiEnabled()) {
            iv_wifi.setImageResource(R.drawable.icon_control_wifi_open);
            tv_wifi.setTextColor(getResources().getColor(R.color.cell_bg_05));
            tv_wifi.setText(getResources().getText(R.string.the_wifi_unconnected));
        } else {
            iv_wifi.setImageResource(R.drawable.icon_control_wifi_colose);
            tv_wifi.setTextColor(getResources().getColor(R.color.cal_black));
            tv_wifi.setText(getResources().getText(R.string.the_wifi_fnished));
        }
    }

    /**
     * 判断是是否获取当前WiFi连接
     *
     * @return
     */
    public boolean isWifiEnabled() {
        // Reports a live Wi-Fi connection, not just that the radio is on. It returns true only
        // when the Wi-Fi state is WIFI_STATE_ENABLED and the TYPE_WIFI network info says
        // connected, and false in every other case.
        boolean connected = false;
        if (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connected = wifi.isConnected();
        }
        return connected;
    }

    public String getWifiName() {
        // Returns null when isWifiEnabled is false or no connection info comes back; otherwise it
        // returns the SSID as WifiInfo reports it, and that value is appended directly to the row
        // text.
        String wifiSSID = null;
        if (isWifiEnabled()) {
            WifiInfo info = mWifiManager.getConnectionInfo();
            if (info != null) {
                wifiSSID = info.getSSID();
            }
        }
        return wifiSSID;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_network:
                // The SIM check chooses between a toast and opening the data roaming settings
                // screen; this row never switches mobile data itself.
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_SHOUJISHANGWANG.getKey());
                if (!mManager.checkHasSim()) {
                    ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.no_sim_card), Toast.LENGTH_SHORT).show();
                } else {
                    launcherSetting();
                }
                break;
            case R.id.ll_wifi:
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_WUXIANSHAGNWANG.getKey());
                // A tap on the Wi-Fi row does one of three things. When connected, it turns Wi-Fi
                // off. When the radio is on but not connected, it opens the Wi-Fi settings screen
                // so a network can be picked. When the radio is off, it turns Wi-Fi on.
                if (mWifiManager.isWifiEnabled() && isWifiEnabled()) {
                    // The labels change at once instead of waiting for the WIFI_STATE_CHANGED
                    // broadcast, which the receiver handles later.
                    mWifiManager.setWifiEnabled(false);
                    iv_wifi.setImageResource(R.drawable.icon_control_wifi_colose);
                    tv_wifi.setTextColor(getResources().getColor(R.color.cal_black));
                    tv_wifi.setText(getResources().getText(R.string.the_wifi_fnished));
                } else if (mWifiManager.isWifiEnabled() && !isWifiEnabled()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                } else {
                    mWifiManager.setWifiEnabled(true);
                    iv_wifi.setImageResource(R.drawable.icon_control_wifi_open);
                    tv_wifi.setTextColor(getResources().getColor(R.color.cell_bg_05));
                    // The connected text is chosen only if isWifiEnabled already reports a
                    // connection at this moment. Otherwise the unconnected text stays until a
                    // later broadcast calls resetWifiLayout.
                    if (isWifiEnabled()) {
                        tv_wifi.setText(getResources().getText(R.string.the_wifi_connected) + getWifiName());
                    } else {
                        tv_wifi.setText(getResources().getText(R.string.the_wifi_unconnected));
                    }
                }
                break;
            case R.id.ll_mute:
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_JINGYIN.getKey());
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // From API 24 on, the code requires notification policy access before changing the
                // ringer mode. Without that access, a toast asks for do-not-disturb permission,
                // the access settings screen opens, and the mode stays as it was.
                if (Build.VERSION.SDK_INT >= 24 && !notificationManager.isNotificationPolicyAccessGranted()) {
                    ToastUtil.makeText(getApplicationContext(), "请授予大闻桌面免打扰权限!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intent);
                } else {
                    // Toggles between silent and normal. A tap while in vibrate goes to silent,
                    // because only RINGER_MODE_SILENT counts as muted here.
                    if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    } else {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }
                    // After the switch, the icons and both volume sliders are re-read from the
                    // system.
                    updateSilentVibrate();
                    updateSeekbarProgress();
                }
                break;
            case R.id.ll_vibrate:
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_ZHENDONG.getKey());
                // 当前模式不是震动的时候，点击震动；反之，默认
                if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
                    // Only the switch into vibrate goes through the notification policy check;
                    // switching back to normal is applied directly.
                    NotificationManager notificationManager1 = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    if (Build.VERSION.SDK_INT >= 24 && !notificationManager1.isNotificationPolicyAccessGranted()) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                        startActivity(intent);
                    } else {
                        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }
                } else {
                    mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
                // Runs on every path, including when the access screen was opened instead, so the
                // icons always match the actual mode.
                updateSilentVibrate();
                break;
            case R.id.rl_font_size:
                startActivity(new Intent(ControlCenterAcitivity.this, FontSizeManagerToworkspaceActivity.class));
                break;
            case R.id.rl_setting:
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_SHEZHI.getKey());
                startActivity(new Intent(ControlCenterAcitivity.this, LauncherSettingsActivity.class));
                break;
            default:
                break;
        }
    }

    private void launcherNetwork() {
    }

    /**
     * 点击网络跳转设置界面
     */
    private void launcherSetting() {
        // Opens the system data roaming settings screen for the user; nothing is changed from
        // here.
        Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
        startActivity(intent);
    }



    /**
     * 更新移动网络GPRS的状态
     */
    private void updateGprsLayout() {
        // The mobile data icon is highlighted only when getGprsEnableState returns true. When it
        // returns false, both the no-SIM branch and the SIM branch end with the default icon and
        // black text.
        if (mManager.getGprsEnableState()) {
            iv_network.setImageResource(R.drawable.icon_kzzx_sjsw_sel);
            tv_network.setTextColor(getResources().getColor(R.color.cell_bg_05));
        } else {
            if (!mManager.checkHasSim()) {
                iv_network.setImageResource(R.drawable.icon_kzzx_sjsw_def);
                tv_network.setTextColor(getResources().getColor(R.color.cal_black));
            } else {
                if (mManager.getGprsEnableState()) {
                    iv_network.setImageResource(R.drawable.icon_kzzx_sjsw_sel);
                    tv_network.setTextColor(getResources().getColor(R.color.cell_bg_05));
                } else {
                    iv_network.setImageResource(R.drawable.icon_kzzx_sjsw_def);
                    tv_network.setTextColor(getResources().getColor(R.color.cal_black));
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Call and ring progress are only stored here; the stream volumes change in
        // onStopTrackingTouch, once the finger is lifted.
        switch (seekBar.getId()) {
            // 设置通话音量
            case R.id.call_volume_seekbar:
                mCallProgress = progress;
                break;
            // 设置铃声音量
            case R.id.music_volume_seekbar:
                mMusicProgress = progress;
                break;
            // 设置屏幕亮度
            case R.id.screen_brightness_seekbar:
                // Brightness is written only when the user moves the slider, not when setProgress
                // is called in code. The value written is progress + 30, as on release.
                mBrightnessProgress = progress;
                //调节屏幕亮度
                if (fromUser) {
                    saveBrightness(mBrightnessProgress + 30);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.i("MyLog", "onStopTrackingTouch");
        switch (seekBar.getId()) {
            // 设置通话音量
            case R.id.call_volume_seekbar:
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_TONGHUAYINLIANG.getKey());
                // Flags of 0 means the change shows no system volume panel and plays no sound.
                mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, mCallProgress, 0);
                break;
            // 设置铃声音量
            case R.id.music_volume_seekbar:
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_LINGSHENGYINLIANG.getKey());
                NotificationManager notificationManager2 = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The ring volume uses the same notification policy check as the ringer mode.
                // Without access, the settings screen opens and the stream is not written.
                if (Build.VERSION.SDK_INT >= 24 && !notificationManager2.isNotificationPolicyAccessGranted()) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                    startActivity(intent);
                } else {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_RING, mMusicProgress, 0);
                }
                break;
            // 设置屏幕亮度
            case R.id.screen_brightness_seekbar:
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_PINGMULIANGDU.getKey());
                //调节屏幕亮度
                try {
                    // Writes the final position directly, skipping the canWrite and
                    // auto-brightness checks that saveBrightness makes; any exception from the
                    // write is printed and dropped.
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, mBrightnessProgress + 30);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.call_broadcast_seekbar:
                DaWenUtils.maiDian(ControlCenterAcitivity.this, MaiDianEnum.KONGZHIZHONGXIN_BAODUYINLIANG.getKey());
                break;
            default:
                break;
        }
    }

    private void initBrightness() {
        // A maximum of 225 with the +30 offset maps slider positions 0 to 225 onto setting values
        // 30 to 255. For example, a setting of 200 puts the slider at 170, and a progress of 100
        // writes 130.
        screen_brightness_seekbar.setMax(225);
        screen_brightness_seekbar.setOnSeekBarChangeListener(this);
        try {
            int screen = getSystemBrightness();
            // getSystemBrightness returns 0 when the setting cannot be read, so a 0 leaves the
            // slider where it is instead of moving it to the far left. The slider sits 30 below
            // the setting.
            if (screen != 0) {
                // A setting below 30 gives a negative progress, which the SeekBar clamps to 0.
                screen_brightness_seekbar.setProgress(screen - 30);
            }
        } catch (Exception e) {
            Log.d("WLT", "控制中心" + e.toString());
        }
    }

    private int getSystemBrightness() {
        // Falls back to 0 when the setting does not exist.
        int systemBrightness = 0;
        try {
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }


    /**
     * 保存亮度设置状态
     *
     * @param progress
     */
    private void saveBrightness(int progress) {
        // On API 23 and above without permission to write system settings, the value is dropped
        // and the manage-write-settings screen for this package opens in a new task. Any failure
        // to start that screen is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            } else {
                setBrightness(progress);
            }
        }
    }


    private void setBrightness(int brightness) {
        // In automatic mode, nothing is written: a toast says auto brightness must be off, and the
        // slider snaps back to the system value minus 30. That setProgress call reports fromUser
        // as false, so it triggers no further write.
        if (isAutoBrightness(this)) {
            ToastUtil.makeText(getApplicationContext(), "自动调节亮度关闭才能生效", Toast.LENGTH_SHORT).show();
            screen_brightness_seekbar.setProgress(getSystemBrightness() - 30);
        } else {
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            // notifyChange alerts the observers of the brightness URI, including
            // mBrightnessObserver while it is registered, which then re-reads the value into the
            // slider.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
            getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * 关闭系统自动调节亮度
     *
     * @param activity
     */
    public static void closeAutoBrightness(Activity activity) {
        // Switching the mode to manual makes isAutoBrightness return false, so that setBrightness
        // writes instead of showing a toast.
        Settings.System.putInt(activity.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * 判断是否开启了自动亮度调节
     *
     * @param activity
     * @return
     */
    public static boolean isAutoBrightness(Activity activity) {
        boolean automicBrightness = false;
        try {
            // True only when the mode equals SCREEN_BRIGHTNESS_MODE_AUTOMATIC; if the setting is
            // missing, the method returns false.
            automicBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return automicBrightness;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Writes brightness only when EasyPermissions reports WRITE_SETTINGS as held and the
        // request code is 1; the stored progress plus 30 is written. Every other result is
        // ignored.
        if (EasyPermissions.hasPermissions(getApplicationContext(), Manifest.permission.WRITE_SETTINGS)
                && requestCode == 1) {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, mBrightnessProgress + 30);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with WKData.onPageEnd in onPause under the same page name.
        WKData.onPageStart("控制中心");
        IntentFilter mFilter = new IntentFilter();
        // Wi-Fi and connectivity system broadcasts, plus the start and stop actions from
        // GprsManager, all reach the one receiver.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mFilter.addAction(GprsManager.ACTION_START);
        mFilter.addAction(GprsManager.ACTION_STOP);
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The receiver and the brightness observer are registered on every resume and released in
        // onPause.
        registerReceiver(mIntentReceiver, mFilter);
        // Passing false reports changes to the brightness URI itself and not to URIs beneath it.
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, mBrightnessObserver);
    }

    /**
     * 更新静音和震动模式
     */
    private void updateSilentVibrate() {
        // The mute row lights up only in silent mode and the vibrate row only in vibrate mode, so
        // at most one is highlighted and normal mode leaves both gray.
        int ringMode = mAudioManager.getRingerMode();

        if (ringMode == AudioManager.RINGER_MODE_SILENT) {
            iv_mute.setImageResource(R.drawable.icon_control_center_mute_light);
            tv_mute.setTextColor(getResources().getColor(R.color.cell_bg_05));
        } else {
            iv_mute.setImageResource(R.drawable.icon_control_center_mute_gray);
            tv_mute.setTextColor(getResources().getColor(R.color.cal_black));
        }

        if (AudioManager.RINGER_MODE_VIBRATE == ringMode) {
            iv_shock.setImageResource(R.drawable.icon_control_center_shock_open);
            tv_shock.setTextColor(getResources().getColor(R.color.cell_bg_05));
        } else {
            iv_shock.setImageResource(R.drawable.icon_kzzx_zd_def);
            tv_shock.setTextColor(getResources().getColor(R.color.cal_black));
        }
    }

    /**
     * 监听音量加减键调整通话音量，并延迟刷新音量进度
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass runs first, and its result is returned unchanged, so this method itself
        // never marks the volume keys as handled.
        boolean r = super.onKeyDown(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Moves the voice call stream by one step with no UI flags; the sliders are
                // re-read 500 ms later through the handler.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_RAISE, 0);
                mEventHandler.sendEmptyMessageDelayed(MyEventHandler.MSG_UPDATE_VOLUME, 500);
                updateSilentVibrate();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        AudioManager.ADJUST_LOWER, 0);
                mEventHandler.sendEmptyMessageDelayed(MyEventHandler.MSG_UPDATE_VOLUME, 500);
                updateSilentVibrate();
                break;
        }

        return r;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        WKData.onPageEnd("控制中心");
        // Undoes both registrations made in onResume, so each pause releases exactly what the
        // previous resume added.
        unregisterReceiver(mIntentReceiver);
        getContentResolver().unregisterContentObserver(mBrightnessObserver);
        super.onPause();
    }

    /**
     * 获取到手机的网络变化
     */
    private class IntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            Log.e("WLT", "gprs/wifi action=" + action);
            // A connectivity change can affect both mobile data and Wi-Fi, so both rows are
            // repainted.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                updateGprsLayout();
                resetWifiLayout();
            } else if (GprsManager.ACTION_START.equals(action) || GprsManager.ACTION_STOP.equals(action)) {
                // GprsManager start and stop actions are posted to the handler, so the repaint
                // runs as its own message rather than inside onReceive.
                mEventHandler.sendEmptyMessage(MyEventHandler.MSG_UPDATE_GRPS);
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra reads as 0, which matches neither handled state, so nothing
                // changes; intermediate states such as enabling or disabling are ignored too.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("temp", "wifiState" + wifiState);

                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:
                        // The enabled state alone does not say whether Wi-Fi is connected, so
                        // resetWifiLayout checks that before choosing the text.
                        resetWifiLayout();
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        iv_wifi.setImageResource(R.drawable.icon_control_wifi_colose);
                        tv_wifi.setTextColor(getResources().getColor(R.color.cal_black));
                        tv_wifi.setText(getResources().getText(R.string.the_wifi_fnished));
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            }
        }
    }

    /**
     * Holding the activity through a WeakReference lets pending delayed messages outlive the
     * activity without keeping it in memory.
     */
    private static class MyEventHandler extends Handler {
        private static final int MSG_UPDATE_GRPS = 1;
        private static final int MSG_UPDATE_VOLUME = 2;

        private WeakReference<ControlCenterAcitivity> mRef = null;

        public MyEventHandler(ControlCenterAcitivity outer) {
            mRef = new WeakReference<ControlCenterAcitivity>(outer);
        }

        @Override
        public void handleMessage(Message msg) {
            ControlCenterAcitivity outer = mRef.get();
            if (outer == null) {
                // Once the activity has been collected, any remaining message is dropped.
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_GRPS:
                    outer.updateGprsLayout();
                    break;
                case MSG_UPDATE_VOLUME:
                    // Clears any volume refreshes still queued, so several key presses within 500
                    // ms lead to one slider refresh instead of one per press.
                    removeMessages(MSG_UPDATE_VOLUME);
                    outer.updateSeekbarProgress();
                    break;
                default:
                    break;
            }
        }
    }

}
