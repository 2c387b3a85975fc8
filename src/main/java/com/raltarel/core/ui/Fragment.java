/*
 * Provides a base for platform fragments that keeps its own context and a fallback host activity,
 * so its helpers still work when getActivity() returns null. Most helpers find a host in one
 * order: getActivity(), then the activity given to attachActivity, and for some then mContext.
 * They forward to that host through IFragmentInterface, IActivityInterface or the package's
 * Activity type, and do nothing or return null, false or 0 when no host fits. Action top and
 * bottom bars are looked up first in the view given to onViewCreated, then from the host. A
 * BLMeasure started on resume or show and ended on pause or hide records visible time.
 */
package com.raltarel.core.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.BLMeasure;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.componet.SwipeBackLayout;
import com.raltarel.core.ui.widget.ActionBottomBarView;
import com.raltarel.core.ui.widget.ActionTopBarView;
import com.raltarel.framework.R;

/**
 * getContext here returns only the value given to setContext, so the inflater, the wrapper views
 * and the transition animators all depend on setContext having run first.
 */
public class Fragment extends android.app.Fragment {

    /**
     * Theme codes understood by setActionBarTheme; any other value leaves the bar untouched.
     */
    public static final int THEME_LIGHT = 1;
    public static final int THEME_DARK = 2;
    public static final int THEME_TRANSPARENT = 3;

    /**
     * Panel ids are copied from Activity when the class loads, so the ids passed to the host match
     * Activity's own constants.
     */
    public static int WINDOWS_PANEL_ACTION_TOP_BAR = Activity.WINDOWS_PANEL_ACTION_TOP_BAR;
    public static int WINDOWS_PANEL_ACTION_BOTTOM_BAR = Activity.WINDOWS_PANEL_ACTION_BOTTOM_BAR;
    public static int WINDOWS_PANEL_OPTION_MENU = Activity.WINDOWS_PANEL_OPTION_MENU;
    public static int WINDOWS_PANEL_CONTEXT_MENU = Activity.WINDOWS_PANEL_CONTEXT_MENU;
    protected Context mContext;
    /**
     * Fallback host set by attachActivity and used whenever getActivity() returns null; cleared in
     * onDestroy.
     */
    protected android.app.Activity mAttachActivity;
    /**
     * Set true by finish, reset in onCreate and read through isFinishing.
     */
    protected boolean mFinishing;
    /**
     * Root view from onViewCreated, cleared in onDestroyView; while it is non-null, bar lookups
     * search it before asking the host.
     */
    private View contentView;
    /**
     * Created in onCreate, so onResume, onPause, onHiddenChanged, onDestroy and getDuration all
     * assume onCreate has already run.
     */
    private BLMeasure durationMeter;

    /**
     * Caller-chosen tag, kept apart from the fragment manager's own tag.
     */
    protected String mFixTag;

    /**
     * Screen size in pixels, read from the context in setContext; it stays zero until then, which
     * makes onCreateAnimator fall back to the default animators.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public Fragment() {

    }

    @Override
    public Context getContext() {
        // Returns only the context stored by setContext, not the host activity, so this is null
        // until setContext runs.
        return this.mContext;
    }

    public Intent getIntent() {
        // Returns the host's intent, or null while getActivity() is null; the attached activity is
        // not consulted here.
        return getActivity() != null ? getActivity().getIntent() : null;
    }

    /**
     * Wraps a content view in a vertical column: a light-themed top bar, then the content, then a
     * bottom bar that starts gone. The content has height MATCH_PARENT with weight 1, so it fills
     * whatever space the two bars leave. The bottom bar's height comes from the framework
     * dimension resource. It uses mContext, so setContext must have run.
     */
    protected View attachActionBarView(View view) {
        LinearLayout frameLayout = new LinearLayout(mContext);
        frameLayout.setOrientation(LinearLayout.VERTICAL);
        ActionTopBarView actionBarView = new ActionTopBarView(mContext);
        setActionBarTheme(actionBarView, THEME_LIGHT);
        frameLayout.addView(actionBarView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        frameLayout.addView(view, params);

        ActionBottomBarView bottomBarView = new ActionBottomBarView(mContext);
        bottomBarView.setVisibility(View.GONE);
        frameLayout.addView(bottomBarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelSize(R.dimen.araapp_framework_action_bottom_bar_height)));

        return frameLayout;
    }

