/*
 * A ViewDragHelper drives the swipe. Touches reach the helper through onInterceptTouchEvent and
 * onTouchEvent, and it captures the content only when an edge drag starts. It holds the content
 * between 0 and the width while dragging and, on release, settles it off to the right or back to
 * 0, while computeScroll keeps that settle moving frame by frame. When the content's left reaches
 * the full width, goBack asks the activity to go back. Until attachToFragment runs, mContent is
 * null and no swipe can start.
 */
package com.raltarel.core.ui.componet;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.raltarel.core.ui.Fragment;

/**
 * Holds a fragment's content and lets the user close the fragment by dragging the content from
 * the left edge to the right. Let go past a third of the width, or flung right, the content slides
 * out and the host activity goes back; otherwise it slides back into place.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private Fragment mFragment;
    private View mContent;
    /**
     * Set by the first goBack, so later position changes at or past the width do not press back a
     * second time.
     */
    private boolean mGone;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Returning false means a plain touch on the child never starts a drag; only
                // onEdgeDragStarted captures the content, so a swipe must begin at the left edge.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (mContent != null) {
                    mDragHelper.captureChildView(mContent, pointerId);
                }
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left within 0..width: with width 900, a move to -40 gives 0 and a move to
                // 1000 gives 900.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Closes on a rightward fling above the helper's minimum velocity, or on a release
                // past a third of the width: with width 900, a slow release at left 301 closes,
                // while at 300 it returns, since 900 / 3 is 300.
                boolean close = xvel > mDragHelper.getMinVelocity() || child.getLeft() > getWidth() / 3;
                mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                // Starts the redraw that calls computeScroll, which runs the settle begun above.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // The width check keeps a layout of width 0, where left 0 already equals the
                // width, from going back.
                if (left >= getWidth() && getWidth() > 0) {
                    goBack();
                }
            }
        });
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Makes contentView this layout's content, which a swipe closes the fragment from.
     */
    public void attachToFragment(Fragment fragment, View contentView) {
        mFragment = fragment;
        mContent = contentView;
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void goBack() {
        if (mGone) {
            return;
        }
        mGone = true;
        // Prefers getActivity and falls back to getAttachActivity; with no fragment or no
        // activity, the content stays slid out and nothing else happens.
        Activity activity = mFragment != null ? mFragment.getActivity() : null;
        if (activity == null && mFragment != null) {
            activity = mFragment.getAttachActivity();
        }
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the moves and up of the gesture coming here, so the helper sees the
        // whole drag.
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
