package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. The media's timeline, of which the stand-in keeps none. */
public abstract class Timeline {
}
