/*
 * Builds a horizontal comment toolbar entirely in code: a weighted input label, a comment bubble
 * holding an icon and a count badge, and a share button. initView runs from each constructor and
 * adds the children in that order. All three clickable children forward the tapped view to one
 * shared listener, which tells them apart by their ids. updateCommentCount keeps the badge and the
 * input label in step with the stored count.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentToolBarListener;

public class CommentToolBar extends LinearLayout {

    protected FrameLayout mCmtLayout;
    protected FrameLayout mShareLayout;
    protected TextView mCmtCount, mInput;
    /**
     * Set after construction through setListener; until then, taps on the input, bubble and share
     * areas are ignored.
     */
    protected ICommentToolBarListener mListener;
    /**
     * Last count passed to updateCommentCount after clamping, so it is never negative; it starts
     * at 0.
     */
    protected int mCommentCount;

    public CommentToolBar(Context context) {
        super(context);
        initView(context);
    }

    public CommentToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs inside the superclass constructor, so an overriding subclass executes it before its own
     * field initializers; overrides call super first so these views exist before they change them.
     */
    protected void initView(Context context) {
        // 工具栏 线性布局
        this.setBackgroundResource(R.drawable.araapp_feed_comment_toolbar_bg);
        this.setPadding(BLDensity.dp2px(15), 0, BLDensity.dp2px(15), 0);

        mInput = new TextView(context);
        // The ids given to the input, bubble and share views are what the listener compares to
        // decide which one was tapped.
        mInput.setId(R.id.feed_cmt_toolbar_input);
        mInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChildClickListener(v);
                }
            }
        });
        mInput.setPadding(BLDensity.dp2px(12), 0, 0, 0);
        mInput.setBackgroundResource(R.drawable.araapp_feed_comment_btn_bg);
        mInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mInput.setText(R.string.araapp_feed_news_comment);
        mInput.setTextColor(getResources().getColor(R.color.araapp_feed_write_comment_text));
        mInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        Drawable dw = getResources().getDrawable(R.drawable.araapp_feed_comment_pen_write);
        mInput.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
        mInput.setCompoundDrawablePadding(BLDensity.dp2px(6));
        // Zero width with weight 1 lets the input take whatever width remains after the bubble and
        // share areas are measured at wrap content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, BLDensity.dp2px(32));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.weight = 1;
        this.addView(mInput, lp);

        mCmtLayout = new FrameLayout(context);
        mCmtLayout.setId(R.id.feed_cmt_toolbar_bubble);
        mCmtLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChildClickListener(v);
                }
            }
        });
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = BLDensity.dp2px(28);
        this.addView(mCmtLayout, lp);

        mShareLayout = new FrameLayout(context);
        mShareLayout.setId(R.id.feed_cmt_toolbar_share);
        mShareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChildClickListener(v);
                }
            }
        });
        mShareLayout.setPadding(BLDensity.dp2px(3), 0, BLDensity.dp2px(3), 0);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = BLDensity.dp2px(16);
        this.addView(mShareLayout, lp);

        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.araapp_feed_comment_icon_comment);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        // The comment icon is centred in the bubble at a fixed size from dimension resources: as
        // wide as the icon dimension and as tall as the bubble dimension.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_comment_bar_icon),
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_comment_bar_bubble));
        flp.leftMargin = BLDensity.dp2px(3);
        flp.rightMargin = BLDensity.dp2px(3);
        flp.gravity = Gravity.CENTER;
        mCmtLayout.addView(icon, flp);

        mCmtCount = new TextView(context);
        // The badge starts hidden and only appears once updateCommentCount receives a positive
        // count.
        mCmtCount.setVisibility(View.GONE);
        mCmtCount.setBackgroundResource(R.drawable.araapp_feed_comment_badge_bg);
        mCmtCount.setPadding(BLDensity.dp2px(3), 0, BLDensity.dp2px(3), 0);
        mCmtCount.setTextColor(getResources().getColor(R.color.araapp_feed_action_comment_text));
        mCmtCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 15dp left and 8.5dp top offsets place the badge inside the bubble, and since it is
        // added after the icon, the FrameLayout draws it above the icon.
        fp.leftMargin = BLDensity.dp2px(15);
        fp.topMargin = BLDensity.dp2px(8.5f);
        mCmtLayout.addView(mCmtCount, fp);

        ImageView shareIcon = new ImageView(context);
        shareIcon.setImageResource(R.drawable.araapp_feed_comment_icon_repost);
        shareIcon.setScaleType(ImageView.ScaleType.CENTER);
        fp = new FrameLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.araapp_feed_comment_bar_icon),
                getResources().getDimensionPixelOffset(R.dimen.araapp_feed_comment_bar_icon));
        fp.gravity = Gravity.CENTER;
        mShareLayout.addView(shareIcon, fp);
    }

    public void setListener(ICommentToolBarListener listener) {
        mListener = listener;
    }

    /**
     * Clamps negative input to zero, stores it, then shows or hides the badge. For example, -3
     * becomes 0, which hides the badge and switches the input label to the sofa string, while 5
     * shows the badge with whatever text Utils.convertCommentCount(5) returns.
     */
    public void updateCommentCount(int count) {
        if (count < 0) {
            count = 0;
        }
        this.mCommentCount = count;
        if (count > 0) {
            Utils.setViewVisibale(mCmtCount, View.VISIBLE);
            mCmtCount.setText(Utils.convertCommentCount(count));
            // The label is reset here because an earlier zero count may have replaced it with the
            // sofa string.
            mInput.setText(R.string.araapp_feed_news_comment);
        } else {
            Utils.setViewVisibale(mCmtCount, View.GONE);
            mInput.setText(R.string.araapp_feed_news_comment_sofa);
        }
    }

    public int getCommentCount() {
        return mCommentCount;
    }
}
