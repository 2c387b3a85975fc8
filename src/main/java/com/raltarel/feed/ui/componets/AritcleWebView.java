/*
 * A web view for article pages that hides its scrollbars and overscroll effect. After a draw, it
 * reports its rendered content height in pixels to the attached component whenever that height has
 * changed. ContentSizeTracker keeps the last values, so repeated draws at the same size send
 * nothing.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.raltarel.core.BLLog;
import com.raltarel.core.msg.Messager;
import com.raltarel.feed.webview.SystemWebView;

public class AritcleWebView extends SystemWebView {

    private ContentSizeTracker tracker = new ContentSizeTracker();

    public AritcleWebView(Context context) {
        super(context);
        initSettings();
    }

    public AritcleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public AritcleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    private void initSettings() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A message goes out only when the integer pixel height differs from the last one stored
        // and a component is attached.
        if (tracker.update(getContentHeight(), getScale()) && mAttachedComponent != null) {
            Messager.sendTo(mAttachedComponent, 58202102, tracker.pixelHeight, 0);
        }
    }

    public int getDistanceToEdge(boolean top) {
        if (top) {
            return getScrollY();
        } else {
            // Distance left to the bottom: with content 2000 px, a view height of 800 and scrollY
            // 300, the result is 1200 - 300 = 900.
            return getScrollBottom() - getScrollY();
        }
    }

    public int getScrollBottom() {
        return (int) (getContentHeight() * getScale() - getHeight());
    }

    private static class ContentSizeTracker {
        private float contentHeight;
        private float scale;
        private int pixelHeight;

        public boolean update(float contentHeight, float scale) {
            boolean ret = false;
            // Values are stored only when the pixel height changes. For example, 1000 at scale 2.0
            // gives 2000; a later scale of 2.0004 gives 2000.4, cut to 2000, so nothing is stored
            // or sent.
            if (this.contentHeight != contentHeight || this.scale != scale) {
                int pxHeight = (int) (contentHeight * scale);
                if (pxHeight != pixelHeight) {
                    BLLog.d("valueAndJudge: " + pixelHeight + "-->" + pxHeight);
                    this.scale = scale;
                    this.contentHeight = contentHeight;
                    this.pixelHeight = pxHeight;
                    ret = true;
                }
            }

            return ret;
        }
    }
}
