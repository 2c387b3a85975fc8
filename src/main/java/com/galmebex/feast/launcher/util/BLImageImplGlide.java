/*
 * Adapts IPictureLoader calls to Glide requests bound to the target view. The two-argument
 * overloads load straight into the view with no placeholder, error image or callback. Every
 * overload that takes a default resource passes its built request to load. load adds the
 * placeholder and error image, an optional fixed size and an optional listener, then starts the
 * request.
 */
package com.galmebex.feast.launcher.util;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.image.IPictureLoader;

/**
 * The news feed's image loading, on Glide. The default resource shows while loading and on failure;
 * a size of 0 by 0 leaves the size to the view.
 */
public class BLImageImplGlide implements IPictureLoader {

    @Override
    public void loadImage(String url, ImageView view) {
        // A bare request: nothing shows while it loads or if it fails, and Glide sizes the image
        // from the view's own measured size.
        Glide.with(view).load(url).into(view);
    }

    @Override
    public void loadImage(int resId, ImageView view) {
        Glide.with(view).load(resId).into(view);
    }

    @Override
    public void loadImage(String url, int defaultResId, ImageView view, BLImageLoader.CallBack callback) {
        // Width and height of 0 fail the positive check in load, so no override is set and the
        // view's size decides.
        load(Glide.with(view).load(url), defaultResId, view, 0, 0, callback);
    }

    @Override
    public void loadImage(int resId, int defaultResId, ImageView view, BLImageLoader.CallBack callback) {
        load(Glide.with(view).load(resId), defaultResId, view, 0, 0, callback);
    }

    @Override
    public void loadImage(String url, int defaultResId, ImageView view, int width, int height,
                          BLImageLoader.CallBack callback) {
        load(Glide.with(view).load(url), defaultResId, view, width, height, callback);
    }

    @Override
    public void loadImage(int resId, int defaultResId, ImageView view, int width, int height,
                          BLImageLoader.CallBack callback) {
        load(Glide.with(view).load(resId), defaultResId, view, width, height, callback);
    }

    /**
     * Shared tail of every overload with a default resource, so the placeholder, error, size and
     * callback rules are set in one place.
     */
    private static void load(RequestBuilder<Drawable> request, int defaultResId, ImageView view, int width, int height,
                             final BLImageLoader.CallBack callback) {
        // The one default resource serves twice: it shows until the request ends, and it stays if
        // the load fails.
        RequestOptions options = RequestOptions.placeholderOf(defaultResId).error(defaultResId);
        // Both sides must be positive for a fixed size; 200 by 0, like 0 by 0, leaves the size to
        // the view.
        if (width > 0 && height > 0) {
            options = options.override(width, height);
        }
        request = request.apply(options);
        // With a null callback no listener is attached, and the request behaves like the plain
        // overloads apart from placeholder, error and size.
        if (callback != null) {
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    callback.onError();
                    // Returning false lets Glide go on to put the error drawable into the view;
                    // true would stop it from updating the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    callback.onSuccess();
                    // False again lets Glide set the loaded drawable on the view as usual, after
                    // the callback has run.
                    return false;
                }
            });
        }
        // Starting the request into the view replaces any earlier request Glide had running for
        // the same view.
        request.into(view);
    }
}
