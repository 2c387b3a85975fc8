/*
 * Full-size error overlay on a white background, holding a vertical LinearLayout centred in a
 * FrameLayout with an image above a fixed tip text. Each constructor runs initView, so views built
 * in code or inflated from XML get the same children. No click handling is set here;
 * ArticleDetailView adds the retry listener.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

public class DetailErrorView extends FrameLayout {
    protected LinearLayout mContainer;
    protected TextView mTips;

    public DetailErrorView(Context context) {
        super(context);
        initView(context);
    }

    public DetailErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Protected, so a subclass can override the build or reach mContainer and mTips after it runs.
     */
    protected void initView(Context context) {
        setBackgroundResource(R.color.araapp_feed_white);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(mContainer, lp);

        ImageView loadingimage = new ImageView(context);
        loadingimage.setImageResource(R.drawable.araapp_feed_not_network_loading);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(loadingimage, layoutParams);

        mTips = new TextView(context);
        mTips.setText("页面加载失败，点击重试");
        mTips.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui3));
        // The size is a pixel value from a dimension resource, given as COMPLEX_UNIT_PX so it is
        // applied as is.
        mTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_load_failed));
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Leaves a 14dp gap between the image and the tip text.
        tipsParams.topMargin = BLDensity.dp2px(14);
        tipsParams.gravity = Gravity.CENTER_HORIZONTAL;
        mContainer.addView(mTips, tipsParams);
    }


}
