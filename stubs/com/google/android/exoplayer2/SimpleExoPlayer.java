package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. It hands
 * the source on to Android's MediaPlayer and tells its listeners of the states, the video's size
 * and failures as ExoPlayer does.
 */
public class SimpleExoPlayer {
    private final Context context;
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<VideoListener> videoListeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    /**
     * The mode argument is ignored, and cropping is always set. It is also set only on the current
     * MediaPlayer; ExoPlayer keeps the mode for later media.
     */
    public void setVideoScalingMode(int mode) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        }
    }

    public void prepare(MediaSource source) {
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(source.isLooping());
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            for (VideoListener l : new ArrayList<>(videoListeners)) {
                // The size is reported once, when preparation ends, with rotation 0 and ratio 1.
                // onRenderedFirstFrame is never called, unlike ExoPlayer.
                l.onVideoSizeChanged(mp.getVideoWidth(), mp.getVideoHeight(), 0, 1f);
            }
            notifyState(Player.STATE_READY);
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> notifyState(Player.STATE_ENDED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail(new IllegalStateException("MediaPlayer error " + what + "/" + extra));
            return true;
        });
        try {
            mediaPlayer.setDataSource(context, source.getUri());
            notifyState(Player.STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e);
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        // A surface is set only if it exists now and prepare was called first; ExoPlayer also
        // waits for the TextureView's surface to appear.
        SurfaceTexture texture = textureView.getSurfaceTexture();
        if (mediaPlayer != null && texture != null) {
            mediaPlayer.setSurface(new Surface(texture));
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // A seek before preparation ends is dropped, where ExoPlayer keeps it.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public long getDuration() {
        // An unknown duration gives 0 here; ExoPlayer gives C.TIME_UNSET.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void release() {
        stop();
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }

    private void notifyState(int state) {
        for (Player.EventListener l : new ArrayList<>(listeners)) {
            l.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void fail(Exception cause) {
        for (Player.EventListener l : new ArrayList<>(listeners)) {
            l.onPlayerError(new ExoPlaybackException(cause));
        }
    }
}
