package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. A playback failure, with what caused it. */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
