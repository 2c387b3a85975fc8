/*
 * TextureView that reshapes its measured size to a video aspect ratio according to a numeric
 * resize mode. setAspectRatio and setResizeMode request a layout only when the value changes;
 * onMeasure then adjusts one side, stores the result through setVideoSize and remeasures exactly.
 * isLandscapeVideo and isNeedBlackBg read those stored sizes.
 */
package com.raltarel.video;

import android.content.Context;
import android.view.TextureView;
import android.view.View;

public class VideoTextureView extends TextureView {

    public int currentVideoWidth = 0;
    public int currentVideoHeight = 0;
    private float aspectRatio;
    private int resizeMode;

    /**
     * Resize mode stays 0, which onMeasure handles in its default branch.
     */
    public VideoTextureView(Context context) {
        super(context);
        currentVideoWidth = 0;
        currentVideoHeight = 0;
    }

    public VideoTextureView(Context context, int resizeMode) {
        super(context);
        this.currentVideoWidth = 0;
        this.currentVideoHeight = 0;
        this.resizeMode = resizeMode;
    }

    public boolean isLandscapeVideo() {
        return currentVideoWidth > currentVideoHeight;
    }

    /**
     * Compares the stored video aspect with the parent's measured aspect; within 1 % no black
     * background is needed. A 1920x1080 video in a 1080x608 parent differs by under 0.1 %.
     */
    public boolean isNeedBlackBg() {
        int h = ((View) getParent()).getMeasuredHeight();
        int w = ((View) getParent()).getMeasuredWidth();
        float tempLayoutSize = w / (float) h;
        float tempVideoSize = currentVideoWidth / (float) currentVideoHeight;
        boolean isNeedBlack = true;
        if (Math.abs(tempVideoSize / tempLayoutSize - 1.0f) <= 0.01f) {
            isNeedBlack = false;
        }
        return isNeedBlack;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setVideoSize(int currentVideoWidth, int currentVideoHeight) {
        this.currentVideoWidth = currentVideoWidth;
        this.currentVideoHeight = currentVideoHeight;
    }

    public void setAspectRatio(float aspectRatio) {
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (resizeMode == 3 || aspectRatio <= 0) {
            // Mode 3 keeps the measured size; without an aspect ratio there is nothing to apply.
            return;
        }

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float viewAspectRatio = (float) width / height;
        // Positive when the target shape is wider than the view; a 1080x1080 view with ratio 16/9
        // gives about 0.78.
        float aspectDeformation = aspectRatio / viewAspectRatio - 1;
        if (Math.abs(aspectDeformation) <= 0.01f) {
            // We're within the allowed tolerance.
            return;
        }

        // Mode 1 fits the width, 2 the height, 4 grows a side to fill, 5 fits the width for ratios
        // of 1 or more and the height otherwise, and any other mode shrinks a side to fit inside.
        // For 1080x1080 at 16/9 the default gives 1080x607 and mode 4 gives 1920x1080.
        switch (resizeMode) {
            case 1:
                height = (int) (width / aspectRatio);
                break;
            case 2:
                width = (int) (height * aspectRatio);
                break;
            case 4:
                if (aspectDeformation > 0) {
                    width = (int) (height * aspectRatio);
                } else {
                    height = (int) (width / aspectRatio);
                }
                break;
            case 5:
                if (aspectRatio >= 1.0f) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
            default:
                if (aspectDeformation > 0) {
                    height = (int) (width / aspectRatio);
                } else {
                    width = (int) (height * aspectRatio);
                }
                break;
        }

        // Overwrites the stored video size with the new view size, which isNeedBlackBg and
        // isLandscapeVideo then read.
        setVideoSize(width, height);
        // Apply the aspect ratio to the dimensions determined by the super class.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
