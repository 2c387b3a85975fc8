package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. What the player plays: a URI, looping or not. */
public interface MediaSource {
    Uri getUri();

    boolean isLooping();
}
