/*
 * Builds a comment row in code. A round avatar sits on the left; beside it a column holds the user
 * name with a like control, the comment text, and a row with date, reply and delete labels, plus a
 * floating "+1" label. updateItem binds a CommentItem: avatar, like selection and count without
 * animation, text with an optional first quoted reply, the reply label and spacing. Tapping the
 * like control flips the item's liked flag; refreshLikeState then adjusts the count and plays the
 * animators. Like and delete taps both reach the child listener with the clicked view, and
 * updateItem must run before any tap because the click handler reads mItem.
 */
package com.raltarel.feed.comment.ui.cells;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.BLDate;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.ui.widget.RoundImageView;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.comment.ui.widget.ExpandableTextView;

public class CommentCell extends CommentBaseCell {
    protected RoundImageView mAvatar;
    protected TextView mUserName;
    protected ImageView mLikeIcon;
    protected TextView mLikeView;

    protected LinearLayout mContent;
    protected ExpandableTextView mComment;
    protected TextView mDateView;
    protected TextView mReplyView;
    protected TextView mDeleteView;

    protected RelativeLayout mTimeAndReply;
    protected View mDot;

    protected TextView mLikeAnim;

    /**
     * likeFadeSet fades the "+1" label and iconScaleSet pops the like icon. Both are built once in
     * initView and reused, and a running set is ended before it restarts.
     */
    private AnimatorSet likeFadeSet;
    private AnimatorSet iconScaleSet;

    /**
     * Only the Context constructor is offered; the views come from initView, called by
     * CommentBaseCell's constructor.
     */
    public CommentCell(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        // avatar
        {
            mAvatar = new RoundImageView(context);
            mAvatar.setId(R.id.feed_cmt_avatar);
            // A 36dp square avatar, with margins placing it 15dp from the left edge and 13dp from
            // the top.
            int size = BLDensity.dp2px(36);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = BLDensity.dp2px(15);
            params.topMargin = BLDensity.dp2px(13);
            params.rightMargin = BLDensity.dp2px(9);
            addView(mAvatar, params);
        }

        // content
        {
            mContent = new LinearLayout(context);
            mContent.setId(R.id.feed_cmt_content);
            mContent.setPadding(0, 0, 0, BLDensity.dp2px(4));
            mContent.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Content fills the width to the right of the avatar; this rule depends on the avatar
            // id set above.
            contentParams.addRule(RelativeLayout.RIGHT_OF, mAvatar.getId());
            addView(mContent, contentParams);

            RelativeLayout parent = new RelativeLayout(context);
            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            mContent.addView(parent, parentParams);

            // user name
            {
                mUserName = new TextView(context);
                mUserName.setId(R.id.feed_cmt_nickname);
                mUserName.setSingleLine(true);
                mUserName.setTextColor(0xFF858A94);
                mUserName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                mUserName.setPadding(0, 0, 0, BLDensity.dp2px(5));

                LinearLayout layout = new LinearLayout(context);
                // The id is set before the user name's LEFT_OF rule refers to it, and it is the id
                // the listener receives for like taps.
                layout.setId(R.id.feed_cmt_like);
                layout.setGravity(Gravity.CENTER_VERTICAL);
                layout.setPadding(
                        BLDensity.dp2px(10),
                        BLDensity.dp2px(13),
                        BLDensity.dp2px(15),
                        BLDensity.dp2px(5));

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The user name takes only the width left of the like control, so a long
                // single-line name stops at the control.
                params.addRule(RelativeLayout.LEFT_OF, layout.getId());
                params.topMargin = BLDensity.dp2px(13);
                parent.addView(mUserName, params);

                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // The like control is bottom-aligned with the user name and pinned right; its 13dp
                // top padding matches the name's 13dp top margin.
                params.addRule(RelativeLayout.ALIGN_BOTTOM, mUserName.getId());
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                parent.addView(layout, params);

                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // updateItem and refreshLikeState keep the icon's selection equal to the
                        // liked flag, so flipping the flag makes them differ and refreshLikeState
                        // runs one of its two branches.
                        mItem.setLiked(!mItem.isLiked());
                        refreshLikeState();
                        if (mChildListener != null) {
                            // Called after the local count and animations are updated; v is the
                            // like container, whose id lets the listener tell it from the delete
                            // label.
                            mChildListener.onCellChildClickListener(v, CommentCell.this);
                        }
                    }
                });

                mLikeIcon = new ImageView(context);
                LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                mLikeIcon.setPadding(0, 0, BLDensity.dp2px(2), 0);
                mLikeIcon.setImageResource(R.drawable.araapp_feed_comment_like_selector);
                layout.addView(mLikeIcon, lParams1);

