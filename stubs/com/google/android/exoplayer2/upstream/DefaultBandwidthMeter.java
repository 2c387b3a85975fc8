package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. The bandwidth meter handed to the track selection. */
public final class DefaultBandwidthMeter {
}
