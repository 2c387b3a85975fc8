package com.raltarel.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLActivity;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.ActionListener;
import com.raltarel.core.ui.BLMenuItem;
import com.raltarel.core.ui.MenuAdapter;
import com.raltarel.framework.R;

/**
 * The action bar at the top of a screen: a strip as tall as the status bar (in immersive mode,
 * where the content runs under the status bar), then a row of the home button, the title, a
 * custom view and the menu items, and a divider below. The home button sends the back item
 * (id 88880002) to the ActionListener, and menu items send themselves.
 */
public class ActionTopBarView extends LinearLayout {

    /**
     * The item id that the host activity takes as back.
     */
    private static final int ID_HOME = 88880002;

    private final View mStatusBar;
    private final LinearLayout mBar;
    private final TextView mHomeButton;
    private final TextView mTitle;
    private final FrameLayout mCustomView;
    private final ActionBottomBarView mMenuView;
    private final View mDivider;

    private ActionListener mActionListener;
    private boolean mLightTheme = true;
    private boolean mImmersive = BLPlatform.isKITKAT4_4OrLater();

    public ActionTopBarView(Context context) {
        this(context, null);
    }

    public ActionTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The id by which a fragment finds the bar that attachActionBarView gave it.
        setId(R.id.actiontopbar);
        setOrientation(VERTICAL);
        mStatusBar = new View(context);
        addView(mStatusBar, new LayoutParams(LayoutParams.MATCH_PARENT, getStatusBarHeight()));

        mBar = new LinearLayout(context);
        mBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(mBar, new LayoutParams(LayoutParams.MATCH_PARENT, BLUtils.dip2px(context, 48)));
        int padding = BLUtils.dip2px(context, 12);

        mHomeButton = new TextView(context);
        mHomeButton.setText(R.string.araapp_framework_back);
        mHomeButton.setGravity(Gravity.CENTER);
        mHomeButton.setPadding(padding, 0, padding, 0);
        mHomeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mHomeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onMenuItemClick(new BLMenuItem(getContext(), ID_HOME));
                }
            }
        });
        mBar.addView(mHomeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER_VERTICAL);
        mTitle.setSingleLine(true);
        mTitle.setPadding(padding, 0, padding, 0);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mBar.addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mCustomView = new FrameLayout(context);
        mBar.addView(mCustomView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

        mMenuView = new ActionBottomBarView(context);
        mMenuView.setBackground(null);
        mMenuView.mEqualWidths = false;
        mBar.addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mDivider = new View(context);
        mDivider.setBackgroundResource(R.color.araapp_framework_divider_color);
        addView(mDivider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        setLightTheme(true);
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
        mMenuView.setActionListener(listener);
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        mMenuView.setMenuAdapter(adapter);
    }

    public void onChanged(MenuAdapter adapter) {
        mMenuView.onChanged(adapter);
    }

    public void setMenu(Menu menu) {
        setMenuAdapter(new MenuAdapter(getContext(), menu));
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    /**
     * A disabled title takes no clicks or focus; it still shows.
     */
    public void setTitleEnabled(boolean enabled) {
        mTitle.setEnabled(enabled);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTitleColor(ColorStateList color) {
        mTitle.setTextColor(color);
    }

    /**
     * The colour of the menu items and the home button's word.
     */
    public void setTextMenuColor(int color) {
        mHomeButton.setTextColor(color);
        mMenuView.setTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Black text and dark status bar icons for a light bar, white text and light icons for a dark
     * one (the icons change at changeSystemStatusbar).
     */
    public void setLightTheme(boolean light) {
        mLightTheme = light;
        int color = getResources().getColor(light ? R.color.araapp_framework_black_color
                : R.color.araapp_framework_white_color);
        setTitleColor(color);
        setTextMenuColor(color);
    }

    /**
     * The background of the row alone, not of the status bar strip.
     */
    public void setRealActionBarBackgroundResource(int resId) {
        mBar.setBackgroundResource(resId);
    }

    public void setStatusBarBackgroundColor(int color) {
        mStatusBar.setBackgroundColor(color);
    }

    public void setDividerVisibility(int visibility) {
        mDivider.setVisibility(visibility);
    }

    /**
     * Makes the activity's status bar icons match this bar's theme. Nothing without an activity.
     */
    public void changeSystemStatusbar(Activity activity) {
        if (activity != null) {
            BLActivity.setStatusBarLightMode(activity, mLightTheme);
        }
    }

    /**
     * Whether the status bar strip shows, for content that runs under the status bar.
     */
    public void setImmersiveMode(boolean immersive) {
        mImmersive = immersive;
        mStatusBar.getLayoutParams().height = getStatusBarHeight();
        mStatusBar.requestLayout();
    }

    /**
     * The height of the status bar strip: the system's status bar in immersive mode, else 0.
     */
    public int getStatusBarHeight() {
        return mImmersive ? BLPlatform.getStatusBarHeight(getContext()) : 0;
    }

    public void setHomeButtonIcon(int resId) {
        mHomeButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setHomeButtonIcon(Drawable drawable) {
        mHomeButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        mHomeButton.setEnabled(enabled);
    }

    public void setHomeButtonVisibility(int visibility) {
        mHomeButton.setVisibility(visibility);
    }

    /**
     * Puts view in the space between the title and the menu items, in place of any earlier one.
     */
    public void setCustomView(View view) {
        mCustomView.removeAllViews();
        if (view != null) {
            mCustomView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
