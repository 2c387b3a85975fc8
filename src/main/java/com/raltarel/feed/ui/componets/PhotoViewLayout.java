/*
 * A frame that hosts the PhotoView and the loading overlay in PhotoDetailPage, and differs from
 * FrameLayout only in how it intercepts touch events.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class PhotoViewLayout extends FrameLayout {
    public PhotoViewLayout(@NonNull Context context) {
        super(context);
    }

    public PhotoViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any Throwable from the default interception is swallowed and the result stays false, so
        // the event is not intercepted and goes on to the children instead of crashing.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {}
        return result;
    }
}
