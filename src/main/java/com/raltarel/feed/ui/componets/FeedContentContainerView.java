/*
 * Reports vertical scrollability from its topmost visible child. Loading and error views always
 * count as scrollable, and a ListView, RecyclerView or WebView answers for itself. Other children
 * are skipped, and true is returned when no child decides.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class FeedContentContainerView extends FrameLayout {
    public FeedContentContainerView(@NonNull Context context) {
        super(context);
    }

    public FeedContentContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedContentContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Walks from the last child down, since later children draw on top, so the frontmost
        // visible view decides.
        for (int index = getChildCount()- 1; index >=0 ; index--) {
            View child = getChildAt(index);
            if(child.getVisibility() != VISIBLE) {
                continue;
            }

            //显示的是加载中或错误时，视为可滑动
            if (child instanceof DetailErrorView || child instanceof DetailLoadingView) {
                return true;
            }

            if (child instanceof ListView || child instanceof RecyclerView || child instanceof WebView) {
                return child.canScrollVertically(direction);
            }
        }
        return true;
    }

}
