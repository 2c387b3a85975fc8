/*
 * A LinearLayout that lets the user drag its content view up or down, then animates it either back
 * to its rest position or off the screen. onInterceptTouchEvent claims a gesture once it is
 * clearly vertical. The gesture detector moves the content so it follows the finger, and a fling
 * or a lift starts a SettleAnimation. An optional PartialScrollListener gets the touch events
 * first and can take the gesture over. OnScrollListeners hear each offset change and each exit.
 */
package com.raltarel.core.ui.componet;

import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLUtils;

import java.util.ArrayList;

/**
 * 可以上下滑动的layout
 * 满足部分滑动action = down & move（down之后可以继续move，一旦up或cancel就不再move）
 * scrollListener中的onScroll()，onScrollToExit()可以获得或监听滑动
 */

public class VerticalDragLayout extends LinearLayout {
    /**
     * Must be set through setContentView before anything moves; while it is null, dragging and
     * settling do nothing.
     */
    private View contentView;
    private int touchSlopDistance;
    private ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private PartialScrollListener partialScrollListener;
    private PointF downPoint = new PointF();
    /**
     * 0 before any touch, then one of the PartialScrollListener STATE_ constants for the current
     * gesture.
     */
    private int state = 0;//0,1,2,3
    private boolean scrollable = true;
    /**
     * Stays true while a SettleAnimation runs, so a second settle request is ignored until the
     * animation finishes.
     */
    private boolean animating;

    public VerticalDragLayout(Context context) {
        super(context);
    }

