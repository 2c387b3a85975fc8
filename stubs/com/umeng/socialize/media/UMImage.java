package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng's share image, which is not served: an image given by its link or by a
 * drawable resource. The stand-in's text share carries no image, so it keeps neither.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resourceId) {
    }
}
