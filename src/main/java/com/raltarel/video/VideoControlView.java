/*
 * Overlay view that draws playback controls over a video and drives a VideoInterface player
 * through clicks, a seek bar and touch gestures. The host must call setVideoInterface before
 * touches reach the view, and calls showIdleController, showPausedController and
 * showResumedController as playback changes state. A tap toggles the controller; once shown,
 * hideRunnable refreshes time, seek bar and battery every second and hides everything after the
 * third tick. In fullscreen, a drag of more than 80 px starts one gesture per touch: horizontal
 * seeks, vertical changes brightness or music volume, each shown in a lazily created
 * VideoProgressDialog.
 */
package com.raltarel.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.video.widget.VideoControlTopView;
import com.raltarel.video.widget.VideoProgressDialog;

import java.lang.reflect.Field;

public class VideoControlView extends FrameLayout {

    private View shadowView;
    private VideoControlTopView topControlView;
    private ImageView centerPlayButton;
    private ImageView playButton;

    private LinearLayout bottomLayout;
    private TextView currentTimeText;
    private SeekBar seekBar;
    private TextView durationText;
    private TextView placeholderText;
    private ImageView fullscreenButton;

    private VideoInterface player;

    private int screenWidth;
    private int screenHeight;
    private AudioManager audioManager;
    private long touchDownTime;
    private float touchDownX;
    private float touchDownY;
    /**
     * At most one of the three gesture flags is set per touch: all are cleared on ACTION_DOWN and
     * one is set only while none is.
     */
    private boolean isVolumeGesture;
    private boolean isSeekGesture;
    private boolean isBrightGesture;
    private int startVolume;
    private float startBrightness;
    /**
     * Player position when the seek gesture began; drag offsets are added to it.
     */
    private long seekStartPosition;
    /**
     * Last target computed while dragging; the player is sent there on ACTION_UP.
     */
    private long seekTargetPosition;
    private VideoProgressDialog progressDialog;
    /**
     * Mirrors the last setControllerVisible call so a tap knows which way to toggle.
     */
    private boolean isControllerVisible;

    public VideoControlView(Context context) {
        super(context);
        initView(context);
    }

    public void setVideoInterface(VideoInterface player) {
        this.player = player;
    }

    private void initView(Context context) {
        // Read once at construction; gesture scaling later divides by these values.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        shadowView = new View(context);
        shadowView.setBackgroundResource(R.drawable.araapp_feed_thr_shadow_video);
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        addView(shadowView, params);

        centerPlayButton = new ImageView(context);
        centerPlayButton.setImageResource(R.drawable.araapp_jz_click_play_selector);
        params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(centerPlayButton, params);

        initTopView(context);
        initPlayButton(context);
        initBottomBar(context);

        // Starts idle: bottom bar and play button hidden, shadow, center button and top bar shown.
        showIdleController(true);
        setPortrait(true);

        // Both listeners stay active because the touch listener returns false, so the same tap
        // still reaches the click listener.
        setOnClickListener(clickListener);
        setOnTouchListener(touchListener);
    }

    /**
     * With true the full controller is hidden first and then shadow, center button and top bar are
     * shown; with false only those three are hidden and the bottom bar and play button keep their
     * state.
     */
    public void showIdleController(boolean visible) {
        if (visible) {
            setControllerVisible(false);
        }

        shadowView.setVisibility(visible ? VISIBLE : GONE);
        centerPlayButton.setVisibility(visible ? VISIBLE : GONE);
        topControlView.setVisibility(visible ? VISIBLE : GONE);

    }

    public void showPausedController() {
        // Cancels pending auto-hide ticks and resets the count so the controller stays up while
        // paused.
        removeCallbacks(hideRunnable);
        idleTickCount = 0;
        setControllerVisible(true);
        updateProgress();
    }

    public void showResumedController() {
        // Restarts the one-second ticks; idleTickCount is not reset here, so it continues from its
        // current value.
        postDelayed(hideRunnable, 1000);

        updatePlayButton(true);
    }

    private void initPlayButton(Context context) {
        playButton = new ImageView(context);
        playButton.setImageResource(R.drawable.araapp_jz_click_play_selector);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        playButton.setOnClickListener(clickListener);
        addView(playButton, params);
    }

