/*
 * Stacks an article web view above a comment RecyclerView inside one frame and scrolls them as one
 * continuous page. Any gesture that moves past twice the touch slop is intercepted and fed to a
 * GestureDetector. For each delta, onLayoutScroll then scrolls the page content, slides both
 * children through relayout, or scrolls the list. Flings replay the same method frame by frame
 * through FlingAnimation. relayout writes positions into both children's LayoutParams topMargin so
 * later layout passes keep them. registerChildren must run before size, touch, page or height
 * callbacks, since most of those paths use the children and params it stores. Each height callback
 * refreshes the scroll bar.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLStringUtil;
import com.raltarel.core.ui.componet.FlingToDistance;

import org.json.JSONObject;

public class DetailWrapperLayout extends FrameLayout implements DetailRecyclerView.OnInitialFinishedListener {
    /**
     * TOUCH_NONE until the current gesture moves beyond touchSlop, then TOUCH_SCROLL for the rest
     * of it; reset on each ACTION_DOWN.
     */
    private static final int TOUCH_NONE = 1;
    private static final int TOUCH_SCROLL = 2;

    private int touchState = TOUCH_NONE;
    private PointF lastTouchPoint = new PointF();
    private int touchSlop;
    private FlingAnimation flingAnimation = new FlingAnimation();
    /**
     * Turns a fling velocity into the distance and duration handed to startFling.
     */
    private FlingToDistance flingToDistance;
    /**
     * True from startFling until FlingAnimation ends or is cancelled; while set, new flings are
     * ignored and ACTION_UP leaves the bar visible.
     */
    private boolean flinging;

    private ArticleBottomView bottomView;
    private AritcleWebView webView;
    private DetailRecyclerView recyclerView;

    private WkScrollBar scrollBar;
    /**
     * These are the children's live params; their height and topMargin are edited in place so the
     * next FrameLayout pass reproduces the current arrangement.
     */
    private LayoutParams webLayoutParams, recyclerLayoutParams, scrollBarLayoutParams;

    private int commentScrollY;// 进入评论列表前WebView的滚动位置

    public DetailWrapperLayout(Context context) {
        super(context);
        init(context);
    }

    public DetailWrapperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailWrapperLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        flingToDistance = new FlingToDistance(context);
    }

    //处理正文和评论的左右滑动
    public void toggleCommentList() {
        // Stops any fling first, so its remaining frames do not fight the switch animation.
        cancelEdgeFling();
        if (bottomView.isCommentInScreen()) {
            //在评论中，切换到原文
            animateLayoutTo(0, true);//webLayout从评论列表切换到最顶部
            webView.scrollTo(0, commentScrollY);//webView滚动到进入评论界面前的位置
            recyclerView.scrollToPosition(0);//recycler滚动到最顶部
        } else {
            //在原文中，切换到评论列表
            bottomView.showCommentList();
            commentScrollY = webView.getScrollY();
            animateLayoutTo(-webLayoutParams.height, false);//把webLayout的顶部滚动到屏幕外
        }
    }

    //从原文中，切换到评论列表
    public void showCommentList() {
        bottomView.showCommentList();
        // Runs only while the web view is not yet fully above the frame, so a repeat call does not
        // overwrite commentScrollY with the scroll of a hidden page.
        if (webView.getTop() > -webLayoutParams.height) {
            commentScrollY = webView.getScrollY();
            animateLayoutTo(-webLayoutParams.height, false);//把webLayout的顶部滚动到屏幕外
        }
    }

    //把webView的起始位置移动到指定的的起始位置，从评论到原文。或者从原文到评论
    private void animateLayoutTo(final int top, final boolean isCommentMode) {
        // The animation is attached to the web view only as a clock; each frame moves both
        // children through relayout. With isCommentMode true, the branch used when leaving the
        // comments, top is ignored and the web view slides from -height to 0: at time 0.5 with
        // height 1600, y is -800. Otherwise y runs from 0 to top, and the last frame scrolls the
        // page to getScrollBottom, so the article's end sits directly above the list.
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Frames at time 0 change nothing.
                if (interpolatedTime <= 0) {
                    return;
                }
                if (isCommentMode) {
                    int y = (int) (webLayoutParams.height * (interpolatedTime - 1));
                    relayout(y, true);
                } else {
                    int y = (int) (top * Math.min(1, interpolatedTime));
                    relayout(y, false);
                    if (interpolatedTime >= 1) {
                        int scrollY = webView.getScrollBottom();
                        webView.scrollTo(0, scrollY);
                    }
                }
            }
        };
        // MAX_VALUE makes getViewedPercent report 100 once the layout has switched.
        maxScrolledY = Integer.MAX_VALUE;
        animation.setDuration(200);
        webView.startAnimation(animation);
    }

    public void registerChildren(AritcleWebView webView, ArticleBottomView bottomView) {
        this.webView = webView;
        this.bottomView = bottomView;
        recyclerView = bottomView.getListView();
        recyclerView.setInitialFinishedListener(this);

        // The children must already be attached to this FrameLayout, since their params are cast
        // to FrameLayout.LayoutParams.
        webLayoutParams = (LayoutParams) this.webView.getLayoutParams();
        recyclerLayoutParams = (LayoutParams) recyclerView.getLayoutParams();

        // The bar is created only once, so a second registerChildren call rebinds the children
        // without adding another bar.
        if (scrollBar == null) {
            scrollBar = new WkScrollBar(getContext());
            scrollBar.setVisibility(GONE);
            scrollBarLayoutParams = new LayoutParams(BLDensity.dp2px(4), BLDensity.dp2px(60));
            scrollBarLayoutParams.gravity = Gravity.RIGHT;
            addView(scrollBar, scrollBarLayoutParams);
        }

        // Posted so the frame's measured height is available. Both children get a full-frame
        // height and the list starts just below the frame. Only the params objects are written
        // here; no layout is requested.
        post(new Runnable() {
            @Override
            public void run() {
                BLLog.d("onLayout OnChanged");
                webLayoutParams.height = getMeasuredHeight();
                recyclerLayoutParams.height = getMeasuredHeight();
                recyclerLayoutParams.topMargin = getMeasuredHeight();
                BLLog.d("registerChildren Recycler height:" + recyclerLayoutParams.height);
            }
        });
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Handles only real resizes of an already-sized frame. A child whose height was tracking
        // the old frame height follows the new one; any other height, such as a short page or a
        // short list, is kept. The relayout is posted so it runs after the current pass, reusing
        // the web view's current top.
        if (height > 0 && oldHeight > 0 && height != oldHeight) {
            BLLog.d("onSizeChanged: " + width + "-" + height + "," + oldWidth + "-" + oldHeight);
            if (webLayoutParams.height == oldHeight) {
                webLayoutParams.height = height;
            }
            if (recyclerLayoutParams.height == oldHeight) {
                recyclerLayoutParams.height = height;
            }

            post(new Runnable() {
                @Override
                public void run() {
                    relayout(webView.getTop(), false);
                }
            });
        }
        // bottomView gets the height on every size change, including the first.
        if (bottomView != null) {
            bottomView.setContainerHeight(height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted until both children exist and the list has laid out rows.
        if (ev == null || getChildCount() < 2 || recyclerView.getChildCount() == 0) {
            return false;
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            BLLog.d("=============MotionEvent START=========");
            BLLog.d(getChildrenLocInfos());
            lastTouchPoint.set(ev.getX(), ev.getY());
            // The DOWN event goes to the detector here because onTouchEvent only sees events once
            // interception has started; without it, onScroll would have no gesture start.
            gestureDetector.onTouchEvent(ev);
            touchState = TOUCH_NONE;
            if (touchSlop <= 0) {
                // Twice the static platform touch slop, computed on the first DOWN and reused
                // after that.
                touchSlop = ViewConfiguration.getTouchSlop() * 2;
            }
            // A DOWN during a fling stops it. cancelEdgeFling fades the bar, so it is shown again
            // while the finger is down.
            boolean preFlinging = flinging;
            cancelEdgeFling();
            if (preFlinging) {
                scrollBar.show();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE) {
            float moveY = Math.abs(ev.getY() - lastTouchPoint.y);
            float moveX = Math.abs(ev.getX() - lastTouchPoint.x);
            // Either axis crossing the slop starts interception, so horizontal drags are taken
            // too; only a mainly vertical move also asks ancestors not to intercept.
            if (moveX > touchSlop || moveY > touchSlop) {
                touchState = TOUCH_SCROLL;
                if (moveY > moveX) {
                    requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // From TOUCH_SCROLL on, the gesture goes to onTouchEvent and the children receive
        // ACTION_CANCEL.
        return touchState == TOUCH_SCROLL;
    }

    /**
     * onScroll's distanceY is the old y minus the new y, so negating it gives a positive delta
     * when the finger moves down, matching onLayoutScroll's sign. In onFling, the sign of the
     * distance is taken from velocityY, so a downward fling scrolls like a downward drag.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            onLayoutScroll((int) (-distanceY));
            scrollBar.show();
            return true;
        }

        public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
            int distance = (int) flingToDistance.getSplineFlingDistance((int) velocityY);
            distance = velocityY < 0 ? -distance : distance;
            int duration = flingToDistance.getSplineFlingDuration((int) velocityY);
            startFling(distance, duration);
            return true;
        }
    });

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // The bar fades on release unless a fling has just started; in that case FlingAnimation
        // fades it when the fling ends.
        if (ev.getAction() == MotionEvent.ACTION_UP && !flinging) {
            scrollBar.fade();
        }
        // Consumes every event, so the rest of the gesture stays with this layout.
        return true;
    }

    // deltaY>0 下拉，deltaY<0 上拉
    private void onLayoutScroll(int deltaY) {
        if (deltaY == 0) {
            BLLog.d("layoutOnScroll deltaY=0 RETURN");
            return;
        }
        int bottom = webView.getBottom();
        int webHeight = webLayoutParams.height;
        BLLog.d("layoutOnScroll webBottom=" + bottom + " webHeight=" + webHeight);
        if (deltaY > 0) {
            // pull down
            int edge = webView.getDistanceToEdge(true);
            BLLog.d("layoutOnScroll PULL_DOWN: edge=" + edge);
            if (bottom >= webHeight) {
                // webView未上移，滚动webView内容
                int realDelta = Math.max(-edge, -deltaY);
                BLLog.d("layoutOnScroll WebView ScrollBy:" + realDelta);
                webView.scrollBy(0, realDelta);//webscroll + realDelta
                if (realDelta >= 0) {
                    cancelEdgeFling();
                }
            } else if ((bottom < webHeight && bottom > 0)//webView部分移出屏幕顶部
                    || (recyclerView.isReachTop() && bottom <= 0)//recycler是否到顶部
                    ) {
                // Moves both children down, with top capped at 0; ignoreEdge skips relayout's
                // clamp.
                relayout(Math.min(0, webView.getTop() + deltaY), true);
                maxScrolledY = Integer.MAX_VALUE;
            } else {
                BLLog.d("layoutOnScroll mRecyclerView ScrollBy: " + -deltaY);
                // The list is not at its top, so it takes the pull by scrolling its rows back.
                recyclerView.scrollBy(0, -deltaY);//把下面(非webView的)recycler往下滚动一段距离
            }
        } else {
            // pull up
            int edge = webView.getDistanceToEdge(false);
            BLLog.d("layoutOnScroll PULL_UP: edge=" + edge);
            if (bottom <= 0) {
                BLLog.d("layoutOnScroll mRecyclerView ScrollBy: " + -deltaY);
                recyclerView.scrollBy(0, -deltaY);
                // Ends a fling once the list has no rows left below.
                if (recyclerView.isReachBottom()) {
                    cancelEdgeFling();
                }
            } else if (bottom >= webHeight && edge > 0) {
                int realDelta = Math.min(edge, -deltaY);
                BLLog.d("layoutOnScroll webView ScrollBy: " + realDelta);
                webView.scrollBy(0, realDelta);
                // Records the deepest page scroll for getViewedPercent. Once maxScrolledY is
                // MAX_VALUE this test never passes, so the 100% state sticks.
                if (webView.getScrollY() > maxScrolledY) {
                    maxScrolledY = webView.getScrollY();
                }
            } else {
                // Past the page's end, both children slide up, no further than one frame height
                // above the top; relayout also clamps this when the list is shorter than the
                // frame.
                relayout(Math.max(-getHeight(), webView.getTop() + deltaY), false);
                maxScrolledY = Integer.MAX_VALUE;
            }
        }
        // bottomView hears about scrolling only while the list is at least partly inside the
        // frame.
        if (recyclerView.getTop() < getHeight()) {
            bottomView.onScrolled();
        }
        updateScrollBar();
    }

    /**
     * Places the web view at top and the list directly below it. Unless ignoreEdge is set, a list
     * shorter than the frame limits how far up the pair can go. Example: frame 1600, web view 1600
     * and list 600 clamp top to at least -600, where the list's bottom meets the frame's bottom;
     * top is also capped at 0.
     */
    private void relayout(int top, boolean ignoreEdge) {
        if (!ignoreEdge && recyclerLayoutParams.height < getHeight()) {
            BLLog.d("relayout: original TOP=" + top + " Recycler height:" + recyclerLayoutParams.height);
            top = Math.min(0, Math.max(top, getHeight() - recyclerLayoutParams.height - webLayoutParams.height));
        }

        int bottom = top + webLayoutParams.height;
        BLLog.d("relayout: " + top + "," + bottom);
        webView.layout(0, top, getRight(), bottom);
        // The list is laid out down to at least the frame's bottom, even when its params height is
        // smaller.
        recyclerView.layout(0, bottom, getRight(), Math.max(getHeight(), bottom + recyclerLayoutParams.height));
        webLayoutParams.topMargin = top;
        recyclerLayoutParams.topMargin = bottom;
        webView.invalidate();
        recyclerView.invalidate();
    }

    /**
     * Only acts during a fling. FlingAnimation.cancel clears flinging and the animation, and the
     * bar fades.
     */
    private void cancelEdgeFling() {
        if (flinging) {
            flingAnimation.cancel();
            clearAnimation();
            scrollBar.fade();
            BLLog.d("Cancel AT EDGE");
        }
    }

    /**
     * Ignored while a fling runs or when the duration is 0. The duration is capped, so 5000 ms
     * becomes 3000 ms.
     */
    private void startFling(int dy, int duration) {
        if (!flinging && duration > 0) {
            BLLog.d("****onScrollEnd: distance=" + dy + ",duration=" + duration);
            duration = Math.min(duration, 3000);
            flinging = true;
            flingAnimation.setDuration(duration);
            flingAnimation.setInterpolator(new DecelerateInterpolator(2f));
            flingAnimation.start(dy);
            startAnimation(flingAnimation);
        }
    }

    /**
     * Used as a frame clock: each frame turns the progress gained since the last frame into pixels
     * for onLayoutScroll, so flings pass through the same routing and edge checks as drags.
     * Example: distance 1200 with progress going from 0.25 to 0.40 gives a 180 px step.
     */
    private class FlingAnimation extends Animation {
        private int distance;
        private float lastProgress;

        public void start(int distance) {
            this.distance = distance;
            lastProgress = 0f;
            BLLog.d("animation： " + distance);
        }

        @Override
        protected void applyTransformation(float progress, Transformation t) {
            // Progress that stops increasing cancels the fling instead of applying the same step
            // again.
            if (progress > 0 && progress <= lastProgress) {
                cancel();
                return;
            }
            // Truncation drops fractions each frame, so the steps can add up to slightly less than
            // distance.
            int realDistance = (int) (distance * (Math.min(progress, 1f) - lastProgress));
            onLayoutScroll(realDistance);
            if (progress >= 1f) {
                flinging = false;
                scrollBar.fade();
            }
            lastProgress = progress;
        }

        @Override
        public void cancel() {
            BLLog.d("cancel");
            super.cancel();
            DetailWrapperLayout.this.clearAnimation();
            flinging = false;
        }
    }

    /**
     * When the web view is partly pushed up, the page stays scrolled to its last screen (content
     * height minus view height), so its end stays next to the list. A page shorter than the frame
     * gets a view height that follows the content, until the content exceeds the frame; then the
     * view becomes exactly one frame high.
     */
    public void onWebContentHeightChanged(int webContentHeight) {
        if (webView == null) {
            return;
        }

        BLLog.d("onWebContentHeightChanged: " + getChildrenLocInfos());
        if (!(webView.getBottom() >= webView.getHeight())) {
            BLLog.d("onWebContentHeightChanged WebView scrollToBottom");
            webView.scrollTo(webView.getScrollX(), webContentHeight - webView.getHeight());
        }

        if (webLayoutParams.height < getHeight() && webContentHeight > getHeight()) {
            webLayoutParams.height = getHeight();
            relayout(webView.getTop(), true);
        } else if (webLayoutParams.height < getHeight()) {
            webLayoutParams.height = webContentHeight;
            relayout(webView.getTop(), false);
        }
        updateScrollBar();
    }

    @Override
    public void onInitFinished(int totalHeight) {
        BLLog.d("onInitFinished: " + totalHeight);
        if (totalHeight < getHeight()) {
            if (recyclerLayoutParams.height != totalHeight) {
                recyclerLayoutParams.height = totalHeight;
                relayout(webView.getTop(), true);
            }
        } else {
            if (recyclerLayoutParams.height != getHeight()) {
                recyclerLayoutParams.height = getHeight();
                relayout(webView.getTop(), true);
            }
        }
        BLLog.d("onInitFinished Recycler height:" + recyclerLayoutParams.height);
        updateScrollBar();
    }

    /**
     * Treats the page's content height plus the list's estimated height as one document. The bar
     * is hidden when that document is no more than 1.1 frames tall.
     */
    private void updateScrollBar() {
        int recyclerHeight = recyclerView.getTotalHeight();
        float webContentHeight = webView.getContentHeight();
        float totalHeight = recyclerHeight + webContentHeight;
        //如果内容总高度不超过当前屏幕的1.1倍，则不显示滚动条
        if (totalHeight <= getHeight() * 1.1f) {
            scrollBar.setVisibility(GONE);
            return;
        }

        // Bar length is the frame's share of the document: a 1600 frame over 6400 gives 400 px,
        // but never less than 30 dp.
        int barHeight = Math.max((int) (getHeight() * getHeight() / (float) totalHeight), BLDensity.dp2px(30));
        float top = 0;
        if (webView.getBottom() <= 0) {
            //webView在屏幕外
            top = webContentHeight + recyclerView.getViewedY();
        } else if (webView.getBottom() < webLayoutParams.height) {
            //webView部分移出屏幕顶部
            float dy = webView.getTop() / webView.getScale();
            top = webView.getScrollY() / webView.getScale() - dy;
        } else {
            top = webView.getScrollY() / webView.getScale();
        }
        // Maps the document position onto the frame: 3200 of 6400 in a 1600 frame gives 800.
        top = top * getHeight() / totalHeight;

        scrollBarLayoutParams.height = barHeight;
        if (top + barHeight > getHeight()) {
            top = getHeight() - barHeight;
        }

        int left = scrollBar.getLeft();
        int right = scrollBar.getRight();
        // Placed by calling layout directly, keeping the left and right edges from its last
        // layout.
        scrollBar.layout(left, (int) top, right, (int) (top + barHeight));
    }

    private int maxScrolledY;

    /**
     * MAX_VALUE in maxScrolledY means fully read. Otherwise the viewed height is the deepest page
     * scroll plus the view height, as a share of the scaled content height, rounded. Example: 2000
     * + 1600 over 7200 gives 50.
     */
    public int getViewedPercent() {
        int viewedHeight;
        if (this.maxScrolledY == Integer.MAX_VALUE) {
            viewedHeight = this.maxScrolledY;
        } else {
            viewedHeight = Math.max(this.maxScrolledY, webView.getScrollY()) + webView.getHeight();
        }
        float totalHeight = (int) (webView.getContentHeight() * webView.getScale());
        int result;
        if (viewedHeight >= totalHeight) {
            result = 100;
        } else if (viewedHeight <= 0) {
            result = 0;
        } else {
            result = (int) (0.5f + (viewedHeight * 100) / totalHeight);
        }
        BLLog.d("getViewedPercent: " + result + "%,vH=" + viewedHeight + ",total=" + totalHeight);
        return result;
    }

    /**
     * Builds debug text for the logs; it reads the list's adapter, so one must be set.
     */
    private String getChildrenLocInfos() {
        StringBuilder builder = new StringBuilder();
        builder.append("Locations: ");
        builder.append("H=").append(getHeight()).append(",").append("mH=").append(getMeasuredHeight());
        builder.append("\nWebView[")
                .append("SY=").append(webView.getScrollY())
                .append(",H=").append(webView.getHeight())
                .append(",mH=").append(webView.getMeasuredHeight())
                .append(",CH=").append(webView.getContentHeight())
                .append(",scale=").append(webView.getScale())
                .append(",EDGE=").append(webView.getDistanceToEdge(false))
                .append(",LOC=").append(webView.getTop()).append("~").append(webView.getBottom())
                .append("]");
        builder.append("\nRecycler[")
                .append(recyclerView.getTop()).append("~").append(recyclerView.getBottom())
                .append(",H=").append(recyclerView.getHeight())
                .append(",mH=").append(recyclerView.getMeasuredHeight());
        if (recyclerView.getChildCount() > 0) {
            View lastChild = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            int lastIndex = recyclerView.getChildAdapterPosition(lastChild);
            if (lastIndex < recyclerView.getAdapter().getItemCount() - 1) {
                builder.append(",isBottom=false,lastB=").append(lastChild.getBottom());
            } else {
                builder.append(",isBottom=true,lastB=").append(lastChild.getBottom());
            }
        } else {
            builder.append(",Empty");
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * Set while the older-platform path waits for the page's reply; onNewsCommand acts only while
     * it is set and clears it after one matching reply.
     */
    private boolean waitingHeightFixed;

    /**
     * When the scaled content fits in the frame, the page is asked for body offsetHeight divided
     * by scrollHeight, and resize shrinks the web view by that ratio. KitKat and later receive the
     * ratio in the evaluateJavascript callback. Older versions load a javascript: URL whose script
     * sends the ratio back through a page-side bridge call, which arrives in onNewsCommand. Longer
     * pages get a web view at least one frame high.
     */
    public void onPageFinished() {
        BLLog.d("EVENT_PAGE_FINISHED: " + getChildrenLocInfos());
        if (webView.getContentHeight() * webView.getScale() <= getHeight()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                BLLog.d("evaluateJavascript 1");
                webView.evaluateJavascript("(function() {" +
                        "var percent = window.document.body.offsetHeight / window.document.body.scrollHeight;" +
                        " return percent})()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        onJsResult(value);
                    }

                    public void onJsResult(String value) {
                        BLLog.d("onReceiveValue: " + value);
                        // A result that cannot be parsed falls back to 1.0, which resize ignores.
                        double percent = BLStringUtil.toDouble(value, 1.0);
                        resize(percent);
                    }
                });
                BLLog.d("evaluateJavascript 2");
            } else {
                //处理WebView一屏显示不满问题
                waitingHeightFixed = true;
                StringBuilder builder = new StringBuilder();
                builder.append("var percent = window.document.body.offsetHeight / window.document.body.scrollHeight;");
                builder.append("var message = {'action':'WebViewHeightFixed','params':percent};");
                builder.append("wifikey.newsCommand(message);");
                try {
                    String url = "javascript:(function(){" + builder.toString() + "})()";
                    // Exceptions from loadUrl are swallowed, and waitingHeightFixed stays set.
                    webView.loadUrl(url);
                } catch (Throwable e) {
                }
            }
        } else {
            if (webLayoutParams.height < getHeight()) {
                webLayoutParams.height = getHeight();
                relayout(webView.getTop(),true);
            }

        }
    }

    public void onNewsCommand(Object msgObj) {
        if (waitingHeightFixed) {
            BLLog.d("EVENT_NEWS_COMMAND: " + msgObj);
            if (msgObj instanceof JSONObject) {
                JSONObject msg = (JSONObject) msgObj;
                if (BLStringUtil.isSameIgnoreCase(msg.optString("action"), "WebViewHeightFixed")) {
                    // A missing value gives NaN, which fails both comparisons in resize, so
                    // nothing changes.
                    double percent = msg.optDouble("params");
                    resize(percent);
                    waitingHeightFixed = false;
                }
            }
        }
    }

    /**
     * Only ratios strictly between 0 and 1 shrink the view: a 1600 frame with 0.4 gives a 640 px
     * web view.
     */
    private void resize(double percent) {
        BLLog.d("resize: "+getChildrenLocInfos());
        if (percent > 0 && percent < 1) {
            webLayoutParams.height = (int) (getHeight()*percent);
            relayout(webView.getTop(), false);
        }
    }

}
