/*
 * Holds a video's source, poster, title and playback flags as public fields.
 */
package com.raltarel.video;

public class VideoItem {

    public String mSrc;
    public String mPoster;
    public String mTitle;
    public boolean mAutoPlay;
    public boolean mMuted;
    public boolean mLoop;
    public boolean mControls;
    public boolean mPreload;
}
