/*
 * Builds a video detail page as a frame holding a vertical stack (player on top, VideoBottomView
 * below) with a CommentEditView overlay added last so it draws above both. The player is either
 * created here, sized from screen width, or handed in by the caller; a handed-in player is never
 * configured, started or stopped here, only paused, resumed and queried. Comment toolbar taps and
 * edit-view callbacks come back through the two listener interfaces and are routed to the overlay
 * or to the bottom view's comment list. load is expected before the lifecycle calls, since it
 * feeds the bottom view its item.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.account.BLAccountManager;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentListener;
import com.raltarel.feed.comment.ICommentToolBarListener;
import com.raltarel.feed.comment.ui.components.CommentEditView;
import com.raltarel.feed.comment.ui.components.CommentToolBar;
import com.raltarel.feed.model.VideoItem;
import com.raltarel.video.VideoView;

public class VideoDetailView extends FrameLayout implements ICommentListener, ICommentToolBarListener {

    /**
     * Width-to-height ratio for a player created here; a 1080-pixel-wide screen gives a height of
     * (int)(1080 / 1.78) = 606.
     */
    protected static final float IMG_RATIO = 1.78f;

    private VideoView videoView;
    private VideoBottomView bottomView;
    private CommentToolBar commentToolBar;
    private CommentEditView commentEditView;
    /**
     * Set when the caller supplied the player; load and onDestroy then leave its playback alone.
     */
    private boolean externalVideo;

    public VideoDetailView(Context context) {
        super(context);
        initView(context, null);
    }

    public VideoDetailView(Context context, VideoView videoView) {
        super(context);
        initView(context, videoView);
    }

    private void initView(Context context, VideoView videoView) {
        setBackgroundResource(R.color.araapp_framework_white_color);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(linearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        if (videoView == null) {
            float width = BLDensity.getScreenWidth();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) (width / IMG_RATIO));
            this.videoView = new VideoView(context);
            this.videoView.setLayoutParams(params);
        } else {
            externalVideo = true;
            this.videoView = videoView;
        }
        linearLayout.addView(this.videoView);

        bottomView = new VideoBottomView(context);
        // The bottom view takes the rest of the column under the fixed-size player.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.addView(bottomView, params);

        // With comments disabled commentToolBar stays null and this view is never registered as
        // its listener.
        if (FeedConfig.isCommentsEnable()) {
            commentToolBar = bottomView.getCommentToolBar();
            commentToolBar.setListener(this);
        }

        commentEditView = new CommentEditView(context);
        // A tap that reaches the overlay itself dismisses it.
        commentEditView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                commentEditView.hide();
            }
        });
        commentEditView.setListener(this);
        // The overlay starts hidden and is opened from toolbar taps or showCommentEditView.
        Utils.setViewVisibale(commentEditView, View.GONE);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(commentEditView, params2);
    }

    /**
     * Only for a player created here: set the poster when the item has exactly one picture, start
     * playback, then seek only when position is positive, so 0 plays from the start.
     * bottomView.onCreate runs in both cases.
     */
    public void load(VideoItem news, long position) {
        if (!externalVideo) {
            if (news.getPicCount() == 1) {
                videoView.setPoster(news.getPicUrl(0));
            }
            videoView.setResizeMode(0);
            videoView.setTitle(news.getTitle());
            videoView.setControls(true);
            videoView.setSrc(news.getVideoUrl());
            videoView.setLoop(false);
            videoView.start();
            if (position > 0) {
                videoView.seekTo(position);
            }
        }
        bottomView.onCreate(news);
    }

    public void onDestroy() {
        if (!externalVideo) {
            videoView.stop();
        }
        bottomView.onDestroy();
    }

    public void onResume() {
        videoView.resume();
    }

    public void onPause() {
        videoView.pause();
    }

    /**
     * Integer percentage of play time over duration; duration 200000 and play time 50000 give 1.0f
     * * 50000 / 200000 * 100 = 25. A duration of 0 or less yields 0, and play time past the
     * duration is capped at 100.
     */
    public int getPercent() {
        long duration = videoView.getDuration();
        long current = videoView.getPlayTime();
        int percent = 0;
        if (duration > 0) {
            percent = (int) (1.0f * current / duration * 100);
        }
        return percent <= 100 ? percent : 100;
    }

    /**
     * Back goes first to the player, then closes an open comment overlay, and only then falls to
     * the bottom view; the first that consumes it ends the chain.
     */
    public boolean onBackPressed() {
        BLLog.d("onBackPressed");
        boolean ret = false;
        if (videoView != null && videoView.onBackPressed()) {
            return true;
        }
        if (commentEditView.getVisibility() == View.VISIBLE) {
            ret = true;
            commentEditView.hide();
        } else {
            ret = bottomView.onBackPressed();
        }
        return ret;
    }

    @Override
    public void showCommentEditView() {
        commentEditView.show();
    }

    @Override
    public void hideCommentEditView() {
        commentEditView.hide();
    }

    /**
     * Empty content does nothing. When logged out it only starts login and leaves the text in the
     * open overlay. Otherwise it submits, hides the overlay, shows a toast, and opens the comment
     * list 300 ms later.
     */
    @Override
    public void submitComment() {
        if (!TextUtils.isEmpty(commentEditView.getContent())) {
            if (!BLAccountManager.getInstance().isLogin()) {
                BLAccountManager.getInstance().login(getContext());
            } else {
                bottomView.submitComment(commentEditView.getContent());
                hideCommentEditView();
                BLUtils.show(getContext(), R.string.araapp_feed_news_comment_success);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomView.showCommentList();
                    }
                }, 300);
            }
        }
    }

    /**
     * The input field always opens the editor; the bubble toggles the comment list, or opens the
     * editor when the count is 0 since there is no list to show.
     */
    @Override
    public void onChildClickListener(View v) {
        if (v.getId() == R.id.feed_cmt_toolbar_input) {
            commentEditView.show();
        } else if (v.getId() == R.id.feed_cmt_toolbar_bubble) {
            if (commentToolBar.getCommentCount() != 0) {
                bottomView.toggleCommentList();
            } else {
                commentEditView.show();
            }
        }
    }

}
