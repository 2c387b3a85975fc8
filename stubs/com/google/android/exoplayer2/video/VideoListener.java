package com.google.android.exoplayer2.video;

/** Stand-in for ExoPlayer 2, which is not served: only the members that VideoView calls. Told of the video's size and first frame. */
public interface VideoListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
