package com.raltarel.core.android;

import android.widget.LinearLayout;

public class BLLayout {

    /**
     * Width and height in pixels, or MATCH_PARENT (-1) and WRAP_CONTENT (-2).
     */
    public static LinearLayout.LayoutParams createLinearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }
}
