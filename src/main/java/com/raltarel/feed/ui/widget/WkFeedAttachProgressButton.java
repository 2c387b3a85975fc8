/*
 * Custom view that shows download progress as a blue rounded fill growing from the left over a
 * translucent grey background, starting from an outlined idle look. setProgress stores the value,
 * swaps the background to the grey drawable and invalidates, so onDraw paints a fill proportional
 * to progress. At the maximum the solid blue drawable also becomes the background. initState
 * returns to the outlined look with progress 0, and every background swap goes through
 * setBackgroundCompat so the padding survives.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

// 下载进度按钮
public class WkFeedAttachProgressButton extends View {

    private int progress;

    private int maxProgress = 100;

    private int minProgress = 0;

    private GradientDrawable progressDrawable;

    private GradientDrawable progressDrawableBg;

    private Drawable normalDrawable;

    private float cornerRadius;

    public WkFeedAttachProgressButton(Context context) {
        super(context);
        init(context, null);
    }

    public WkFeedAttachProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WkFeedAttachProgressButton(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The radius has to be set before the get*Drawable factories run, because each one applies
        // cornerRadius while building its drawable.
        cornerRadius = (float) 10.0;
        progressDrawable = getProgressDrawable();
        progressDrawableBg = getProgressDrawableBg();
        normalDrawable = getNormalDrawable();
        progressDrawable.setCornerRadius(cornerRadius);
        progressDrawableBg.setCornerRadius(cornerRadius);
        setBackgroundCompat(normalDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn only for values above 0 and up to 100, so progress 0 (after initState)
        // or a value past the maximum leaves just the background. Example: progress 40 on a
        // 200px-wide view gives f = 0.4 and a fill 80px wide.
        if (progress > minProgress && progress <= maxProgress) {
            float f = (float) getProgress() / (float) maxProgress;
            float mWidth = getMeasuredWidth();
            mWidth *= f;
            progressDrawable.setBounds(0, 0, (int) mWidth, getMeasuredHeight());
            progressDrawable.draw(canvas);
            // At 100 the fill already covers the full width, and the solid drawable is also made
            // the background.
            if (progress == maxProgress) {
                setBackgroundCompat(progressDrawable);
            }
        }
        super.onDraw(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Values of 5 or below, including 0 and negatives, are raised to 5, so after this call
        // onDraw always paints at least a 5% fill.
        if (this.progress <= 5) {
            this.progress = 5;
        }
        // Switching to the grey background on each call replaces a solid background left over from
        // an earlier 100.
        setBackgroundCompat(progressDrawableBg);
        invalidate();
        if (this.progress == maxProgress) {
            setBackgroundCompat(progressDrawable);
        }
    }

    public int getProgress() {
        return progress;
    }

    @SuppressWarnings("deprecation")
    private void setBackgroundCompat(Drawable drawable) {
        // setBackgroundDrawable can replace the view's padding with the drawable's own padding, so
        // the current padding is captured first and restored afterwards.
        int pL = getPaddingLeft();
        int pT = getPaddingTop();
        int pR = getPaddingRight();
        int pB = getPaddingBottom();
        setBackgroundDrawable(drawable);
        setPadding(pL, pT, pR, pB);
    }

    public void initState() {
        setBackgroundCompat(normalDrawable);
        // With progress 0 the range check in onDraw skips the fill, leaving only the outlined
        // background.
        progress = 0;
    }

    private Drawable getNormalDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(2, Color.argb(0xff, 0x02, 0x85, 0xf0));
        return drawable;
    }

    private GradientDrawable getProgressDrawableBg() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(Color.argb(0x64, 0xa0, 0xa0, 0xa0));
        return drawable;
    }

    private GradientDrawable getProgressDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(Color.argb(0xff, 0x02, 0x85, 0xf0));
        return drawable;
    }

    public void setDownloadIngBg() {
        setBackgroundCompat(progressDrawableBg);
    }
}
