/*
 * The white background covers the page beneath while the spinner shows. stopAnimation only stops
 * the turning, so the view and its background stay in place until the caller hides or removes it.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raltarel.feed.R;

/**
 * A full-size placeholder over a detail page while it loads: a centred spinner that turns between
 * startAnimation and stopAnimation.
 */
public class DetailLoadingView extends FrameLayout {
    private ImageView spinner;

    public DetailLoadingView(Context context) {
        super(context);
        setBackgroundResource(R.color.araapp_feed_white);
        spinner = new ImageView(context);
        spinner.setImageResource(R.drawable.araapp_feed_image_loading);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void startAnimation() {
        // The spinner turns from 0 to 360 degrees about its own centre (0.5 of its width and
        // height) once every 800 ms. The linear interpolator gives it an even speed, so each loop
        // runs into the next without a pause.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        // Calling startAnimation again puts a fresh animation in place of the running one.
        spinner.startAnimation(rotate);
    }

    public void stopAnimation() {
        // Clearing the animation also returns the spinner to its unturned drawing.
        spinner.clearAnimation();
    }
}
