/*
 * Small label that shows a photo count such as "3图", with a 10dp picture icon on its left, over
 * the same background resource the video time badge uses. All three constructors end in the
 * three-argument one, which applies the styling in code. setPhotoSum hides the view for counts of
 * zero or below.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

public class WkFeedPhotoSumTextView extends TextView {
    public WkFeedPhotoSumTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(getResources().getColor(R.color.araapp_feed_white));
        setGravity(Gravity.CENTER_VERTICAL);
        Drawable drawable = context.getResources().getDrawable(R.drawable.araapp_feed_picture_icon);
        int iconSize = BLDensity.dp2px(10f);
        // setCompoundDrawables uses the drawable's bounds as they are, so the icon is sized to
        // 10dp here first.
        drawable.setBounds(0, 0, iconSize, iconSize);
        setCompoundDrawables(drawable, null, null, null);
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time_mid));
        int paddingLeftRight = getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_video_time_left_right);
        setPadding(paddingLeftRight, 0, paddingLeftRight, 0);
        setBackgroundResource(R.drawable.araapp_feed_video_time_bg);
    }

    public WkFeedPhotoSumTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WkFeedPhotoSumTextView(Context context) {
        this(context, null);
    }

    public void setPhotoSum(int sum) {
        // Example: 3 shows "3图". A count of 0 or below hides the view with GONE, so it takes no
        // layout space.
        if (sum > 0) {
            setText(String.valueOf(sum) + "图");
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
