/*
 * Photo-viewer caption: a row with the index, the total and an optional tag, followed by a
 * description. The description's first line starts after that row because the text is prefixed
 * with enough spaces to cover the row's width. After setText, the next measure pass with a
 * positive height resizes the registered ScrollView to this layout's height, capped at
 * PhotosDescScrollWrapper.MAX_ORIGINAL_HEIGHT, and scrolls it to the top. init inflates the views
 * from XML, while inflate(ViewGroup) builds a tree in code under a given parent and repoints the
 * same fields at it. registerScrollView must come before setText for the reset and resize to
 * happen.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

public class PhotoDescLayout extends RelativeLayout {

    private Context         context;
    /**
     * Set only through registerScrollView. While null, setText and onMeasure skip all scrolling
     * and resizing.
     */
    private ScrollView      scrollView;
    private LinearLayout    preDescLayout;
    private TextView        indexView;
    private TextView        sumView;
    private TextView        tagView;
    private TextView        descView;
    /**
     * Set by setText and cleared by the first onMeasure that sees a positive height, so the resize
     * happens once per text change.
     */
    private boolean         needsScroll;


    public PhotoDescLayout(Context context) {
        super(context);
        init(context);
    }

    public PhotoDescLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoDescLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Caches children of the inflated XML layout. A missing id leaves its field null, and setText
     * then throws NullPointerException.
     */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.araapp_feed_photos_description, this);
        indexView = (TextView) findViewById(R.id.txt_photos_index);
        descView = (TextView) findViewById(R.id.txt_photos_desc);
        sumView = (TextView) findViewById(R.id.txt_photos_sum);
        tagView = (TextView) findViewById(R.id.txt_photos_tag);
        preDescLayout = (LinearLayout) findViewById(R.id.layout_photos_preDesc);

    }

    /**
     * Builds the caption inside parent rather than inside this view and replaces the references
     * taken in init. From then on setText writes to these new views, and the inflated ones keep
     * their old text. The description overlays the row by aligning to its left and top edges,
     * which is why setText pads it with spaces.
     */
    public View inflate(ViewGroup parent) {
        Context context = getContext();
        RelativeLayout root = new RelativeLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        parent.addView(root, layoutParams);

        preDescLayout = new LinearLayout(context);
        // The id is needed because the description's ALIGN_LEFT and ALIGN_TOP rules refer to it.
        preDescLayout.setId(R.id.layout_photos_preDesc);
        preDescLayout.setOrientation(LinearLayout.HORIZONTAL);
        preDescLayout.setPadding(BLDensity.dp2px(0), BLDensity.dp2px(0), BLDensity.dp2px(3), BLDensity.dp2px(0));
        LayoutParams preDescParams = new RelativeLayout.LayoutParams(0, 0);
        preDescParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        preDescParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        root.addView(preDescLayout, preDescParams);

        indexView = new TextView(context);
        indexView.setGravity(Gravity.CENTER_VERTICAL);
        indexView.setTextColor(ContextCompat.getColor( context, R.color.araapp_feed_white ));
        indexView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.araapp_feed_photos_description_text_size));
        LinearLayout.LayoutParams indexViewParams = new LinearLayout.LayoutParams(0, 0);
        indexViewParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        indexViewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        preDescLayout.addView(indexView, indexViewParams);

        sumView = new TextView(context);
        sumView.setGravity(Gravity.CENTER_VERTICAL);
        sumView.setTextColor(ContextCompat.getColor( context, R.color.araapp_feed_white ));
        sumView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.araapp_feed_photos_description_small_text_size));
        LinearLayout.LayoutParams sumViewParams = new LinearLayout.LayoutParams(0, 0);
        sumViewParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        sumViewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        preDescLayout.addView(sumView, sumViewParams);

        tagView = new TextView(context);
        tagView.setBackgroundResource(R.drawable.araapp_feed_white_bound_bg);
        tagView.setGravity(Gravity.CENTER);
        tagView.setPadding(BLDensity.dp2px(5), BLDensity.dp2px(0), BLDensity.dp2px(5), BLDensity.dp2px(0));
        tagView.setTextColor(ContextCompat.getColor( context, R.color.araapp_feed_photo_dark_desc ));
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.araapp_feed_photos_description_small_text_size));
        // Hidden until setText receives a non-empty tag.
        tagView.setVisibility(GONE);
        LinearLayout.LayoutParams tagViewParams = new LinearLayout.LayoutParams(0, 0);
        tagViewParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tagViewParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tagViewParams.gravity = Gravity.CENTER_VERTICAL;
        tagViewParams.leftMargin = BLDensity.dp2px(6);
        tagViewParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_dp_2);
        tagViewParams.topMargin = getResources().getDimensionPixelSize(R.dimen.araapp_feed_dp_1);
        preDescLayout.addView(tagView, tagViewParams);


        descView = new TextView(context);
        descView.setGravity(Gravity.CENTER_VERTICAL);
        // Adds 3 dp of extra spacing per line and keeps the current multiplier.
        descView.setLineSpacing( getResources().getDimension(R.dimen.araapp_feed_dp_3), descView.getLineSpacingMultiplier() );
        descView.setTextColor(ContextCompat.getColor( context, R.color.araapp_feed_photo_dark_desc));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.araapp_feed_photos_description_text_size));

        RelativeLayout.LayoutParams lpDescView = new
                RelativeLayout.LayoutParams(0, 0);
        lpDescView.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lpDescView.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lpDescView.addRule(RelativeLayout.ALIGN_LEFT, R.id.layout_photos_preDesc);
        lpDescView.addRule(RelativeLayout.ALIGN_TOP, R.id.layout_photos_preDesc);
        root.addView(descView, lpDescView);

        return root;
    }

    public void registerScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void setText(int index, int sum, String tag, String text) {
        // For example, index 3 and sum 12 show "3" then "/12"; the index is not checked against
        // the sum.
        indexView.setText(String.valueOf(index));
        sumView.setText("/" + sum);
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            tagView.setText(tag);
        }

        if (scrollView != null) {
            // Each new caption starts at the top of the scroll view.
            scrollView.scrollTo(0, 0);
        }
        if (TextUtils.isEmpty(text)) {
            descView.setVisibility(GONE);
        } else {
            // indent the description by spaces so it starts after the index/sum/tag row
            preDescLayout.measure(0, 0);
            int w = preDescLayout.getMeasuredWidth();
            Paint paint = descView.getPaint();
            // Converts the width to a count of spaces, rounded to the nearest: a 90 px row with 6
            // px spaces gives 90 / 6 + 0.5 = 15.5, truncated to 15. In the tree built by inflate,
            // the row's 3 dp right padding is part of that width.
            w = (int) ((float) w / paint.measureText(" ") + 0.5f);

            StringBuilder sb = new StringBuilder();
            while (w > 0) {
                sb.append(" ");
                w--;
            }
            sb.append(text);
            descView.setVisibility(VISIBLE);
            descView.setText(sb.toString());
        }
        // Marks the next onMeasure to resize the scroll view.
        needsScroll = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsScroll && scrollView != null) {
            int mh = getMeasuredHeight();
            // A zero height leaves needsScroll set, so the resize waits for a later pass that
            // measures real content.
            if (mh <= 0) return;
            // Both branches yield the smaller of the measured height and the cap. With a 300 px
            // cap, a measured 500 px gives 300 px and a measured 200 px gives 200 px.
            int h = getMeasuredHeight() > PhotosDescScrollWrapper.MAX_ORIGINAL_HEIGHT ? PhotosDescScrollWrapper.MAX_ORIGINAL_HEIGHT : Math.min(
                    mh, PhotosDescScrollWrapper.MAX_ORIGINAL_HEIGHT);
            // The height goes into the scroll view's existing layout params object in place.
            scrollView.getLayoutParams().height = h;
            scrollView.scrollTo(0, 0);
            BLLog.d("Desc", "onMeasure: " + descView.getMeasuredHeight());
            needsScroll = false;
        }
    }

}
