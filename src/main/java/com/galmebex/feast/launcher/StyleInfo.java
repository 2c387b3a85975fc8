/*
 * Plain mutable holder for a shape code, text size and color, and normal and pressed backgrounds.
 */
package com.galmebex.feast.launcher;

import android.graphics.drawable.Drawable;

public class StyleInfo {
    public int mShape;
    public int mTextSize;
    public int mTextColor;
    public Drawable mBackground;
    public Drawable mBackgroundPress;
}