    public VerticalDragLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalDragLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * 设置部分滚动事件监听
     *
     */
    public void setPartialScrollListener(PartialScrollListener partialScrollListener) {
        this.partialScrollListener = partialScrollListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isIntercept = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.set(ev.getX(), ev.getY());
            state = PartialScrollListener.STATE_DOWN;
            // The detector only gets the down event from here, and onScroll and onFling need it to
            // measure the gesture from its start.
            gestureDetector.onTouchEvent(ev);
                if (partialScrollListener != null) {
                    partialScrollListener.onTouchDelegate(ev);
                }
            //临界滑动距离，取两倍touchSlop
            if (touchSlopDistance <= 0) {
                // Computed on the first down only and then reused.
                touchSlopDistance = ViewConfiguration.getTouchSlop() * 2;
            }
        }
        // The choice is made only while the state is still DOWN, so each gesture is classified
        // once and keeps that result.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && state == PartialScrollListener.STATE_DOWN) {
            float tempY = Math.abs(ev.getY() - downPoint.y);
            float tempX = Math.abs(ev.getX() - downPoint.x);
            //确定是在滑动
            if (tempX > (touchSlopDistance) || tempY > (touchSlopDistance)) {
                //确定是纵向滑动
                //1.5决定上下滑动范围
                if (tempY > 1.5F * tempX) {
                    state = PartialScrollListener.STATE_ACCEPT;
                } else {
                    state = PartialScrollListener.STATE_NOT_ACCEPT;
                }
            }
        }
        if (state == PartialScrollListener.STATE_ACCEPT) {
            isIntercept = true;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down events are skipped here because onInterceptTouchEvent already passed them on. An
        // accepting delegate takes the event, and this layout's own dragging is skipped for it.
        if (partialScrollListener != null && event.getAction() != MotionEvent.ACTION_DOWN) {
            partialScrollListener.onTouchDelegate(event);
            if (partialScrollListener.isAccept()) {
                state = PartialScrollListener.STATE_ACCEPT;
                return true;
            }

        }
        if (!scrollable) {
            return false;
        }
        gestureDetector.onTouchEvent(event);
        // If the up event ended in a fling, onFling has already started an animation, so this
        // settleTo(0) is ignored.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            settleTo(0);
        }
        return true;
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollable = scrollAble;
    }

    public void setContentView(@NonNull View contentView) {
        this.contentView = contentView;
    }

    /**
     * Created in a field initializer, which runs after the super constructor, so getContext() is
     * already set.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Uses the total offset from the down point, not the step distance, so the content's
            // top follows the finger.
            layoutContent((int) (e2.getY() - e1.getY()));
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            BLLog.d("onFling: " + velocityY + "," + velocityX + " " + e1 + "," + e2);
            int distance = (int) FlingToDistance.getSplineFlingDistance((int) velocityY);
            // The fling distance is always positive, so the sign of velocityY gives the direction.
            distance = velocityY < 0 ? -distance : distance;
            BLLog.d("distance=" + distance);
            settleTo(distance);
            return true;

        }
    });

    public void addScrollListener(OnScrollListener listener) {
        if (listener != null && !scrollListeners.contains(listener)) {
            // Null listeners and listeners already in the list are ignored.
            scrollListeners.add(listener);
        }
    }

    private void layoutContent(int delta) {
        if (contentView == null) {
            return;
        }
        BLLog.d("layoutOnScroll: " + delta);
        // Moves the child's top to delta while keeping this layout's full width and height;
        // listeners get only the size of the offset.
        contentView.layout(0, delta, getWidth(), getHeight() + delta);
        if (!BLUtils.isEmpty(scrollListeners)) {
            for (OnScrollListener scrollListener : scrollListeners) {
                scrollListener.onScroll(Math.abs(delta));
            }
        }
    }

    private void settleTo(int distance) {
        if (contentView != null && !animating) {
            BLLog.d("onScrollEnd: " + distance);
            animating = true;
            startAnimation(new SettleAnimation(distance, contentView.getTop()));
        }
    }

    private class SettleAnimation extends Animation {
        private float startPosition;
        private float endPosition;
        private boolean exiting;

        private SettleAnimation(float distance, float offset) {
            startPosition = offset;
            // The content exits when five times the projected stop position is more than a screen
            // height. For example, on a 2000 px screen with the top at 300 and no fling, 1500 is
            // less than 2000, so it returns to 0. With a fling distance of 200, 2500 is more than
            // 2000, so it exits downward to 2000.
            exiting = Math.abs(5 * (distance + offset)) > BLDensity.getScreenHeight();
            if (exiting) {
                if (distance + offset > 0) {
                    endPosition = BLDensity.getScreenHeight();
                } else {
                    endPosition = -BLDensity.getScreenHeight();
                }
            } else {
                endPosition = 0;
            }
            // 200 ms for each full screen height of travel; in the examples above, that gives 30
            // ms back to 0 and 170 ms to exit at 2000.
            long time = (long) (200.0F * Math.abs(endPosition - startPosition) / (float) BLDensity.getScreenHeight());
            BLLog.d("time=" + time + ",from=" + startPosition + ",to=" + endPosition + ",dis=" + distance + ",exit=" + exiting);
            setDuration(time);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend from the start to the end offset.
            float value = endPosition * interpolatedTime + startPosition * (1 - interpolatedTime);
            if (interpolatedTime >= 1.0f) {
                // Cleared before the final layout so that a later settle can start.
                animating = false;
                layoutContent((int) endPosition);
                if (!BLUtils.isEmpty(scrollListeners)) {
                    for (OnScrollListener scrollListener : scrollListeners) {
                        scrollListener.onScroll(endPosition);
                        if (exiting) {
                            scrollListener.onScrollToExit();
                        }
                    }
                }
                // Stops the animation once it has reached its end position.
                cancel();
            } else {
                layoutContent((int) value);
                if (!BLUtils.isEmpty(scrollListeners)) {
                    for (OnScrollListener scrollListener : scrollListeners) {
                        scrollListener.onScroll(value);
                    }
                }
            }
        }
    }

    public interface OnScrollListener {
        void onScroll(float distance);

        void onScrollToExit();
    }

    /**
     * 部分滚动，需要监听移动状态
     */
    public interface PartialScrollListener {
        int STATE_ACCEPT = 2;
        int STATE_NOT_ACCEPT = 3;
        int STATE_DOWN = 1;

        /**
         * 是否可以进行部分滚动
         *
         * @return 该view是否可部分滑动
         */
        boolean isAccept();

        /**
         * @return 部分滚动模块距顶部距离
         */
        int topOffset();


        /**
         * 将touch事件委托给部分滚动模块
         *
         * @param event touch event
         */
        void onTouchDelegate(MotionEvent event);
    }
}
