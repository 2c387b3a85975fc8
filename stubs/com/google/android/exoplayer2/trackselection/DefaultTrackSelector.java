package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. The track selector handed to the player. */
public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
    }
}
