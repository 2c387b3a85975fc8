/*
 * Draws the header above a related-items list: a bold, centered title with a short bar beneath it,
 * on a white background. All three constructors run the same initView, so the layout is the same
 * whether the view is built in code or inflated with attributes. A vertical LinearLayout inside
 * the frame holds the two children. Top to bottom they take 11dp + 21dp + 3dp + 4dp + 13dp, about
 * 52dp in all.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

public class RelateHeadCell extends FrameLayout {

    public RelateHeadCell(Context context) {
        super(context);
        initView(context);
    }

    public RelateHeadCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RelateHeadCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    protected void initView(Context context) {
        setBackgroundResource(R.color.araapp_feed_white);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(layout, flp);

        TextView textView = new TextView(context);
        // Without font padding, the text is measured by its glyphs alone inside the fixed 21dp
        // height.
        textView.setIncludeFontPadding(false);
        // The size is already in pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX keeps it
        // from being scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_relate_title));
        textView.setTextColor(getResources().getColor(R.color.araapp_feed_title_text));
        textView.setText(R.string.araapp_feed_detail_new_relate_title);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams llpr = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, BLDensity.dp2px(21));
        llpr.topMargin = BLDensity.dp2px(11);
        llpr.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(textView, llpr);

        View divider = new View(context);
        divider.setBackgroundResource(R.drawable.araapp_feed_relate_header_line_bg);
        // A 14dp by 4dp bar centered under the title, drawn by the header-line drawable.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(BLDensity.dp2px(14), BLDensity.dp2px(4));
        llp.topMargin = BLDensity.dp2px(3);
        llp.bottomMargin = BLDensity.dp2px(13);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(divider, llp);
    }
}
