package com.raltarel.feed.ui.componets;

import android.view.View;
import android.view.animation.Animation;

/**
 * Gives a view its visibility around a show or dismiss animation: VISIBLE as the animation starts,
 * any other visibility once it ends.
 */
public class ShowDismissAniListener implements Animation.AnimationListener {
    private final View view;
    private final int visibility;

    public ShowDismissAniListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (visibility != View.VISIBLE) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
