package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. Constants. */
public final class C {
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
}
