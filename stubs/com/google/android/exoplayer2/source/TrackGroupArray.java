package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. The media's track groups, of which the stand-in keeps none. */
public final class TrackGroupArray {
}
