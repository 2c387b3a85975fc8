/*
 * Thin bar view shown at once and hidden after a short delay by sliding out. show cancels any
 * pending fade and running animation and makes the bar visible; fade restarts a 150 ms timer, so
 * repeated calls keep pushing the hide back, and only when it fires does a 150 ms slide start,
 * with GONE passed to ShowDismissAniListener as the end visibility.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.raltarel.core.BLLog;

public class WkScrollBar extends View {

    public WkScrollBar(Context context) {
        super(context);
        // Black at alpha 102 of 255, about 40 percent opaque; only this constructor sets it.
        setBackgroundColor(Color.argb(102, 0x00, 0x00, 0x00));
    }

    public WkScrollBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WkScrollBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Writes into the existing layout params, so the view must already have them; the change
     * applies on the next layout pass.
     */
    public void setHeight(int height) {
        getLayoutParams().height = height;
    }

    private Runnable fadeRunnable = new Runnable() {
        @Override
        public void run() {
            BLLog.d("ScrollerBar fadeRunnable");
            // Slides on x from 0 to 100 times the bar's own width, moving it fully off to the
            // right; y stays put.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 100,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            animation.setAnimationListener(new ShowDismissAniListener(WkScrollBar.this, View.GONE));
            animation.setDuration(150);
            startAnimation(animation);
        }
    };

    public void fade() {
        BLLog.d("ScrollerBar fade");
        // Removing first keeps at most one pending fade, so the delay counts from the latest call.
        removeCallbacks(fadeRunnable);
        postDelayed(fadeRunnable, 150);
    }

    public void show() {
        BLLog.d("ScrollerBar Show");
        removeCallbacks(fadeRunnable);
        clearAnimation();
        setVisibility(View.VISIBLE);
    }
}
