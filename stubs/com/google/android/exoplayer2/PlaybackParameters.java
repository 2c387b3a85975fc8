package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. Playback speed and pitch, which the stand-in keeps at normal. */
public final class PlaybackParameters {
}
