package com.raltarel.core.image;

import android.widget.ImageView;

/**
 * An image loading library, handed to BLImageLoader by the app. The default resource shows while
 * loading and on failure; the callback may be null.
 */
public interface IPictureLoader {

    void loadImage(String url, ImageView view);

    void loadImage(int resId, ImageView view);

    void loadImage(String url, int defaultResId, ImageView view, BLImageLoader.CallBack callback);

    void loadImage(int resId, int defaultResId, ImageView view, BLImageLoader.CallBack callback);

    /**
     * width and height are the size to load the image at.
     */
    void loadImage(String url, int defaultResId, ImageView view, int width, int height, BLImageLoader.CallBack callback);

    void loadImage(int resId, int defaultResId, ImageView view, int width, int height, BLImageLoader.CallBack callback);
}