    /**
     * Stacks the content under a transparent top bar inside a FrameLayout rather than placing it
     * below the bar.
     */
    protected View attachActionBarViewOverlay(View contentView) {
        FrameLayout frameLayout = new FrameLayout(mContext);
        ActionTopBarView topBarView = new ActionTopBarView(mContext);
        setActionBarTheme(topBarView, THEME_TRANSPARENT);
        frameLayout.addView(topBarView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Pushes the content down by the status bar height only, so it still sits beneath the rest
        // of the transparent bar.
        params.topMargin = topBarView.getStatusBarHeight();
        // Index 0 puts the content before the bar, which was added first, so the bar is drawn on
        // top of the content.
        frameLayout.addView(contentView, 0, params);
        return frameLayout;
    }

    /**
     * Wraps the content in a SwipeBackLayout bound to this fragment through attachToFragment and
     * returns that wrapper.
     */
    protected View attachSwipeBackLayout(View contentView) {
        SwipeBackLayout backLayout = new SwipeBackLayout(mContext);
        backLayout.attachToFragment(this, contentView);
        return backLayout;
    }

    /**
     * Asks the host fragment stack for its size; the result is 0 when neither getActivity() nor
     * the attached activity implements IFragmentInterface.
     */
    public int getStackCount() {
        int count = 0;
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity instanceof IFragmentInterface) {
            count = ((IFragmentInterface) activity).getCount();
        }
        return count;
    }

    /**
     * Asks the host stack for the fragment before this one; the result is null when no host
     * implements IFragmentInterface.
     */
    public Fragment preFragment() {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity instanceof IFragmentInterface) {
            return ((IFragmentInterface) activity).preFragment(this);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured time is labelled with the concrete subclass name, so the duration log in
        // onDestroy tells fragments apart.
        durationMeter = new BLMeasure(getClass().getSimpleName());
        BLLog.d("onCreate:" + this);
        // Clears any finish flag left from earlier use of this instance.
        mFinishing = false;
        // Opts in to options-menu callbacks, so the platform invokes this fragment's menu hooks.
        setHasOptionsMenu(true);
    }

    /**
     * Stores the context used by getContext, the inflater, the wrapper views and the animators,
     * and reads the screen size from it once. The size is not read again by the code shown here.
     */
    public void setContext(Context context) {
        BLLog.d("setContext:" + context);
        this.mContext = context;
        screenWidth = BLUtils.getScreenWidthPixels(mContext);
        screenHeight = BLUtils.getScreenHeightPixels(mContext);
    }

    public void setCustomTag(String tag) {
        this.mFixTag = tag;
    }

    public String getCustomTag() {
        return mFixTag;
    }

    /**
     * Sets the host used whenever getActivity() returns null, such as before the fragment is
     * attached.
     */
    public void attachActivity(android.app.Activity activity) {
        BLLog.d("attachActivity:" + activity);
        this.mAttachActivity = activity;
    }

    public android.app.Activity getAttachActivity() {
        return this.mAttachActivity;
    }

    /**
     * Panel id 0 is the platform's options panel id (Window.FEATURE_OPTIONS_PANEL), so the menu is
     * reported to the host as its options menu.
     */
    public void showOptionsMenu(Menu menu) {
        showPanel(0, menu);
    }

    protected boolean isFinishing() {
        return mFinishing;
    }

