/*
 * Plays one video from a source string inside a layered FrameLayout, with a poster image below the
 * video and a control overlay on top. Setters only record settings in a VideoItem, and start
 * builds a texture view and an ExoPlayer from those settings. Stop tears both down, so a non-null
 * textureView marks an active session and guards against starting or stopping twice. Fullscreen
 * moves the video container and controls into the Activity's decor view and back. Player callbacks
 * cache the duration and stop the session at the end of playback, and lifecycle and error points
 * are reported through EventListener codes.
 */
package com.raltarel.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.view.Gravity;
import android.view.TextureView;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLMeasure;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.msg.MsgApplication;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoView extends FrameLayout implements VideoInterface {

    /**
     * Passed to VideoTextureView when it is created, so a new mode takes effect only on the next
     * start.
     */
    public static final int RESIZE_MODE_FIT = 0;

    public static final int RESIZE_MODE_FIXED_WIDTH = 1;

    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;

    public static final int RESIZE_MODE_FILL = 3;

    public static final int RESIZE_MODE_ZOOM = 4;

    public static final int RESIZE_MODE_FIXED_HEIGHT_OR_RESIZE_MODE_FIXED_WIDTH = 5;


    /**
     * Codes 1 to 6 are control-button events, 101 to 104 are method-call events, 401 to 404 are
     * invalid-source errors and 500 is a playback error; the listener receives the code as its
     * what argument.
     */
    public static final int EVENT_BTN_PLAY_CLICKED = 1;

    public static final int EVENT_BTN_PAUSE_CLICKED = 2;

    public static final int EVENT_BTN_RESUME_CLICKED = 3;

    public static final int EVENT_BTN_STOP_CLICKED = 4;

    public static final int EVENT_BTN_FULLSCREEN_TOOGLE_CLICKED = 5;

    public static final int EVENT_BTN_FULLSCREEN_BACK_CLICKED = 6;

    public static final int EVENT_METHOD_START_CALL = 101;

    public static final int EVENT_METHOD_PAUSE_CALL = 102;

    public static final int EVENT_METHOD_RESUME_CALL = 103;

    public static final int EVENT_METHOD_STOP_CALL = 104;

    public static final int EVENT_ERROR_START_INVALID_SRC = 401;

    public static final int EVENT_ERROR_PAUSE_INVALID_SRC = 402;

    public static final int EVENT_ERROR_RESUME_INVALID_SRC = 403;

    public static final int EVENT_ERROR_STOP_INVALID_SRC = 404;

    public static final int EVENT_ERROR_PLAY = 500;

    public static final int EVENT_SET_CURRENT_VIEW = 200;

    private int resizeMode = RESIZE_MODE_FIT;

    /**
     * Holds every setting the setters record; initPlayer reads source, loop and mute from here,
     * and start and stop events pass this object as their argument.
     */
    private VideoItem item = new VideoItem();

    private ImageView posterView;

    private FrameLayout videoContainer;

    /**
     * Non-null only between startInternal and stop, which makes it the session flag that
     * isPlaying, start and stop test.
     */
    private VideoTextureView textureView;

    private VideoControlView controlView;

    /**
     * Created in initPlayer and released in stop, so it is null outside a session, and pause,
     * resume, seekTo and isPaused do nothing or report false then.
     */
    private SimpleExoPlayer player;

    private EventListener eventListener;

    private boolean fullscreen;

    /**
     * Cleared while fullscreen so that onDetachedFromWindow leaves playback running.
     */
    private boolean stopWhenDetached = true;


    private BLMeasure playTimer;

    /**
     * Set from the timer when stop runs and reset to zero by the next startInternal, so between
     * sessions it holds the last session's play time.
     */
    private long playTime;

    /**
     * First duration the player reports on reaching READY, kept so getDuration still has a value
     * after the player is released.
     */
    private long duration;


    /**
     * Children are added as poster, video container, then controls, so the controls draw over the
     * video and the video covers the poster once its texture view is added.
     */
    public VideoView(Context context) {
        super(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(posterView, params);

        videoContainer = new FrameLayout(context);
        addView(videoContainer, params);

        controlView = new VideoControlView(context);
        controlView.setVideoInterface(this);
        controlView.setVisibility(GONE);
        addView(controlView, params);

        playTimer = new BLMeasure(getClass().getSimpleName() + "-" + hashCode());
    }

    @Override
    public void setPoster(String mPoster) {
        // The poster is loaded as soon as it is set, not when playback starts.
        item.mPoster = mPoster;
        if (posterView != null) {
            BLImageLoader.getInstance().loadImage(item.mPoster, posterView);
        }
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    @Override
    public void setSrc(String mSrc) {
        item.mSrc = mSrc;
    }

    @Override
    public void setLoop(boolean mLoop) {
        item.mLoop = mLoop;
    }

    @Override
    public void setMuted(boolean mMuted) {
        item.mMuted = mMuted;
    }

    @Override
    public void setControls(boolean mControls) {
        item.mControls = mControls;
        // Only visibility is changed here; the flag is stored but this class does not read it
        // again.
        controlView.setVisibility(mControls ?  VideoControlView.VISIBLE : VideoControlView.GONE);
    }

    @Override
    public void setAutoPlay(boolean mAutoPlay) {
        item.mAutoPlay = mAutoPlay;
    }

    @Override
    public void setPreload(boolean mPreload) {
        item.mPreload = mPreload;
    }

    @Override
    public void start() {
        BLLog.d("start:" + item.mTitle + " " + item.mSrc);
        // A null source is rejected before the session check, so it raises the error event even if
        // a session is running.
        if (item.mSrc == null) {
            BLLog.e("invalid video src");
            onEvent(EVENT_ERROR_START_INVALID_SRC, item);
            return;
        }

        if (textureView != null) {
            BLLog.e("called start twice!!");
            return;
        }

        // The start event fires before the player exists, so a listener cannot query position or
        // duration from it yet.
        onEvent(EVENT_METHOD_START_CALL, item);

        startInternal();
    }

    /**
     * Unlike start, this neither checks the source nor fires the start event; it only builds the
     * session.
     */
    @Override
    public void startInternal() {
        if (textureView != null) {
            BLLog.e("called startInternal twice!!");
            return;
        }

        // Resetting both values lets duration be cached again by the first READY state of the new
        // source.
        playTime = 0;
        duration = 0;

        playTimer.start();

        // The texture view must exist before initPlayer because the player renders into it through
        // setVideoTextureView.
        initTextureView();
        addTextureView();
        initPlayer(getContext());

        // Keeping the screen on applies only when the view sits directly in an Activity; stop
        // clears the same flag.
        controlView.showIdleController(false);

        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void addTextureView() {
        // Adding only when the view has no parent avoids adding it to the container twice.
        if (textureView != null && textureView.getParent() == null) {
            BLLog.d("addTextureView:" + textureView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            videoContainer.addView(textureView, params);
        }
    }

    private void initTextureView() {
        // A texture view is built only when none exists, so it picks up resizeMode as it is at
        // that moment.
        if (textureView == null) {
            BLLog.d("initTextureView");

            textureView = new VideoTextureView(getContext(), resizeMode);
            textureView.setSurfaceTextureListener(surfaceTextureListener);
        }
    }

    private void initPlayer(Context context) {
        if (player == null) {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // The player uses the application context, while the data source is built from the
            // context passed in.
            player = ExoPlayerFactory.newSimpleInstance(MsgApplication.getAppContext(), trackSelector);
            player.addVideoListener(videoListener);
            player.addListener(playerListener);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context.getApplicationContext(),
                    Util.getUserAgent(context.getApplicationContext(), context.getPackageName()), bandwidthMeter);

            // Source, loop and mute flags are read only when the player is built. Changing them
            // mid-session takes effect on the next start.
            ExtractorMediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(item.mSrc));
            // LoopingMediaSource wrapping makes the player replay the same source instead of
            // reaching the ended state.
            if (item.mLoop) {
                LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);
                player.prepare(loopingSource);
            } else {
                player.prepare(videoSource);
            }
            player.setVideoTextureView(textureView);
            // Mute maps to volume 0, otherwise full volume 1.
            player.setVolume(item.mMuted ? 0f : 1f);
            // Playback begins as soon as the prepared source is ready, with no extra call needed.
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void stop() {
        BLLog.d("stop:" + item.mTitle + " " + item.mSrc);
        if (item.mSrc == null) {
            BLLog.e("invalid video src");
            onEvent(EVENT_ERROR_STOP_INVALID_SRC, item);
            return;
        }

        if (textureView == null) {
            BLLog.e("called stop twice!!");
            return;
        }

        // The timer value is captured before teardown, so getPlayTime reports it after the session
        // ends.
        playTime = playTimer.stop();

        onEvent(EVENT_METHOD_STOP_CALL, item);

        // Fullscreen must be left while textureView is still set, because setFullscreen does
        // nothing once textureView is null, and the container has to return to this view.
        if (fullscreen) {
            setFullscreen(false);
        }

        // Clears the black background that the video size callback or fullscreen may have set, so
        // the poster shows again.
        videoContainer.setBackground(null);

        if (textureView != null) {
            videoContainer.removeView(textureView);
            textureView = null;
        }

        if (player != null) {
            // Listeners are removed before the player is stopped so that teardown callbacks do not
            // reach this view.
            player.removeVideoListener(videoListener);
            player.removeListener(playerListener);
            player.stop();
            player.release();
            player = null;
        }

        controlView.showIdleController(true);

        Context context = getContext();
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            // Pause and resume act only while a player exists; the paused state is read back from
            // playWhenReady in isPaused.
            playTimer.end();
            player.setPlayWhenReady(false);
            controlView.showPausedController();
        }
    }

    @Override
    public void resume() {
        if (player != null) {
            playTimer.start();
            player.setPlayWhenReady(true);
            controlView.showResumedController();
        }
    }

    @Override
    public void setFullscreen(boolean enabled) {
        Context context = getContext();
        // Fullscreen needs both an Activity host and an active session; otherwise the call has no
        // effect and the fullscreen flag stays unchanged.
        if (context instanceof Activity && textureView != null) {
            FrameLayout decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();
            if (enabled) {
                fullscreen = true;
                setStopWhenDetached(false);

                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // Landscape is requested only for landscape video, but leaving fullscreen always
                // forces portrait.
                if (textureView.isLandscapeVideo()) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                // The container and controls must be removed from this view before being added to
                // the decor view, since a view can have only one parent.
                this.removeView(videoContainer);
                this.removeView(controlView);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // The black background fills the area around a video whose aspect ratio does not
                // match the screen.
                videoContainer.setBackgroundColor(0xFF000000);
                decorView.addView(videoContainer, params);
                decorView.addView(controlView, params);

                controlView.setPortrait(false);
            } else {
                fullscreen = false;
                setStopWhenDetached(true);

                ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // This reverses the enter step: the views are removed from the decor view and put
                // back in this view in their original order, so the controls stay on top.
                decorView.removeView(videoContainer);
                decorView.removeView(controlView);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                this.addView(videoContainer, params);
                this.addView(controlView, params);

                controlView.setPortrait(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops only an active session and only when stopWhenDetached is set, which fullscreen
        // clears.
        if (stopWhenDetached && isPlaying()) {
            stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public VideoItem getItem() {
        return item;
    }

    @Override
    public void setTitle(String mTitle) {
        item.mTitle = mTitle;
        controlView.setTitle(mTitle);
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    @Override
    public long getDuration() {
        // Falls back to the cached value whenever the player reports 0 or is gone. For example,
        // after stop the player is null, so the method returns the duration cached at READY rather
        // than 0.
        long duration = player != null ? player.getDuration() : 0;
        return duration == 0 ? this.duration : duration;
    }

    @Override
    public long getCurrentPosition() {
        // Position and duration are in milliseconds, as ExoPlayer reports them.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public void onEvent(int what, Object arg) {
        if (eventListener != null) {
            eventListener.onEvent(this, what, arg);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the back press is consumed by leaving fullscreen, so the caller should
        // not handle it further.
        if (isFullscreen()) {
            setFullscreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void setStopWhenDetached(boolean stopWhenDetached) {
        this.stopWhenDetached = stopWhenDetached;
    }

    @Override
    public boolean isPlaying() {
        // Reports an active session rather than actual playback, so it stays true while paused.
        return textureView != null;
    }

    @Override
    public boolean isFullscreen() {
        return fullscreen;
    }

    @Override
    public boolean isPaused() {
        return player != null && !player.getPlayWhenReady();
    }

    @Override
    public long getPlayTime() {
        return playTime;
    }

    private final TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            BLLog.d("onSurfaceTextureUpdated");
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            BLLog.d("onSurfaceTextureSizeChanged");
        }

        // Under the TextureView contract, returning false leaves releasing the SurfaceTexture to
        // its owner.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            BLLog.d("onSurfaceTextureDestroyed");
            return false;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            BLLog.d("onSurfaceTextureAvailable:%s %s", width, height);
        }
    };

    private final com.google.android.exoplayer2.video.VideoListener videoListener = new com.google.android.exoplayer2.video.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelRatio) {
            BLLog.d("onVideoSizeChanged:width:%s height:%s pixelWidthHeightRatio:%s", width, height, pixelRatio);

            // The width is scaled by the pixel aspect ratio before dividing. For example, 1920 by
            // 1080 with a ratio of 1.0 gives about 1.78, and a height of 0 falls back to 1.
            float aspectRatio = (height == 0 ? 1 : (width * pixelRatio) / height);
            textureView.setAspectRatio(aspectRatio);
            textureView.setVideoSize(width, height);

            // The texture view decides from the size just set whether the container behind it
            // needs a black fill.
            if (textureView.isNeedBlackBg()) {
                BLLog.d("need set black bg");
                videoContainer.setBackgroundColor(Color.BLACK);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            BLLog.d("onRenderedFirstFrame");
        }
    };

    private final com.google.android.exoplayer2.Player.EventListener playerListener = new com.google.android.exoplayer2.Player.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            BLLog.d("onTimelineChanged");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            BLLog.d("onTracksChanged");
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            BLLog.d("onLoadingChanged:" + isLoading);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            BLLog.d("onPlayerStateChanged:" + playWhenReady + " " + playbackState);

            switch (playbackState) {
                case Player.STATE_READY:
                    // Only the first READY state of a session sets the duration, since
                    // startInternal zeroes it and later READY states leave it unchanged.
                    if (VideoView.this.duration == 0) {
                        VideoView.this.duration = player.getDuration();
                    }
                    break;
                case Player.STATE_ENDED:
                    // Reaching the end runs the full stop, so the session is torn down and the
                    // idle controls return.
                    stop();
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
            BLLog.e(error);
            // The listener receives the cause's message string as its argument, not the exception.
            onEvent(EVENT_ERROR_PLAY, error.getCause().getMessage());
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

    /**
     * Receives the view that raised the event, one of the EVENT codes, and an argument that
     * depends on the code, such as the VideoItem or an error message.
     */
    public static interface EventListener {
        void onEvent(VideoView videoView, int what, Object obj);
    }
}