                mLikeView = new TextView(context);
                mLikeView.setSingleLine(true);
                mLikeView.setTextColor(0xFF979FAC);
                mLikeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                lParams1 = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layout.addView(mLikeView, lParams1);
            }

            // comment
            {
                mComment = new ExpandableTextView(context);
                mComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mComment.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui1));
                // Long comments are cut at six lines, with an ellipsis at the end.
                mComment.setMaxLines(6);
                mComment.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                lParams.topMargin = BLDensity.dp2px(4);
                lParams.rightMargin = BLDensity.dp2px(15);
                mContent.addView(mComment, lParams);
            }

            // reply and date
            {
                mTimeAndReply = new RelativeLayout(context);
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // Default spacing is 11dp above and below; updateItem changes the bottom margin to
                // 9dp for comments with replies.
                lParams.topMargin = BLDensity.dp2px(11);
                lParams.rightMargin = BLDensity.dp2px(15);
                lParams.bottomMargin = BLDensity.dp2px(11);
                mContent.addView(mTimeAndReply, lParams);

                mDateView = new TextView(context);
                mDateView.setId(R.id.feed_cmt_date);
                mDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mDateView.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui1));
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mTimeAndReply.addView(mDateView, params);

                mDot = new View(context);
                mDot.setId(R.id.feed_cmt_dot);
                mDot.setBackgroundResource(R.drawable.araapp_feed_comment_reply_dot);
                // The dot and reply label start GONE; updateItem sets the reply label's text and
                // background but not the visibility of either.
                mDot.setVisibility(GONE);
                params = new RelativeLayout.LayoutParams(
                        BLDensity.dp2px(2),
                        BLDensity.dp2px(2)
                );
                params.leftMargin = BLDensity.dp2px(5);
                params.rightMargin = BLDensity.dp2px(5);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.RIGHT_OF, mDateView.getId());
                mTimeAndReply.addView(mDot, params);

                mReplyView = new TextView(context);
                mReplyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mReplyView.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui1));
                mReplyView.setText(R.string.araapp_feed_news_comment_reply);
                mReplyView.setVisibility(GONE);
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.RIGHT_OF, mDot.getId());
                mTimeAndReply.addView(mReplyView, params);

                mDeleteView = new TextView(context);
                // Delete taps are only forwarded; the cell itself changes nothing.
                mDeleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mChildListener != null) {
                            mChildListener.onCellChildClickListener(v, CommentCell.this);
                        }
                    }
                });
                mDeleteView.setId(R.id.feed_cmt_delete);
                mDeleteView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mDeleteView.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui1));
                mDeleteView.setText(R.string.araapp_feed_news_comment_delete);
                mDeleteView.setVisibility(GONE);
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mTimeAndReply.addView(mDeleteView, params);
            }

            // like anim
            {
                mLikeAnim = new TextView(context);
                // The "+1" label starts fully transparent at the cell's top right, 20dp in, and
                // shows only while likeFadeSet runs.
                mLikeAnim.setAlpha(0);
                mLikeAnim.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mLikeAnim.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mLikeAnim.setTextColor(getResources().getColor(R.color.araapp_feed_red_500));
                mLikeAnim.setText("+1");
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.rightMargin = BLDensity.dp2px(20);
                addView(mLikeAnim, params);

                likeFadeSet = new AnimatorSet();
                iconScaleSet = new AnimatorSet();

                // Both fades start together and the fade-out waits 1000 ms. The label rises to
                // full opacity over 600 ms, holds from 600 to 1000 ms, then fades out over 1000 to
                // 1300 ms.
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(mLikeAnim, "alpha", 0, 1);
                fadeIn.setDuration(600);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(mLikeAnim, "alpha", 1, 0);
                fadeOut.setDuration(300);
                fadeOut.setStartDelay(1000);
                likeFadeSet.play(fadeIn).with(fadeOut);

                // The icon grows from 10% to full size on both axes over 300 ms.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mLikeIcon, "scaleX", 0.1f, 1);
                scaleXAnimator.setDuration(300);
                ObjectAnimator scaleYAnimtor = ObjectAnimator.ofFloat(mLikeIcon, "scaleY", 0.1f, 1);
                scaleYAnimtor.setDuration(300);
                iconScaleSet.play(scaleXAnimator).with(scaleYAnimtor);
            }
        }
    }

    @Override
    public void updateItem(CommentItem item) {
        super.updateItem(item);

        BLLog.d("avatar:" + item.getUserAvatar());
        // 图片
        {
            if (item.isEmptyAvatar()) {
                mAvatar.setImageResource(R.drawable.araapp_feed_default_round_head);
            } else {
                BLImageLoader.getInstance().loadImage(item.getUserAvatar(), mAvatar);
            }
        }

        // Syncs the icon's selection with the item without touching the count or playing
        // animations, so a rebind shows the stored state instead of acting like a new like.
        if (mItem.isLiked() && !mLikeIcon.isSelected()) {
            mLikeIcon.setSelected(true);
        } else if (!mItem.isLiked() && mLikeIcon.isSelected()) {
            mLikeIcon.setSelected(false);
        }
        refreshLikeCount();

        // user name, comment and reply
        {
            // Animations still running from a previously bound item are ended before the new
            // content is shown.
            stopAnimators();
            mUserName.setText(item.getUserName());

            String comment = mItem.getContent();
            // Only the first quoted reply is appended. For a comment "ok" and a reply by "Ann"
            // saying "hi", the text becomes "ok//@Ann：hi" with start 4 and name 8. "ok//" and
            // "：hi" get the dark span and "@Ann" the blue one.
            if (mItem.getQuoteReplys() != null && mItem.getQuoteReplys() != null && mItem.getQuoteReplys().size() > 0) {
                CommentItem commentItem = mItem.getQuoteReplys().get(0);
                String comContent = comment + "//";
                int start = comContent.length();
                comContent = comContent + "@" + commentItem.getUserName();
                int name = comContent.length();
                comContent = comContent + "：" + commentItem.getContent();
                SpannableStringBuilder builder = new SpannableStringBuilder(comContent);
                builder.setSpan(new ForegroundColorSpan(0xFF222222), 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFF456695), start, name, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFF222222), name, comContent.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                mComment.setText(builder);
            } else {
                mComment.setText(comment);
            }
            mDateView.setText(Utils.convertCommentTime(mItem.getDate()));
            if (mItem.getReplyCount() > 0) {
                mReplyView.setBackgroundResource(R.drawable.araapp_feed_comment_reply_bg);
                // With replies, the label shows the formatted count plus a suffix, a background
                // and 12dp by 5dp padding. Without replies, padding and background are cleared, so
                // a reused cell drops the earlier styling.
                mReplyView.setText(Utils.convertCommentCount(mItem.getReplyCount()) + "回复");
                mReplyView.setPadding(BLDensity.dp2px(12), BLDensity.dp2px(5), BLDensity.dp2px(12), BLDensity.dp2px(5));
            } else {
                mReplyView.setText("回复");
                mReplyView.setPadding(0, 0, 0, 0);
                mReplyView.setBackgroundResource(0);
            }
        }

        // margin
        {
            // Reuses the params attached in initView; the fallback builds new ones with the same
            // top and right margins.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTimeAndReply.getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.topMargin = BLDensity.dp2px(11);
                params.rightMargin = BLDensity.dp2px(15);
            }

            int marginBottom = BLDensity.dp2px(11);
            if (mItem.getReplyCount() > 0) {
                marginBottom = BLDensity.dp2px(9);
            }
            // setLayoutParams, which requests a new layout, is called only when the bottom margin
            // actually changes.
            if (params.bottomMargin != marginBottom) {
                params.bottomMargin = marginBottom;
                mTimeAndReply.setLayoutParams(params);
            }
        }

        // Runs after the convertCommentTime text set above, so the date view ends up showing this
        // MM-dd HH:mm form of getDate() divided by 1000.
        mDateView.setText(BLDate.makeTimeString(item.getDate() / 1000, "MM-dd HH:mm"));
    }

    /**
     * Called after the liked flag is flipped. Liking selects the icon, adds one to the count and
     * plays both the "+1" fade and the icon pop. Unliking deselects, subtracts one and plays only
     * the pop. If the icon and flag already agree, nothing happens.
     */
    private void refreshLikeState() {
        if (mItem.isLiked() && !mLikeIcon.isSelected()) {
            mLikeIcon.setSelected(true);
            mItem.setLikeCount(mItem.getLikeCount() + 1);
            refreshLikeCount();
            stopAnimators();
            playLikeFade();
            playIconScale();
        } else if (!mItem.isLiked() && mLikeIcon.isSelected()) {
            mLikeIcon.setSelected(false);
            mItem.setLikeCount(mItem.getLikeCount() - 1);
            refreshLikeCount();
            stopAnimators();
            playIconScale();
        }
    }

    private void refreshLikeCount() {
        // A count of 0 or less shows the fixed grey label. A count of 5 shows the formatted count,
        // red when liked and grey otherwise.
        if (mItem.getLikeCount() > 0) {
            mLikeView.setText(Utils.convertCommentCount(mItem.getLikeCount()));
            if (mItem.isLiked()) {
                mLikeView.setTextColor(0xFFFA3D3D);
            } else {
                mLikeView.setTextColor(0xFF979FAC);
            }
        } else {
            mLikeView.setText("赞");
            mLikeView.setTextColor(0xFF979FAC);
        }
    }

    /**
     * end() rather than cancel() makes the animated properties jump to their end values, so the
     * icon is left at full scale, not stuck mid-pop.
     */
    private void stopAnimators() {
        if (likeFadeSet.isRunning()) {
            likeFadeSet.end();
        }

        if (iconScaleSet.isRunning()) {
            iconScaleSet.end();
        }
    }

    private void playLikeFade() {
        if (likeFadeSet.isRunning()) {
            likeFadeSet.end();
        }
        likeFadeSet.start();
    }

    private void playIconScale() {
        if (iconScaleSet.isRunning()) {
            iconScaleSet.end();
        }
        // The pivot is reset to the icon's centre from its measured size on every play; a 24px
        // icon gives a pivot of 12. Before the first measure both values are 0 and the pop grows
        // from the top-left corner.
        mLikeIcon.setPivotX(mLikeIcon.getMeasuredWidth() / 2);
        mLikeIcon.setPivotY(mLikeIcon.getMeasuredHeight() / 2);
        iconScaleSet.start();
    }
}