    /**
     * Sets mFinishing before the back press, so code that runs during it sees isFinishing() as
     * true. An IllegalStateException from onBackPressed is logged and not rethrown, and mFinishing
     * stays true even then. With no host, only the flag changes.
     */
    protected void finish() {
        mFinishing = true;
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null) {
            try {
                activity.onBackPressed();
            } catch (IllegalStateException e) {
                BLLog.e(e);
            }
        }
    }

    /**
     * Reports the panel as opened through the host's onMenuOpened; nothing happens when there is
     * no host.
     */
    protected void showPanel(int panelId, Menu menu) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null) {
            activity.onMenuOpened(panelId, menu);
        }
    }

    /**
     * Delegates panel creation to an IActivityInterface host and returns false when there is none.
     */
    protected boolean createPanel(int panelId, Menu menu) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof IActivityInterface) {
            return ((IActivityInterface) activity).createPanel(panelId, menu);
        }
        return false;
    }

    /**
     * Same host lookup as createPanel; returns false when no host implements IActivityInterface.
     */
    protected boolean updatePanel(int panelId, Menu menu) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof IActivityInterface) {
            return ((IActivityInterface) activity).updatePanel(panelId, menu);
        }
        return false;
    }

    /**
     * Silently ignored when no host implements IActivityInterface.
     */
    protected void setPanelVisibility(int panelId, int visibility) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof IActivityInterface) {
            ((IActivityInterface) activity).setPanelVisibility(panelId, visibility);
        }
    }

    /**
     * Edit mode lives in the host, so every fragment of one IActivityInterface host reads the same
     * value; it is false without such a host.
     */
    protected boolean isEditMode() {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof IActivityInterface) {
            return ((IActivityInterface) activity).isEditMode();
        }
        return false;
    }

    /**
     * Does nothing when no host implements IActivityInterface.
     */
    protected void setEditMode(boolean value) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof IActivityInterface) {
            ((IActivityInterface) activity).setEditMode(value);
        }
    }

    /**
     * The home button helpers use getActionTopBar, which falls back to the host's bar when this
     * fragment's view has none, and they do nothing when no bar exists.
     */
    public void setHomeButtonIcon(int id) {
        ActionTopBarView actionBar = getActionTopBar();
        if (actionBar != null) {
            actionBar.setHomeButtonIcon(id);
        }
    }

    public void setHomeButtonIcon(Drawable drawable) {
        ActionTopBarView actionBar = getActionTopBar();
        if (actionBar != null) {
            actionBar.setHomeButtonIcon(drawable);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        ActionTopBarView actionBar = getActionTopBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enabled);
        }
    }

    /**
     * Does nothing when mContext is null, because the string resource cannot be resolved.
     */
    public void setTitle(int resid) {
        if (this.mContext != null) {
            setTitle(this.mContext.getString(resid));
        }
    }

    /**
     * A bar found in this fragment's own view takes the title and stops the search there.
     */
    public void setTitle(CharSequence title) {
        BLLog.d("setTitle:" + title);
        if (contentView != null) {
            View topBar = contentView != null ? contentView.findViewById(R.id.actiontopbar) : null;
            BLLog.d("mContentView:" + contentView);
            if (topBar instanceof ActionTopBarView) {
                ((ActionTopBarView) topBar).setTitle(title);
                return;
            }
        }

        // Without a bar of its own, the title goes to the host activity, and only when there is no
        // host does it go to mContext if that is the package's Activity.
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null) {
            activity.setTitle(title);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).setTitle(title);
        }
    }

    /**
     * Skips the bar entirely: the colour goes to the host activity, or else to mContext if that is
     * the package's Activity.
     */
    public void setTitleColor(int color) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null) {
            activity.setTitleColor(color);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).setTitleColor(color);
        }
    }

    /**
     * Also requires BLPlatform to report KitKat 4.4 or later; both conditions must hold.
     */
    protected boolean supportImmersiveMode() {
        // Immersive mode is turned off for the SD4930UR model
        return !"SD4930UR".equals(Build.MODEL) && BLPlatform.isKITKAT4_4OrLater();
    }

    /**
     * A colour of 0 counts as no change and returns at once. The system status bar is updated
     * against getActivity() alone, without the attached-activity fallback that the other helpers
     * use.
     */
    protected void changeStatusBarColor(int color) {
        BLLog.d("color:%s", color);
        if (color != 0) {
            ActionTopBarView topBarView = getActionTopBarView();
            if (topBarView != null) {
                topBarView.setBackgroundColor(color);
                topBarView.changeSystemStatusbar(getActivity());
            }
        }
    }

    /**
     * Uses getActionTopBar, so the host's bar is changed when this fragment's view has none.
     */
    protected void setActionBarBackground(int resId) {
        ActionTopBarView topBarView = getActionTopBar();
        if (topBarView != null) {
            topBarView.setBackgroundResource(resId);
        }
    }

    /**
     * Applies one of the three theme codes to the given bar. A null bar or an unknown code leaves
     * everything unchanged.
     */
    public void setActionBarTheme(ActionTopBarView actionbarView, int theme) {
        if (actionbarView != null) {
            if (theme == THEME_LIGHT) {
                actionbarView.setLightTheme(true);
                actionbarView.setBackgroundResource(R.drawable.araapp_framework_actionbar_bg_light);
                actionbarView.setDividerVisibility(View.GONE);
                android.app.Activity activity = getActivity();
                if (activity == null) {
                    activity = getAttachActivity();
                }
                // Each branch ends by applying the bar's colours to the resolved host's system
                // status bar.
                actionbarView.changeSystemStatusbar(activity);
            } else if (theme == THEME_DARK) {
                actionbarView.setLightTheme(false);
                actionbarView.setBackgroundResource(R.drawable.araapp_framework_actionbar_bg_dark);
                actionbarView.setDividerVisibility(View.GONE);
                android.app.Activity activity = getActivity();
                if (activity == null) {
                    activity = getAttachActivity();
                }
                actionbarView.changeSystemStatusbar(activity);
            } else if (theme == THEME_TRANSPARENT) {
                actionbarView.setLightTheme(false);
                // Only the bar area becomes transparent, while the status bar strip is painted
                // opaque black (0xFF000000 in ARGB).
                actionbarView.setRealActionBarBackgroundResource(android.R.color.transparent);
                actionbarView.setStatusBarBackgroundColor(0xFF000000);
                actionbarView.setDividerVisibility(View.GONE);
                android.app.Activity activity = getActivity();
                if (activity == null) {
                    activity = getAttachActivity();
                }
                actionbarView.changeSystemStatusbar(activity);
            }
        }

    }

    /**
     * 设置白天模式
     */
    public void setActionBarLightTheme() {
        // Targets the bar found by getActionTopBarView, so nothing happens if that lookup returns
        // null.
        setActionBarTheme(getActionTopBarView(), THEME_LIGHT);
    }

    /**
     * With a view given, only that view is searched and the result is null if it holds no bar;
     * with null, the fragment-wide lookup is used.
     */
    public ActionTopBarView getActionTopBarView(View contentView) {
        return (ActionTopBarView) (contentView != null ? contentView.findViewById(R.id.actiontopbar) : getActionTopBarView());

    }

    /**
     * Unlike getActionTopBar, once contentView is set the result comes only from that view, so a
     * fragment view without a bar yields null rather than the host's bar. Without a view, the host
     * is getActivity(), else the attached activity, else mContext if it is an activity. Only an
     * IActivityInterface host can supply a bar.
     */
    public ActionTopBarView getActionTopBarView() {
        ActionTopBarView actionBar = null;
        if (contentView != null) {
            actionBar = (ActionTopBarView) contentView.findViewById(R.id.actiontopbar);
        } else {
            android.app.Activity activity = getActivity();
            if (activity == null) {
                activity = getAttachActivity();
                if (activity == null && mContext instanceof android.app.Activity) {
                    activity = (android.app.Activity) mContext;
                }
            }
            if (activity != null && activity instanceof IActivityInterface) {
                actionBar = ((IActivityInterface) activity).getActionTopBar();
            }
        }
        return actionBar;
    }

    /**
     * Falls back to the host's bottom bar whenever this fragment's view has none, using the same
     * host order as getActionTopBarView.
     */
    public ActionBottomBarView getActionBottomBarView() {
        ActionBottomBarView bottomBar = null;
        if (contentView != null) {
            bottomBar = (ActionBottomBarView) contentView.findViewById(R.id.actionbottombar);
        }
        if (bottomBar == null) {
            android.app.Activity activity = getActivity();
            if (activity == null) {
                activity = getAttachActivity();
                if (activity == null && mContext instanceof android.app.Activity) {
                    activity = (android.app.Activity) mContext;
                }
            }
            if (activity != null && activity instanceof IActivityInterface) {
                bottomBar = ((IActivityInterface) activity).getActionBottomBar();
            }
        }
        return bottomBar;
    }

    /**
     * 设置暗黑模式
     */
    public void setActionBarDarkTheme() {
        // Targets the bar found by getActionTopBarView, so nothing happens if that lookup returns
        // null.
        setActionBarTheme(getActionTopBarView(), THEME_DARK);
    }


    @Override
    public void onStart() {
        super.onStart();
        BLLog.d("onStart:" + this);
    }

    @Override
    public void onStop() {
        super.onStop();
        BLLog.d("onStop:" + this);
    }

    @Override
    public void onResume() {
        // Timing starts here only when the fragment is visible; a hidden fragment starts in
        // onHiddenChanged instead, so each start is paired with an end.
        if (!isHidden()) {
            durationMeter.start();
        }
        super.onResume();
        BLLog.d("onResume:" + this);
    }

    @Override
    public void onPause() {
        if (!isHidden()) {
            // Mirrors onResume: a hidden fragment was already ended when it was hidden.
            durationMeter.end();
        }
        super.onPause();
        BLLog.d("onPause:" + this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Logs the total measured time as the fragment goes away.
        BLLog.d("onDestroy:" + this + " dura:" + durationMeter.getDuration());
        // Drops the fallback host so it is not held after destruction.
        this.mAttachActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding and showing stop and restart timing while the fragment stays resumed.
        if (hidden) {
            durationMeter.end();
        } else {
            durationMeter.start();
        }
    }

    /**
     * Returns what BLMeasure has recorded so far.
     */
    public long getDuration() {
        return durationMeter.getDuration();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view must be stored before the lookup, so getActionTopBarView searches this view
        // first.
        contentView = view;
        ActionTopBarView actionTopBar = getActionTopBarView();
        if (actionTopBar != null) {
            android.app.Activity activity = getActivity();
            if (activity == null) {
                activity = getAttachActivity();
                if (activity == null && mContext instanceof android.app.Activity) {
                    activity = (android.app.Activity) mContext;
                }
            }
            if (activity != null && activity instanceof IActivityInterface) {
                // Gives the bar the host's action listener, so bar actions are handled by the
                // host.
                actionTopBar.setActionListener(((IActivityInterface) activity).getActionListener());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, bar lookups no longer search the destroyed view and fall back to the host
        // instead.
        contentView = null;
    }

    /**
     * The dialog helpers forward to the package's Activity type, first the resolved host, then
     * mContext. If neither is of that type, no dialog is shown.
     */
    protected void showTipsDialog(CharSequence title, CharSequence msg, DialogInterface.OnClickListener listener) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).showTipsDialog(title, msg, listener);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).showTipsDialog(title, msg, listener);
        }
    }

    /**
     * Same as the version above but with no click listener.
     */
    protected void showTipsDialog(CharSequence title, CharSequence msg) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).showTipsDialog(title, msg, null);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).showTipsDialog(title, msg, null);
        }
    }

    /**
     * Takes resource ids, which the Activity resolves itself.
     */
    protected void showTipsDialog(int title, int msg) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).showTipsDialog(title, msg);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).showTipsDialog(title, msg);
        }
    }

    /**
     * The ok and cancel listeners are passed on unchanged; the same host order applies as for the
     * tips dialogs.
     */
    protected void showConfirmDialog(CharSequence title, CharSequence msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).showConfirmDialog(title, msg, ok, cancel);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).showConfirmDialog(title, msg, ok, cancel);
        }
    }

    /**
     * Resource-id version of the confirm dialog, with the same host order.
     */
    protected void showConfirmDialog(int title, int msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).showConfirmDialog(title, msg, ok, cancel);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).showConfirmDialog(title, msg, ok, cancel);
        }
    }

    /**
     * Uses a custom view as the dialog body in place of a message.
     */
    protected void showConfirmDialog(CharSequence title, View msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).showConfirmDialog(title, msg, ok, cancel);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).showConfirmDialog(title, msg, ok, cancel);
        }
    }

    /**
     * Shows a context menu for the given view through the hosting activity.
     * @param contextMenu
     * @param view
     */
    protected void showContextMenu(Menu contextMenu, View view) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        // Only a host of the package's Activity type can show the menu; otherwise mContext is
        // tried.
        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).showContextMenu(contextMenu, view);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).showContextMenu(contextMenu, view);
        }
    }

    /**
     * Shows a context menu for the given view through the hosting activity.
     * @param contextMenu
     * @param view
     * @param x
     * @param y
     */
    protected void showContextMenu(Menu contextMenu, View view, int x, int y) {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        // The x and y coordinates are passed to the Activity unchanged.
        if (activity != null && activity instanceof Activity) {
            ((Activity) activity).showContextMenu(contextMenu, view, x, y);
        } else if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).showContextMenu(contextMenu, view, x, y);
        }
    }

    /**
     * Returns the bar in this fragment's view when that view holds an ActionTopBarView, otherwise
     * the host's bar. mContext is tried only when there is no host at all; a host that is not an
     * IActivityInterface yields null.
     */
    protected ActionTopBarView getActionTopBar() {
        if (contentView != null) {
            View view = contentView.findViewById(R.id.actiontopbar);
            if (view instanceof ActionTopBarView) {
                return (ActionTopBarView) view;
            }
        }
        android.app.Activity activity = getActivity();
        if (activity == null) {
            activity = getAttachActivity();
        }
        if (activity != null) {
            if (activity instanceof IActivityInterface) {
                return ((IActivityInterface) activity).getActionTopBar();
            }
        } else if (mContext != null && mContext instanceof IActivityInterface) {
            return ((IActivityInterface) mContext).getActionTopBar();
        }
        return null;
    }

    /**
     * Returns the LayoutInflater of the set context, or else of the hosting activity.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     * @return LayoutInflater object, or null if there is neither a context nor an activity
     */
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        // The context set by setContext takes precedence over the host, so views inflate against
        // it even while attached.
        LayoutInflater layoutInflater = null;
        if (mContext != null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            android.app.Activity activity = getActivity();
            if (activity == null) {
                activity = getAttachActivity();
            }
            if (activity != null) {
                layoutInflater = activity.getLayoutInflater();
            }
        }
        return layoutInflater;
    }


    /**
     * Returns the LayoutInflater of the set context, or else of the hosting activity.
     *
     * @param savedInstanceState If the fragment is being re-created from a previous saved state, this is the state.
     * @return LayoutInflater object, or null if there is neither a context nor an activity
     */
    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        // The fragment framework takes the inflater for onCreateView from here, so mContext, when
        // set, decides which context views are inflated with.
        LayoutInflater layoutInflater = null;
        if (mContext != null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        } else {
            android.app.Activity activity = getActivity();
            if (activity == null) {
                activity = getAttachActivity();
            }
            if (activity != null) {
                layoutInflater = activity.getLayoutInflater();
            }
        }
        return layoutInflater;
    }

    /**
     * Replaces the distance of translation animators with the real screen size. For an opening
     * fragment that enters, translationX runs from screenWidth to 0; with screenWidth 1080 it
     * slides from 1080 px to 0. For a closing fragment that leaves, it runs from 0 to 1080.
     * translationY uses screenHeight the same way. Other animator types, properties and
     * transitions keep their resource values or the default.
     */
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN && enter) {
            // Needs an animation resource and a known size; screenWidth is 0 until setContext, and
            // mContext is also needed to load the resource. The width check gates the translationY
            // case too.
            if (nextAnim != 0 && screenWidth > 0) {
                animator = AnimatorInflater.loadAnimator(mContext, nextAnim);
                if (animator instanceof ObjectAnimator) {
                    if ("translationX".equals(((ObjectAnimator) animator).getPropertyName())) {
                        ((ObjectAnimator) animator).setFloatValues(screenWidth, 0f);
                    } else if ("translationY".equals(((ObjectAnimator) animator).getPropertyName())) {
                        ((ObjectAnimator) animator).setFloatValues(screenHeight, 0f);
                    }
                }
            } else {
                animator = super.onCreateAnimator(transit, enter, nextAnim);
            }
        } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE && !enter) {
            // Same gate as the opening case, with the values reversed so the view moves off
            // screen.
            if (nextAnim != 0 && screenWidth > 0) {
                animator = AnimatorInflater.loadAnimator(mContext, nextAnim);
                if (animator instanceof ObjectAnimator) {
                    if ("translationX".equals(((ObjectAnimator) animator).getPropertyName())) {
                        ((ObjectAnimator) animator).setFloatValues(0f, screenWidth);
                    } else if ("translationY".equals(((ObjectAnimator) animator).getPropertyName())) {
                        ((ObjectAnimator) animator).setFloatValues(0f, screenHeight);
                    }
                }
            } else {
                animator = super.onCreateAnimator(transit, enter, nextAnim);
            }
        } else {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return animator;
    }

    /**
     * Opens the named fragment with this fragment's own arguments.
     */
    public void addFragment(String fragment) {
        addFragment(fragment, getArguments());
    }

    public void addFragment(String fragment, Bundle bundle) {
        // Passes mContext, so the new fragment is added with the context set through setContext.
        addFragment(mContext, fragment, bundle);

    }

    /**
     * Requires getActivity() to be an IFragmentInterface; unlike the other helpers, there is no
     * fallback to the attached activity.
     */
    public void addFragment(Context context, String fragment, Bundle bundle) {
        ((IFragmentInterface)getActivity()).addFragment(context, fragment, bundle);
    }

    /**
     * These three hooks ask the host to build the bottom bar, top bar or options menu panel from
     * the given menu.
     */
    protected boolean onCreateActionBottomMenu(Menu contextMenu) {
        return createPanel(WINDOWS_PANEL_ACTION_BOTTOM_BAR, contextMenu);
    }

    protected boolean onCreateActionTopBarMenu(Menu contextMenu) {
        return createPanel(WINDOWS_PANEL_ACTION_TOP_BAR, contextMenu);
    }

    protected boolean onCreateActionBarMenu(Menu menu) {
        return createPanel(WINDOWS_PANEL_OPTION_MENU, menu);
    }

    /**
     * Uses getActionTopBarView, so nothing changes when this fragment's view exists but has no top
     * bar.
     */
    protected void showActionTopBar() {
        View actionbarView = getActionTopBarView();
        BLLog.d("showActionTopBar:" + actionbarView);
        if (actionbarView != null) {
            actionbarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same lookup as showActionTopBar; GONE also removes the bar from layout.
     */
    protected void hideActionTopBar() {
        View actionbarView = getActionTopBarView();
        BLLog.d("hideActionTopBar:" + actionbarView);
        if (actionbarView != null) {
            actionbarView.setVisibility(View.GONE);
        }
    }

    /**
     * Falls back to the host's bottom bar, so this can show the host's bar when this fragment's
     * view has none.
     */
    protected void showActionBottomBar() {
        View actionbarView = getActionBottomBarView();
        BLLog.d("showActionBottomBar:" + actionbarView);
        if (actionbarView != null) {
            actionbarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like showActionBottomBar, this may act on the host's bottom bar.
     */
    protected void hideActionBottomBar() {
        View actionbarView = getActionBottomBarView();
        BLLog.d("hideActionBottomBar:" + actionbarView);
        if (actionbarView != null) {
            actionbarView.setVisibility(View.GONE);
        }
    }

}
