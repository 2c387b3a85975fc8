package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. The selected tracks, of which the stand-in keeps none. */
public final class TrackSelectionArray {
}
