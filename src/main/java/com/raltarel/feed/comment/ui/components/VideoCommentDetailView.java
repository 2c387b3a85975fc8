/*
 * Stacks a 44dp title bar above a comment detail view that fills the rest of this vertical
 * container. load passes the feed item and the comment straight to the detail view, and both the
 * close button and the back key can hide this container.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.ICommentTitleBarListener;
import com.raltarel.feed.comment.model.CommentItem;
import com.raltarel.feed.model.FeedItem;

/**
 * 用于显示评论的容器
 */
public class VideoCommentDetailView extends LinearLayout {

    /**
     * Created once in initView and used by load and onBackPressed; both depend on initView having
     * run, which every constructor ensures.
     */
    private CommentDetailView commentDetailView;

    public VideoCommentDetailView(Context context) {
        super(context);
        initView(context);
    }

    public VideoCommentDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoCommentDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);
        setOrientation(VERTICAL);
        // 顶部评论title
        CommentTitleBar titleBar = new CommentTitleBar(context);
        titleBar.setListener(new ICommentTitleBarListener() {
                @Override
                public void onChildClickListener(View child) {
                    // Other title bar children are ignored; only the close id hides this
                    // container, and it leaves the detail view's loaded content in place.
                    if (child.getId() == R.id.feed_cmt_titlebar_close) {
                        // 关闭评论
                        setVisibility(GONE);
                    }
                }
            });
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(44)));
        // 内容区域的评论内容
        commentDetailView = new CommentDetailView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(commentDetailView, lp);

    }

    /**
     * 加载评论内容
     */
    public void load(FeedItem feedItem, CommentItem commentItem) {
        BLLog.d("load feedItem:%s, commentItem:%s", feedItem, commentItem);
        commentDetailView.load(feedItem, commentItem);
    }

    /**
     * Always returns true, so the caller treats back as consumed: either the detail view steps
     * back internally or, when it reports it cannot, this container hides itself.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        if (!commentDetailView.onBackPressed()) {
            // 内部无法再返回时隐藏自身
            setVisibility(GONE);
        }
        return true;
    }
}