    private void initTopView(Context context) {
        topControlView = new VideoControlTopView(context);
        topControlView.getBackBtn().setOnClickListener(clickListener);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, BLDensity.dp2px(48));
        params.gravity = Gravity.TOP;
        addView(topControlView, params);
    }

    private void initBottomBar(Context context) {

        bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setBackgroundResource(R.drawable.araapp_jz_bottom_bg);
        bottomLayout.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        currentTimeText = new TextView(context);
        currentTimeText.setText("00:00");
        currentTimeText.setTextColor(0xffffffff);
        bottomLayout.addView(currentTimeText, params);

        seekBar = new SeekBar(context);
        int padding = BLDensity.dp2px(12);
        int vPadding = BLDensity.dp2px(8);

        try {
            // SeekBar's grandparent is ProgressBar, whose private mMaxHeight caps the track at 1
            // dp. If reflection fails the error is logged and the default height stays.
            Field mMaxHeight = seekBar.getClass().getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");
            mMaxHeight.setAccessible(true);
            mMaxHeight.set(seekBar, BLDensity.dp2px(1));
        } catch (Exception e) {
            BLLog.e(e);
        }

        seekBar.setPadding(padding, vPadding, padding, vPadding);
        seekBar.setBackground(null);
        seekBar.setMinimumHeight(BLDensity.dp2px(1));
        // Progress is a percentage from 0 to 100, both here and in updateProgress.
        seekBar.setMax(100);
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.araapp_jz_bottom_seek_progress));
        seekBar.setThumb(getResources().getDrawable(R.drawable.araapp_jz_bottom_seek_thumb));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; progress set by updateProgress also arrives here with
                // fromUser false. Duration 200000 and progress 40 seek to 80000, and each change
                // during a drag seeks again.
                if (fromUser) {
                    long duration = player.getDuration();
                    long newPosition = (duration * progress) / 100L;
                    player.seekTo(newPosition);
                }
            }
        });

        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        bottomLayout.addView(seekBar, params);

        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        durationText = new TextView(context);
        durationText.setText("00:00");
        durationText.setTextColor(0xffffffff);
        bottomLayout.addView(durationText, params);

        placeholderText = new TextView(context);
        placeholderText.setVisibility(GONE);
        bottomLayout.addView(placeholderText, params);

        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(R.drawable.araapp_jz_enlarge);
        fullscreenButton.setOnClickListener(clickListener);
        bottomLayout.addView(fullscreenButton, params);
        // The fullscreen button is hidden only on API level 26.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            fullscreenButton.setVisibility(View.GONE);
        }

        FrameLayout.LayoutParams bottomParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(50));
        bottomParams.gravity = Gravity.BOTTOM;
        addView(bottomLayout, bottomParams);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch reports a numeric event code through onEvent before acting; with no
            // player set, clicks do nothing.
            if (player != null) {
                if (v == playButton && !player.isPaused()) {
                    player.onEvent(2, null);
                    player.pause();
                } else if (v == playButton && player.isPaused()) {
                    player.onEvent(3, null);
                    player.resume();
                } else if (v == fullscreenButton) {
                    player.onEvent(5, null);
                    player.setFullscreen(!player.isFullscreen());
                } else if (v == topControlView.getBackBtn()) {
                    player.onEvent(6, null);
                    player.setFullscreen(false);
                } else if (v == VideoControlView.this) {
                    if (player.isPlaying()) {
                        toggleController();
                    } else {
                        player.onEvent(1, null);
                        player.startInternal();
                    }
                }
            }
        }
    };

    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false in every case so the click listener still handles taps.
            if (v == VideoControlView.this) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        BLLog.d("onTouch surfaceContainer actionDown [" + this.hashCode() + "] ");
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        isVolumeGesture = false;
                        isSeekGesture = false;
                        isBrightGesture = false;
                        touchDownTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        BLLog.d("onTouch surfaceContainer actionMove [" + this.hashCode() + "] ");
                        float deltaX = event.getX() - touchDownX;
                        float deltaY = event.getY() - touchDownY;

                        // The gesture kind is chosen at most once per touch and only in
                        // fullscreen.
                        if (player.isFullscreen() && !isSeekGesture && !isVolumeGesture && !isBrightGesture) {
                            startGesture(Math.abs(deltaX), Math.abs(deltaY));
                        }

                        // Moves within 200 ms of touch down change nothing; Y deltas are negated
                        // so an upward drag raises volume or brightness.
                        if (System.currentTimeMillis() - touchDownTime >= 200) {
                            if (isSeekGesture) {
                                seekByGesture(deltaX);
                            }

                            if (isVolumeGesture) {
                                adjustVolume(-deltaY);
                            }

                            if (isBrightGesture) {
                                adjustBrightness(-deltaY);
                            }
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        BLLog.d("onTouch surfaceContainer actionUp [" + this.hashCode() + "] ");
                        // Lifting the finger closes the dialog and commits the seek; volume and
                        // brightness were already applied while moving.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        if (isSeekGesture) {
                            player.seekTo(seekTargetPosition);
                        }
                        break;

                }
            }
            return false;
        }
    };

    private int idleTickCount = 0;

    /**
     * Posted by showController, ticks at about 1, 2 and 3 seconds raise idleTickCount to 1, 2 and
     * 3, and the third hides the controller; each tick refreshes progress first.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            ++idleTickCount;
            if (idleTickCount > 2) {
                hideController();
            } else {
                postDelayed(hideRunnable, 1000);
            }
        }
    };

    private void showController() {
        // Removing pending ticks before posting keeps a single tick chain running.
        removeCallbacks(hideRunnable);
        setControllerVisible(true);
        updateProgress();
        postDelayed(hideRunnable, 1000);
    }

    private void hideController() {
        setControllerVisible(false);
        // Resetting the count lets the next showController run a full three-tick cycle.
        idleTickCount = 0;
        removeCallbacks(hideRunnable);
    }

    private void toggleController() {
        if (isControllerVisible) {
            hideController();
        } else {
            showController();
        }
    }

    private void updateProgress() {
        long curPos = player.getCurrentPosition();
        long duration = player.getDuration();

        currentTimeText.setText(stringForTime(curPos));
        durationText.setText(stringForTime(duration));

        // Percentage for the seek bar; a zero duration divides by 1 instead. Position 30000 of
        // 120000 gives 25.
        seekBar.setProgress((int) (curPos * 100 / (duration == 0 ? 1 : duration)));

        // Before Lollipop the level comes from the sticky battery broadcast: the receiver is
        // unregistered and registered again so it gets the current value, then unregisters itself
        // after one reading. Later versions query BatteryManager directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                getContext().unregisterReceiver(batteryReceiver);
            } catch (Exception e) {
                BLLog.e(e);
            }
            try {
                getContext().registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            } catch (Exception e) {
                BLLog.e(e);
            }

        } else {
            BatteryManager manager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
            int batteryLevel = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            setBatteryLevel(batteryLevel);
        }
    }

    private void setControllerVisible(boolean visible) {
        shadowView.setVisibility(visible ? VISIBLE : GONE);
        topControlView.setVisibility(visible ? VISIBLE : GONE);
        bottomLayout.setVisibility(visible ? VISIBLE : GONE);
        playButton.setVisibility(visible ? VISIBLE : GONE);
        if (player != null) {
            // The play button shows the pause icon while the player is not paused.
            updatePlayButton(!player.isPaused());
        }

        isControllerVisible = visible;
    }

    private void updatePlayButton(boolean flag) {
        playButton.setImageResource(flag
                ? R.drawable.araapp_jz_click_pause_selector
                : R.drawable.araapp_jz_click_play_selector);
    }

    public void setPortrait(boolean portrait) {
        topControlView.setPortrait(portrait);
    }

    private static String stringForTime(long timeMs) {

        // Zero, negative and values of 24 hours or more show as 00:00. 3725000 ms gives 1:02:05
        // and 125000 gives 02:05.
        if (timeMs <= 0 || timeMs >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        int seconds = (int) (totalSeconds % 60);
        int minutes = (int) ((totalSeconds / 60) % 60);
        int hours = (int) (totalSeconds / 3600);

        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds).toString() : String
                .format("%02d:%02d", minutes, seconds).toString();
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent batteryIntent) {
            String action = batteryIntent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int rawLevel = batteryIntent.getIntExtra("level", 0);
                int scale = batteryIntent.getIntExtra("scale", 100);
                // Converts the raw level to a percent: level 45 of scale 50 gives 90.
                int level = (rawLevel * 100) / scale;
                setBatteryLevel(level);
                try {
                    getContext().unregisterReceiver(batteryReceiver);
                } catch (Exception e) {
                    BLLog.e(e);
                }
            }
        }
    };

    private void setBatteryLevel(int batteryLevel) {
        topControlView.setBatteryLevel(batteryLevel);
    }

    public void setTitle(CharSequence title) {
        topControlView.setText(title);
    }

    private void startGesture(float absDeltaX, float absDeltaY) {
        // A move must pass 80 px on either axis; a horizontal move of 80 px or more is a seek even
        // when the vertical move is larger.
        if (absDeltaX > 80 || absDeltaY > 80) {
            if (absDeltaX >= 80) {
                isSeekGesture = true;
                seekStartPosition = player.getCurrentPosition();
            } else {
                // Touches that began in the top tenth of screenHeight start no vertical gesture;
                // otherwise touchDownX below half of screenHeight selects brightness and the rest
                // volume.
                boolean isValidTitleTouch = touchDownY < screenHeight * 0.1 ? false : true;
                if (isValidTitleTouch) {
                    if (touchDownX < screenHeight * 0.5f) {
                        isBrightGesture = true;
                        getCurrentBright();
                    } else {
                        isVolumeGesture = true;
                        getCurrentVolume();
                    }
                }
            }
        }
    }

    private void getCurrentVolume() {
        startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    private void getCurrentBright() {
        // getActivity must find an Activity in the context chain, since its window is read here.
        WindowManager.LayoutParams lp = getActivity(getContext()).getWindow().getAttributes();

        // A negative window brightness means the window follows the system setting, read on its 0
        // to 255 scale; otherwise the window value from 0 to 1 is scaled to 255. If the setting is
        // missing, startBrightness keeps its previous value.
        if (lp.screenBrightness < 0) {
            try {
                startBrightness = Settings.System.getInt(getContext().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                BLLog.d("current system brightness: " + startBrightness);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            startBrightness = lp.screenBrightness * 255;
            BLLog.d("current activity brightness: " + startBrightness);
        }
    }

    private void adjustBrightness(float deltaY) {
        int max = 255;
        // Three screen widths of drag span the full 0 to 255 range: width 1080 and deltaY 360 give
        // delta 255.
        int delta = (int) (deltaY / screenWidth * max * 3);
        WindowManager.LayoutParams lp = getActivity(getContext()).getWindow().getAttributes();
        // The window value is held between 0.01 and 1; the dialog percentage computed below is not
        // limited.
        if (((startBrightness + delta) / 255.0f) >= 1) {
            lp.screenBrightness = 255 / 255.0f;
        } else if (((startBrightness + delta) / 255.0f) <= 0) {
            lp.screenBrightness = 0.01f;
        } else {
            lp.screenBrightness = (startBrightness + delta) / 255.0f;
        }
        getActivity(getContext()).getWindow().setAttributes(lp);

        setBrightnessProgress((int) (startBrightness * 100 / 255 + deltaY / screenWidth * max * 3 * 100 / max));
    }

    private void setBrightnessProgress(int progress) {
        getVideoDialog().setBright(progress);
        // Hides the controller so only the dialog shows during the gesture, as setVolumeProgress
        // and updateProgressDialog also do.
        hideController();
    }

    private void adjustVolume(float deltaY) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Same scaling as brightness against the stream maximum: max 15, width 1080 and deltaY 360
        // give delta 15. Flags 0 request no system volume UI.
        int delta = (int) (deltaY / screenWidth * max * 3);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, startVolume + delta, 0);
        // startVolume * 100 / max is integer division, so a start of 7 out of 15 contributes 46.
        int index = (int) (startVolume * 100 / max + deltaY / screenWidth * max * 3 * 100 / max);
        setVolumeProgress(index);
    }

    private void setVolumeProgress(int progress) {
        getVideoDialog().setVolume(progress);
        hideController();
    }

    private void seekByGesture(float deltaX) {
        long duration = player.getDuration();
        // A drag across the full screen height spans the whole duration. Duration 600000, height
        // 1920 and a 480 px drag add 150000. The target is kept between 0 and the duration.
        seekTargetPosition = (int) (seekStartPosition + duration * deltaX / (screenHeight));
        if (seekTargetPosition > duration) {
            seekTargetPosition = duration;
        }
        if (seekTargetPosition < 0) {
            seekTargetPosition = 0;
        }

        String seekTime = stringForTime(seekTargetPosition);
        String totalTime = stringForTime(duration);

        updateProgressDialog(deltaX, seekTime, seekTargetPosition, totalTime, duration);
    }

    private void updateProgressDialog(float deltaX, String seekTime, long seekTimePosition, String totalTime,
            long totalTimeDuration) {
        // A zero or negative duration shows 0 %; otherwise target 150000 of 600000 shows 25.
        getVideoDialog().setProgress(deltaX, seekTime, totalTime, totalTimeDuration <= 0 ? 0 : (int) (seekTimePosition * 100 / totalTimeDuration));
        hideController();
    }

    private VideoProgressDialog getVideoDialog() {
        // Created on first use and kept; ACTION_UP only dismisses it.
        if (progressDialog == null) {
            progressDialog = VideoProgressDialog.createDialog(getContext());
        }
        return progressDialog;
    }

    /**
     * Follows ContextWrapper base contexts until an Activity appears, and returns null when the
     * chain ends without one.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}
