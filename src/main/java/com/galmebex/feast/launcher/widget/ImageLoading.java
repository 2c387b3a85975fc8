/*
 * Spins this image a full turn every 1.5 seconds at constant speed while shown.
 */
package com.galmebex.feast.launcher.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * 加载中
 */
public class ImageLoading extends AppCompatImageView {

    public ImageLoading(Context context) {
        super(context);
        init();
    }

    private ObjectAnimator objectAnimator;

    public ImageLoading(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Rotation runs 0 to 360 degrees linearly and restarts forever, so there is no pause or
        // easing between turns.
        objectAnimator = ObjectAnimator
                .ofFloat(this, "rotation", 0.0F, 360.0F);
        objectAnimator.setDuration(1500);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void start() {
        setVisibility(VISIBLE);
        objectAnimator.start();
    }

    public void stop() {
        setVisibility(GONE);
        // end jumps to 360 degrees, which looks the same as the start, and a later start begins
        // again from 0.
        objectAnimator.end();
    }
}
