/*
 * Makes a top bar reach up under the status bar. After each measure it forces a top padding equal
 * to the status bar height and sets its layout height to that plus the top bar dimension. It then
 * pulls itself up with an equal negative top margin, so the background fills the status bar area
 * while the content stays below it.
 */
package com.galmebex.feast.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.Utilities;

public class TopbarLayout extends LinearLayout {

    public TopbarLayout(Context context, AttributeSet attr) {
        super(context, attr);
        attr.getAttributeResourceValue(null, "minHeight", -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int statusBarHeight = Utilities.getStatusBarHeight(getContext());
        // setPadding also resets left, right and bottom padding to zero.
        if (getPaddingTop()!=statusBarHeight) {
            setPadding(0, statusBarHeight, 0, 0);
        }
        int topbarHeight = getResources().getDimensionPixelSize(R.dimen.phone_dial_topbar_height);
        // For example, a 24px status bar and a 56px bar dimension give a height of 80px and a top
        // margin of -24px.
        if (getMeasuredHeight()!= (statusBarHeight+topbarHeight)){
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height=statusBarHeight+topbarHeight;
            setLayoutParams(layoutParams);
        }
        MarginLayoutParams layoutParams= (MarginLayoutParams) getLayoutParams();
        if (layoutParams.topMargin!=-statusBarHeight){
            layoutParams.topMargin=-statusBarHeight;
        }
    }
}
