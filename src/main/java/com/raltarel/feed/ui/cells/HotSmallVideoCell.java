/*
 * Builds a feed cell for a small-video strip as a white vertical column of four parts. From top to
 * bottom these are a gap, a header with a tappable channel title and arrow on the left and the
 * inherited dislike control on the right, the HotSmallVideoPage, and a bottom gap. Tapping the
 * channel title asks the page to open the small-video channel, and each non-null update hands the
 * item to the page. The cell drops its own clickable state and click listener on attach, so only
 * its children react to taps.
 */
package com.raltarel.feed.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;
import com.raltarel.feed.ui.componets.HotSmallVideoPage;

public class HotSmallVideoCell extends BaseCell {

    /**
     * Shows the item's videos; both updateItem and the channel-title click go through it.
     */
    private HotSmallVideoPage smallVideoPage;
    /**
     * Header group of the channel title and arrow; it is the click target wired in init.
     */
    private LinearLayout mChannelLayout;

    public HotSmallVideoCell(@NonNull Context context) {
        super(context);
        // 热点小视频频道前面有padding去掉分割线
        setDividerVisibility(View.INVISIBLE);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Done on each attach, after super, so it overrides whatever clickable state and listener
        // the base class had set up to that point.
        setClickable(false);//去除父类clickable
        setOnClickListener(null);//去除父类click
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // Clears any padding the base class applied so the gaps reach the cell's edges.
        setPadding(0, 0, 0, 0);

        LinearLayout rootView = new LinearLayout(context);
        rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        rootView.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(0, 0);
        rootParams.width = LayoutParams.MATCH_PARENT;
        rootParams.height = LayoutParams.WRAP_CONTENT;
        addView(rootView, rootParams);

        //分割线 10dp F4F5F6背景色
        View gapView = new View(context);
        gapView.setBackgroundColor(Color.parseColor("#F4F5F6"));
        LinearLayout.LayoutParams gapParams = new LinearLayout.LayoutParams(0, 0);
        gapParams.width = LayoutParams.MATCH_PARENT;
        gapParams.height = BLDensity.dp2px(10);
        rootView.addView(gapView, gapParams);

        //标题区域
        RelativeLayout headerView = new RelativeLayout(context);
        headerView.setGravity(Gravity.CENTER_VERTICAL);
        headerView.setPadding(BLDensity.dp2px(15), BLDensity.dp2px(10), BLDensity.dp2px(15), BLDensity.dp2px(10));
        LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(0, 0);
        headParams.width = LayoutParams.MATCH_PARENT;
        headParams.height = LayoutParams.WRAP_CONTENT;
        rootView.addView(headerView, headParams);

        mChannelLayout = new LinearLayout(context);
        mChannelLayout.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams channelParams = new RelativeLayout.LayoutParams(0, 0);
        channelParams.width = LayoutParams.WRAP_CONTENT;
        channelParams.height = LayoutParams.WRAP_CONTENT;
        headerView.addView(mChannelLayout, channelParams);

        TextView tvChannelTitle = new TextView(context);
        tvChannelTitle.setText(getResources().getString(R.string.araapp_feed_hot_smallvideo_view_title));
        tvChannelTitle.setTextColor(Color.parseColor("#FF333333"));
        tvChannelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(14));

        LinearLayout.LayoutParams channelTxtParams = new LinearLayout.LayoutParams(0, 0);
        channelTxtParams.width = LayoutParams.WRAP_CONTENT;
        channelTxtParams.height = LayoutParams.WRAP_CONTENT;
        mChannelLayout.addView(tvChannelTitle, channelTxtParams);

        ImageView iconArrow = new ImageView(context);
        iconArrow.setImageResource(R.drawable.araapp_feed_hot_small_video_arrow);
        LinearLayout.LayoutParams channelImgParams = new LinearLayout.LayoutParams(0, 0);
        channelImgParams.width = BLDensity.dp2px(4.7f);
        channelImgParams.height = BLDensity.dp2px(8.3f);
        channelImgParams.leftMargin = BLDensity.dp2px(5);
        mChannelLayout.addView(iconArrow, channelImgParams);


        LinearLayout dislikeLayout = new LinearLayout(context);
        dislikeLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams dislikesParams = new RelativeLayout.LayoutParams(0, 0);
        dislikesParams.width = LayoutParams.WRAP_CONTENT;
        dislikesParams.height = LayoutParams.WRAP_CONTENT;
        // Pins the dislike column to the header's right, while the channel group stays at the left
        // by default.
        dislikesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headerView.addView(dislikeLayout, dislikesParams);
        mDislike.setPadding(BLDensity.dp2px(2), 0, 0, BLDensity.dp2px(9));
        // mDislike comes from the base class and is reparented here; Android's addView requires it
        // to have no parent at this point.
        dislikeLayout.addView(mDislike);

        smallVideoPage = new HotSmallVideoPage(context);
        LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(0, 0);
        videoParams.width = LayoutParams.MATCH_PARENT;
        videoParams.height = LayoutParams.WRAP_CONTENT;
        rootView.addView(smallVideoPage, videoParams);

        View gapView2 = new View(context);
        gapView2.setBackgroundColor(Color.parseColor("#F4F5F6"));
        LinearLayout.LayoutParams gapParams2 = new LinearLayout.LayoutParams(0, 0);
        gapParams2.width = LayoutParams.MATCH_PARENT;
        gapParams2.height = BLDensity.dp2px(10);
        // The bottom gap sits 12dp below the page, unlike the top gap, which has no margin.
        gapParams2.topMargin = BLDensity.dp2px(12);
        rootView.addView(gapView2, gapParams2);

        // init dereferences mChannelLayout, and its listener calls smallVideoPage, so both must be
        // built first.
        init();
    }

    /**
     * Public and callable again; a second call just replaces the channel click listener.
     */
    public void init() {
        mChannelLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                smallVideoPage.start2SmallVideoChannel();
            }
        });
    }

    @Override
    public void updateItem(FeedItem item) {
        super.updateItem(item);

        // A null item still reaches super.updateItem but leaves the page's data unchanged.
        if (item != null) {
            smallVideoPage.setData(item);
        }

    }
}
