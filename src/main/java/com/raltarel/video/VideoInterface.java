/*
 * Player contract that VideoControlView drives: configuration setters, playback commands,
 * fullscreen switching, and position and duration values that the control view formats as
 * milliseconds.
 */
package com.raltarel.video;

public interface VideoInterface {

    void setSrc(String src);

    void setPoster(String poster);

    void setTitle(String title);

    void setControls(boolean showControls);

    void setAutoPlay(boolean autoPlay);

    void setMuted(boolean muted);

    void setLoop(boolean loop);

    void setStopWhenDetached(boolean stopWhenDetached);

    void start();

    void stop();

    void pause();

    void resume();

    void seekTo(long time);

    boolean isPaused();

    long getCurrentPosition();

    long getDuration();

    void setFullscreen(boolean isFullscreen);

    boolean isFullscreen();

    boolean isPlaying();

    VideoItem getItem();

    void setPreload(boolean preload);

    /**
     * Receives numeric event codes the control view sends before each action.
     */
    void onEvent(int eventType, Object extra);

    long getPlayTime();

    boolean onBackPressed();

    void startInternal();

}
