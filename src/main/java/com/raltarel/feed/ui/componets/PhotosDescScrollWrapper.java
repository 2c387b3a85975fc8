/*
 * The wrapper answers the PartialScrollListener calls. onTouchDelegate takes the gesture's events,
 * isAccept reports whether the current gesture went to the description, and topOffset gives this
 * view's top. The choice is made once per gesture, at ACTION_DOWN, and kept for the moves and up
 * that follow.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.ui.componet.VerticalDragLayout;

/**
 * Holds a photo's description. Its scroll view is at most MAX_ORIGINAL_HEIGHT high; a drag that
 * starts on it while its text is longer than that scrolls the text instead of the whole page.
 */
public class PhotosDescScrollWrapper extends RelativeLayout implements VerticalDragLayout.PartialScrollListener {
    public static final int MAX_ORIGINAL_HEIGHT = BLDensity.dp2px(150);

    private ScrollView scrollView;
    private boolean accept;

    public PhotosDescScrollWrapper(Context context) {
        super(context);
    }

    public void registerScrollView(ScrollView scrollView, PhotoDescLayout descLayout) {
        // Until this runs, scrollView is null and onTouchDelegate ignores every event.
        this.scrollView = scrollView;
        descLayout.registerScrollView(scrollView);
    }

    @Override
    public boolean isAccept() {
        return accept;
    }

    @Override
    public int topOffset() {
        return getTop();
    }

    @Override
    public void onTouchDelegate(MotionEvent event) {
        if (scrollView == null || getVisibility() != VISIBLE) {
            return;
        }
        Rect rect = new Rect();
        scrollView.getGlobalVisibleRect(rect);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down is accepted only inside the scroll view's on-screen rect while it can still
            // scroll up or down, so a text short enough to fit leaves the drag to the page.
            accept = rect.contains((int) event.getRawX(), (int) event.getRawY())
                    && (scrollView.canScrollVertically(1) || scrollView.canScrollVertically(-1));
        }
        if (accept) {
            MotionEvent local = MotionEvent.obtain(event);
            // Screen coordinates are shifted into the scroll view's own: a touch at raw (300,
            // 1200) over a rect with left 0 and top 1000 becomes (300, 200).
            local.setLocation(event.getRawX() - rect.left, event.getRawY() - rect.top);
            scrollView.onTouchEvent(local);
            // The copy came from obtain, so it is handed back once the scroll view has used it.
            local.recycle();
        }
    }
}
