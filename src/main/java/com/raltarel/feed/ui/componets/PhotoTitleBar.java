/*
 * Builds a dark title bar in code and fills its author part asynchronously. The bar has a back
 * button, an author avatar and name, a hidden more icon and a centered title. setData submits a
 * PhotoUserInfoTask on the master executor, tagged with the message handler's name and the code
 * 58202013. When a message with that code arrives, onMessageReceived reads the author from the
 * GalleyItem and shows the name and avatar. The handler is added to Messager in onCreate and
 * removed in onDestroy, so the owner calls onCreate before setData and onDestroy when done.
 * showCenterTtile and hideCenterTtile swap the centered title with the author views.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.image.BLImageLoader;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.core.ui.Activity;
import com.raltarel.core.ui.widget.RoundImageView;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AuthorItem;
import com.raltarel.feed.model.GalleyItem;
import com.raltarel.feed.task.PhotoUserInfoTask;

public class PhotoTitleBar extends FrameLayout {

    private TextView authorNameView;
    private TextView centerTitleView;
    private RoundImageView avatarView;
    /**
     * Last author received; hideCenterTtile checks it before restoring the author views.
     */
    private AuthorItem author;

    public PhotoTitleBar(@NonNull Context context) {
        super(context);
        // inflate(this) adds the bar's content straight into this view and also sets this view's
        // background.
        inflate(this);
    }

    /**
     * Unpacks each Message into onMessageReceived; its name is what loadAuthorInfo passes to the
     * task.
     */
    private MsgHandler messageHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            onMessageReceived(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };

    private void onMessageReceived(int code, int arg1, int arg2, Object object) {
        switch (code) {
            // Matches the code passed to PhotoUserInfoTask in loadAuthorInfo; every other code is
            // ignored.
            case 58202013:
                // The cast assumes the payload for this code is a GalleyItem; a null payload is
                // skipped.
                GalleyItem item = (GalleyItem) object;
                if (item != null) {
                    AuthorItem author = item.getAuther();
                    if (author != null) {
                        // The author is stored even when its name is empty, but the name and
                        // avatar views are shown only when there is a name.
                        this.author = author;
                        if (!TextUtils.isEmpty(author.getName())) {
                            authorNameView.setText(author.getName());
                            authorNameView.setVisibility(View.VISIBLE);
                            avatarView.setVisibility(View.VISIBLE);
                        }
                        // The avatar URL is loaded even when the name is empty, though the avatar
                        // then stays hidden; the default user icon is the placeholder.
                        if (!TextUtils.isEmpty(author.getHead())) {
                            BLImageLoader.getInstance().loadImage(author.getHead(),
                                    R.drawable.araapp_feed_focus_user_icon,
                                    avatarView);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * 生命周期时间
     */
    public void onCreate() {
        Messager.addListener(messageHandler);
    }

    public void onDestroy() {
        Messager.removeListener(messageHandler);
    }

    public View inflate(ViewGroup parent) {
        // The background is set on this bar itself, whatever parent is passed.
        setBackgroundResource(R.drawable.araapp_feed_title_dark_bg);
        Context context = parent.getContext();
        RelativeLayout rl = new RelativeLayout(context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(0, 0);
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        parent.addView(rl, layoutParams);

        ImageView backIcon = new ImageView(context);
        // This id is the anchor that the avatar's RIGHT_OF rule refers to.
        backIcon.setId(R.id.img_title_left);
        backIcon.setBackgroundResource(R.drawable.araapp_feed_transparent);
        backIcon.setMinimumWidth(BLDensity.dp2px(13));
        backIcon.setMinimumHeight(BLDensity.dp2px(13));
        backIcon.setPadding(BLDensity.dp2px(5), BLDensity.dp2px(0), BLDensity.dp2px(5), BLDensity.dp2px(0));
        backIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only works when hosted in com.raltarel.core.ui.Activity; any other context
                // ignores the tap.
                if (getContext() != null && getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        backIcon.setScaleType(ImageView.ScaleType.CENTER);
        backIcon.setImageResource(R.drawable.araapp_feed_title_close_pic_selector);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(0, 0);
        rl1.width = LayoutParams.WRAP_CONTENT;
        rl1.height = LayoutParams.MATCH_PARENT;
        rl1.leftMargin = BLDensity.dp2px(10);
        rl.addView(backIcon, rl1);

        avatarView = new RoundImageView(context);
        avatarView.setId(R.id.user_icon);
        avatarView.setImageResource(R.drawable.araapp_feed_focus_user_icon);
        // Avatar and name start GONE and are shown only once an author with a non-empty name
        // arrives.
        avatarView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl5 = new RelativeLayout.LayoutParams(0, 0);
        rl5.width = BLDensity.dp2px(36);
        rl5.height = BLDensity.dp2px(36);
        rl5.addRule(RelativeLayout.CENTER_VERTICAL);
        rl5.leftMargin = BLDensity.dp2px(10);
        rl5.rightMargin = BLDensity.dp2px(10);
        rl5.addRule(RelativeLayout.RIGHT_OF, R.id.img_title_left);
        rl.addView(avatarView, rl5);

        authorNameView = new TextView(context);
        authorNameView.setEllipsize(TextUtils.TruncateAt.END);
        authorNameView.setGravity(Gravity.CENTER);
        authorNameView.setMaxLines(1);
        authorNameView.setTextColor(Color.parseColor("#ffffff"));
        authorNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(16));
        authorNameView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(0, 0);
        rl2.width = LayoutParams.WRAP_CONTENT;
        rl2.height = LayoutParams.MATCH_PARENT;
        // This replaces the CENTER gravity set above, so the name is centered vertically and
        // starts at the left.
        authorNameView.setGravity(Gravity.CENTER_VERTICAL);
        // The name sits right of the avatar, which sits right of the back icon, so all three line
        // up from the left.
        rl2.addRule(RelativeLayout.RIGHT_OF, R.id.user_icon);
        rl.addView(authorNameView, rl2);

        // A right-aligned holder for the more icon, which starts GONE and is never made visible in
        // this class.
        RelativeLayout rl4 = new RelativeLayout(context);
        RelativeLayout.LayoutParams rl7 = new RelativeLayout.LayoutParams(0, 0);
        rl7.width = LayoutParams.WRAP_CONTENT;
        rl7.height = LayoutParams.WRAP_CONTENT;
        rl7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addView(rl4, rl7);

        ImageView moreIcon = new ImageView(context);
        moreIcon.setBackgroundResource(R.drawable.araapp_feed_transparent);
        moreIcon.setMinimumWidth(BLDensity.dp2px(13));
        moreIcon.setMinimumHeight(BLDensity.dp2px(13));
        moreIcon.setPadding(BLDensity.dp2px(5), BLDensity.dp2px(0), BLDensity.dp2px(5), BLDensity.dp2px(0));
        moreIcon.setScaleType(ImageView.ScaleType.CENTER);
        moreIcon.setImageResource(R.drawable.araapp_feed_more_pic_selector);
        moreIcon.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl3 = new RelativeLayout.LayoutParams(0, 0);
        rl3.width = LayoutParams.WRAP_CONTENT;
        rl3.height = LayoutParams.MATCH_PARENT;
        rl3.rightMargin = BLDensity.dp2px(10);
        rl4.addView(moreIcon, rl3);

        centerTitleView = new TextView(context);
        centerTitleView.setEllipsize(TextUtils.TruncateAt.END);
        centerTitleView.setGravity(Gravity.CENTER);
        centerTitleView.setMaxLines(1);
        centerTitleView.setTextColor(Color.parseColor("#ffffff"));
        centerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(16));
        centerTitleView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl6 = new RelativeLayout.LayoutParams(0, 0);
        rl6.width = LayoutParams.WRAP_CONTENT;
        rl6.height = LayoutParams.MATCH_PARENT;
        // Centered on the whole bar, independent of the back icon and the author views.
        rl6.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerTitleView.setGravity(Gravity.CENTER);
        rl.addView(centerTitleView, rl6);
        return rl;
    }

    public void setCenterTitle(String text) {
        // Only sets the text; showCenterTtile must be called to make it visible.
        centerTitleView.setText(text);
    }

    public void hideCenterTtile() {
        // The author views come back only if an author was received and the name view holds text;
        // otherwise only the title is hidden.
        if (author != null && !TextUtils.isEmpty(authorNameView.getText())) {
            authorNameView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
        }
        centerTitleView.setVisibility(View.GONE);
    }

    public void showCenterTtile() {
        centerTitleView.setVisibility(View.VISIBLE);
        authorNameView.setVisibility(View.GONE);
        avatarView.setVisibility(View.GONE);
    }

    public void setData(GalleyItem data) {
        // Null data is ignored and leaves any author already shown in place.
        if (data != null) {
            loadAuthorInfo(data);
        }
    }

    private void loadAuthorInfo(GalleyItem data) {
        // Each call submits a new task, and nothing here cancels an earlier one.
        MsgApplication.getMasterExecutor().execute(
                new PhotoUserInfoTask(messageHandler.getName(), 58202013, data));
    }
}
