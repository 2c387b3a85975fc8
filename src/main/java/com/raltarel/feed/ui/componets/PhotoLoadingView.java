/*
 * An overlay for an image that is loading, with two states that replace each other: a centered
 * rotating spinner, and a failure block with an icon, a message and a retry button. init builds
 * both, leaving the failure block visible and the spinner GONE until a state method is called.
 * showLoading starts the spinner's rotation, showRetry stops it and shows the failure block, and
 * hide stops it and removes the whole overlay. The owner supplies the retry behaviour through
 * setRetryClickListener.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

public class PhotoLoadingView extends RelativeLayout {
    private ImageView loadingImage;
    private LinearLayout failureContainer;
    private ImageView failureImage;
    private TextView failureText;
    private TextView retryText;

    public PhotoLoadingView(Context context) {
        super(context);
        init(context);
    }

    public PhotoLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PhotoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors; the attrs and style arguments are not read here.
     */
    public void init(Context context) {
        failureContainer = new LinearLayout(context);
        failureContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.araapp_feed_transparent));
        failureContainer.setGravity(Gravity.CENTER);
        failureContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rl = new LayoutParams(0, 0);
        rl.width = LayoutParams.MATCH_PARENT;
        rl.height = LayoutParams.MATCH_PARENT;
        this.addView(failureContainer, rl);

        failureImage = new ImageView(context);
        failureImage.setImageResource(R.drawable.araapp_feed_image_failure);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(0, 0);
        ll.width = LayoutParams.MATCH_PARENT;
        ll.height = LayoutParams.WRAP_CONTENT;
        ll.bottomMargin = BLDensity.dp2px(14);
        failureContainer.addView(failureImage, ll);

        failureText = new TextView(context);
        failureText.setGravity(Gravity.CENTER);
        failureText.setText("图片加载失败");
        failureText.setTextColor(Color.parseColor("#474747"));
        // The size is given in raw pixels, so TextView applies no user font-scale setting to it.
        failureText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.dp2px(15));
        LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(0, 0);
        ll1.width = LayoutParams.WRAP_CONTENT;
        ll1.height = LayoutParams.WRAP_CONTENT;
        failureContainer.addView(failureText, ll1);

        retryText = new TextView(context);
        retryText.setBackgroundResource(R.drawable.araapp_feed_btn_board_bg_selector);
        retryText.setGravity(Gravity.CENTER);
        retryText.setText("点击重试");
        retryText.setTextColor(Color.parseColor("#b0b0b0"));
        retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.dp2px(15));
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(0, 0);
        ll2.width = BLDensity.dp2px(90);
        ll2.height = BLDensity.dp2px(30);
        ll2.topMargin = BLDensity.dp2px(30);
        failureContainer.addView(retryText, ll2);

        loadingImage = new ImageView(context);
        loadingImage.setImageResource(R.drawable.araapp_feed_image_loading);
        loadingImage.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rl2 = new LayoutParams(0, 0);
        rl2.width = LayoutParams.WRAP_CONTENT;
        rl2.height = LayoutParams.WRAP_CONTENT;
        // Added last, so it draws above the failure block, centered in this layout.
        rl2.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(loadingImage, rl2);
    }

    public void setRetryClickListener(OnClickListener listener) {
        // The listener goes on the whole failure block, so a tap anywhere on the icon, message or
        // button triggers a retry.
        failureContainer.setOnClickListener(listener);
    }

    /**
     * Replaces the failure icon, message and button label without changing which state is shown.
     */
    public void setRetryImage(int imgId, String text, String btnText) {
        failureImage.setImageResource(imgId);
        retryText.setText(btnText);
        failureText.setText(text);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        failureContainer.setVisibility(View.GONE);
        loadingImage.setVisibility(View.VISIBLE);

        // The animation is loaded fresh on each call and replaces any animation already set on the
        // spinner.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.araapp_feed_rotate_repeat);
        loadingImage.startAnimation(animation);
    }

    public void showRetry() {
        // The guard skips hiding and clearing when the spinner is already hidden, for example on a
        // second showRetry call.
        if (loadingImage.getVisibility() == View.VISIBLE) {
            loadingImage.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
        // This view's own visibility is not set here, so after hide the failure block stays out of
        // sight until showLoading makes the view visible again.
        failureContainer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // isShown is false when any ancestor is hidden, and in that case the spinner's animation
        // is left in place.
        if (loadingImage.isShown()) {
            loadingImage.clearAnimation();
        }
        this.setVisibility(View.GONE);
    }
}
