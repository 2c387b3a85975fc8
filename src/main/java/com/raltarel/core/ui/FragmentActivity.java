/*
 * Hosts a stack of framework Fragment screens in one activity, with a top and bottom action bar
 * and optional left and right drawers. addFragment builds a Fragment subclass from its class name,
 * hides the current top screen, adds the new one to the fragment container and pushes a back-stack
 * entry named with the fragment's custom tag. firstFragment, lastFragment, preFragment and
 * findFragment then find fragments through those entry names. The back key closes an open drawer
 * first, and back presses pop the stack until one entry remains, then finish the activity. Menu
 * clicks from both bars, and a synthetic back item from the back key, go through
 * onMenuItemSelected.
 */
package com.raltarel.core.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLActivity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.widget.ActionBottomBarView;
import com.raltarel.core.ui.widget.ActionTopBarView;
import com.raltarel.framework.R;

public class FragmentActivity extends Activity implements IActivityInterface, IFragmentInterface {

    protected ActionTopBarView mActionTopBar;
    protected ActionBottomBarView mActionBottomBar;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Null unless the layout's main_layout view is a DrawerLayout; every drawer method checks it
     * and does nothing while it is null.
     */
    protected DrawerLayout mMainLayout;
    /**
     * Created on the first addLeftFragment or addRightFragment call and reused on later calls; the
     * open and close methods do nothing while it is null.
     */
    protected Fragment mLeftFragment;
    protected Fragment mRightFragment;

    protected MenuAdapter mActionTopMenuAdapter;
    protected MenuAdapter mActionBottomMenuAdapter;
    protected FragmentManager mFragmentManager;

    protected ViewGroup mFragmentContainer;
    /**
     * Sends item clicks from both action bars into onMenuItemSelected with feature id 0, the same
     * entry point onKeyDown uses for the back key, so one handler serves the bars and the key
     * alike.
     */
    protected ActionListener mActionListener = new ActionListener() {
        @Override
        public void onMenuItemClick(MenuItem item) {
            onMenuItemSelected(0, item);
        }
    };

    public ActionListener getActionListener() {
        return mActionListener;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached first because the back-stack helpers below read this field rather than calling
        // getFragmentManager each time.
        mFragmentManager = this.getFragmentManager();
        // The content view must be set before the findViewById calls below; each cast assumes this
        // layout has a view of that type under that id.
        setContentView(R.layout.araapp_framework_fragment_activity);

        mActionTopBar = (ActionTopBarView) findViewById(R.id.actiontopbar);
        mActionTopBar.setTitleEnabled(false);
        mActionBottomBar = (ActionBottomBarView) findViewById(R.id.actionbottombar);
        mActionBottomBar.setActionListener(mActionListener);
        mActionTopBar.setActionListener(mActionListener);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        View mainLayout = findViewById(R.id.main_layout);
        // A layout without a DrawerLayout here leaves mMainLayout null and turns the drawer
        // features into no-ops.
        if (mainLayout instanceof DrawerLayout) {
            mMainLayout = (DrawerLayout) mainLayout;
        }

        if (supportImmersiveMode()) {
            setTranslucentStatus(true);
            transparentStatusBarColor();
        }

        mFragmentContainer = (ViewGroup) findViewById(R.id.fragment_container);
        // Runs only after mActionTopBar is found, because the theme methods dereference it.
        setActionBarLightTheme();

        fixInputMethodIssue();
        BLActivity.enableFullScreenCutout(getWindow(), true);
    }

    @Override
    public void onBackPressed() {
        BLLog.d("onBackPressed");
        // The first back-stack entry is never popped: with one entry left the activity finishes
        // instead, so the container is not left empty. Example: entries [A,B] pops B, and entries
        // [A] finishes.
        if (this.getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            this.finish();
        }
    }

    /**
     * Narrows a platform fragment to the framework Fragment type and returns null, with a log
     * line, for null or for any other class, so callers handle both cases the same way.
     */
    private Fragment convertFragment(android.app.Fragment fragment) {
        BLLog.d("conver %s", fragment);
        if (fragment instanceof Fragment) {
            return (Fragment) fragment;
        } else {
            BLLog.d("can't conver must be %s", Fragment.class.getName());
            return null;
        }
    }

    @Override
    public Fragment firstFragment() {
        if (this.getCount() > 0) {
            // Entry 0 is the oldest; its name is the tag that addFragment gave the fragment, so
            // the tag lookup finds that fragment.
            FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(0);
            String tag = entry.getName();
            return convertFragment(mFragmentManager.findFragmentByTag(tag));
        }
        return null;
    }

    @Override
    public int getCount() {
        return (mFragmentManager.getBackStackEntryCount());
    }


    /**
     * Logs each back-stack entry as [id,name], oldest first, to help debug the lookups below.
     */
    public void dump() {
        StringBuilder sb = new StringBuilder();
        int size = getCount();
        for (int index = 0; index < size; index++) {
            FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(index);
            sb.append(String.format("[%s,%s]", entry.getId(), entry.getName()));
            sb.append(" ");
        }

        BLLog.d(sb.toString());
    }

    /**
     * Linear scan that matches each entry name against the fragment's tag; returns -1 when no
     * entry matches.
     */
    private int indexOfFragment(Fragment fragment) {
        int size = mFragmentManager.getBackStackEntryCount();
        for (int index = 0; index < size; index++) {
            FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(index);
            String tag = entry.getName();
            if (tag.equals(fragment.getTag())) {
                return index;
            }
        }

        return -1;
    }

    @Override
    public Fragment preFragment(Fragment fragment) {
        Fragment res = null;
        if (fragment != null) {
            int index = indexOfFragment(fragment);
            dump();
            BLLog.d("index:%s count:%s", index, getCount());
            // Only a fragment above the bottom has a predecessor: index 0 or a missing fragment
            // (-1) gives null. Example: with stack [A,B,C], C is at index 2, so the fragment named
            // by entry 1, B, is returned.
            if (index > 0) {
                FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(index - 1);
                String tag = entry.getName();
                res = convertFragment(mFragmentManager.findFragmentByTag(tag));
            }
            BLLog.d("res:" + res);
            return res;
        }

        return res;
    }

    @Override
    public Fragment lastFragment() {
        dump();
        int count = getCount();
        if (count > 0) {
            // The newest entry is the visible screen, because addFragment hides the previous top
            // before adding.
            FragmentManager.BackStackEntry entry = mFragmentManager.getBackStackEntryAt(count - 1);
            String tag = entry.getName();
            return convertFragment(mFragmentManager.findFragmentByTag(tag));
        }

        return null;
    }

    @Override
    public Fragment addFragment(String sclass, Bundle args) {
        return addFragment(this, sclass, args, true);
    }

    @Override
    public Fragment addFragment(String sclass, Bundle args, boolean isAnim) {
        return addFragment(this, sclass, args, isAnim);
    }

    @Override
    public Fragment addFragment(String sclass, Bundle args, int[] animRes) {
        return addFragment(this, sclass, args, animRes);
    }

    @Override
    public Fragment addFragment(Context context, String sclass, Bundle args) {
        return addFragment(context, sclass, args, true);
    }

    /**
     * The default animations slide the new screen in from the right while the old one stays still,
     * and on back slide the popped screen out to the right; passing false gives null, so no custom
     * animations are set.
     */
    @Override
    public Fragment addFragment(Context context, String sclass, Bundle args, boolean isAnim) {
        if (isAnim) {
            int inId = R.animator.araapp_framework_fragment_slide_right_enter_no_alpha;
            int outId = R.animator.araapp_framework_fragment_no_anim;
            int backInId = R.animator.araapp_framework_fragment_no_anim;
            int backOutId = R.animator.araapp_framework_fragment_slide_right_exit_no_alpha;
            // Order matches setCustomAnimations: enter, exit, pop enter, pop exit.
            int[] anim = new int[]{inId, outId, backInId, backOutId};
            return addFragment(context, sclass, args, anim);
        } else {
            return addFragment(context, sclass, args, null);
        }
    }

    @Override
    public Fragment addFragment(Context context, String sclass, Bundle args, int[] animRes) {
        BLLog.d("add:" + sclass);
        // A class that is missing, cannot be built or does not extend the framework Fragment gives
        // null, and no transaction is started.
        Fragment fragment = instantiateFragment(this, context, sclass, args);
        if (fragment == null) {
            return null;
        }

        FragmentTransaction fts = mFragmentManager.beginTransaction();
        fts.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Arrays of any other length are ignored, and only the standard open transition applies.
        if (animRes != null && animRes.length == 4) {
            fts.setCustomAnimations(animRes[0], animRes[1], animRes[2], animRes[3]);
        }
        // Read before the commit, so this is the screen currently on top; hiding it keeps only the
        // newest fragment visible.
        Fragment hid = lastFragment();
        if (hid != null) {
            fts.hide(hid);
        }

        // The fragment tag and the back-stack entry name are the same custom tag, and every lookup
        // method depends on the two being equal.
        fts.add(R.id.fragment_container, fragment, fragment.getCustomTag());
        fts.addToBackStack(fragment.getCustomTag());
        // Allowing state loss lets a push after onSaveInstanceState go through instead of
        // throwing; the saved fragment state is dropped in onSaveInstanceState in any case.
        fts.commitAllowingStateLoss();
        return fragment;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BLLog.d("onSaveInstanceState:" + this);
        // Removing the platform's saved fragment state means the fragments are not restored from
        // this bundle when the activity is rebuilt.
        if (outState != null && outState.containsKey("android:fragments")) {
            outState.remove("android:fragments");
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        BLLog.d("onRestoreInstanceState:" + this);
    }

    /**
     * find Fragment By tag
     *
     * @param tag fragment tag
     * @return Fragment
     */
    public Fragment findFragment(String tag) {
        return convertFragment(mFragmentManager.findFragmentByTag(tag));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLLog.i("onActivityResult requestCode:%d, resultCode:%d, data:%s", requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BLLog.d("keyCode:%s event:%s", keyCode, event);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BLLog.d("keyCode:%s event:%s", keyCode, event);
        boolean reply;
        // The back key first closes an open drawer, left before right; otherwise it sends a
        // BLMenuItem with id 88880001 through onMenuItemSelected, and only an unhandled item falls
        // through to the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isLeftFragmentShow()) {
                closeLeftDrawer(true);
            } else if (isRightFragmentShow()) {
                closeRightDrawer(true);
            } else { // dispatch a back menu item to the current handlers
                BLMenuItem item = new BLMenuItem(88880001);
                reply = onMenuItemSelected(0, item);
                if (!reply) {
                    return super.onKeyDown(keyCode, event);
                }
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        // Reached when a drawer was closed or the back item was handled, so the key is consumed.
        return true;
    }

    @Override
    public void onFragmentResult(String fragmentTag, int requestCode, int resultCode, Intent data) {
        BLLog.i("onFragmentResult tag:%s, requestCode:%d, resultCode:%d, data:%s", fragmentTag, requestCode, resultCode, data);
        // Forwards the result to the fragment with that tag; an unknown tag drops the result
        // without notice.
        Fragment fragment = (Fragment) getFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean createPanel(int panelID, Menu menu) {
        BLLog.d("createPanel:%s,%s", panelID, menu);
        // A null menu still claims the panel by returning true, but leaves the existing adapter
        // and bar unchanged.
        if (panelID == WINDOWS_PANEL_ACTION_TOP_BAR) {
            if (menu != null) {
                mActionTopMenuAdapter = new MenuAdapter(getBaseContext(), menu);
                mActionTopBar.setMenuAdapter(mActionTopMenuAdapter);
            }
            return true;
        } else if (panelID == WINDOWS_PANEL_ACTION_BOTTOM_BAR) {
            if (menu != null) {
                mActionBottomMenuAdapter = new MenuAdapter(getBaseContext(), menu);
                mActionBottomBar.setMenuAdapter(mActionBottomMenuAdapter);
            }
            return true;
        }

        return false;
    }

    @Override
    public boolean updatePanel(int panelID, Menu menu) {
        BLLog.d("updatePanel:%s,%s", panelID, menu);
        if (panelID == WINDOWS_PANEL_ACTION_TOP_BAR) {
            // Refreshes the existing adapter in place instead of building a new one, so this has
            // effect only after createPanel has set an adapter for the panel.
            if (mActionTopMenuAdapter != null && mActionTopBar != null) {
                mActionTopMenuAdapter.setMenu(menu); // for refresh menu title
                mActionTopBar.onChanged(mActionTopMenuAdapter);
            }
        } else if (panelID == WINDOWS_PANEL_ACTION_BOTTOM_BAR) {
            if (mActionBottomMenuAdapter != null && mActionBottomBar != null) {
                mActionBottomMenuAdapter.setMenu(menu); // for refresh menu title
                mActionBottomBar.onChanged(mActionBottomMenuAdapter);
            }
            return true;
        }

        return false;
    }

    @Override
    public void setPanelVisibility(int panelID, int visibility) {
        // Unknown panel ids are ignored.
        if (panelID == WINDOWS_PANEL_ACTION_TOP_BAR) {
            if (mActionTopBar != null) {
                mActionTopBar.setVisibility(visibility);
            }
        } else if (panelID == WINDOWS_PANEL_ACTION_BOTTOM_BAR) {
            if (mActionBottomBar != null) {
                mActionBottomBar.setVisibility(visibility);
            }
        }
    }

    public void showActionTopBar() {
        mActionTopBar.setVisibility(View.VISIBLE);
    }

    public void hideActionTopBar() {
        mActionTopBar.setVisibility(View.GONE);
    }

    public void showActionBottomBar() {
        mActionBottomBar.setVisibility(View.VISIBLE);
    }

    public void hideActionBottomBar() {
        mActionBottomBar.setVisibility(View.GONE);
    }

    public void openLeftDrawer(boolean isSmoothScroll) {
        // Opening or closing a drawer needs both a DrawerLayout and a fragment already added for
        // that side.
        if (mMainLayout != null && mLeftFragment != null) {
            mMainLayout.openDrawer(Gravity.LEFT, isSmoothScroll);
        }
    }

    public void openRightDrawer(boolean isSmoothScroll) {
        if (mMainLayout != null && mRightFragment != null) {
            mMainLayout.openDrawer(Gravity.RIGHT, isSmoothScroll);
        }
    }

    public void closeLeftDrawer(boolean isSmoothScroll) {
        if (mMainLayout != null && mLeftFragment != null) {
            mMainLayout.closeDrawer(Gravity.LEFT, isSmoothScroll);
        }
    }

    public void closeRightDrawer(boolean isSmoothScroll) {
        if (mMainLayout != null && mRightFragment != null) {
            mMainLayout.closeDrawer(Gravity.RIGHT, isSmoothScroll);
        }
    }

    public void addLeftFragment(Context context, String sclass, Bundle args) {
        if (mMainLayout != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The default width argument is a quarter of the screen width in pixels.
            int maxWidth = dm.widthPixels / 4;
            addLeftFragment(context, sclass, args, maxWidth);
        }
    }

    public void addLeftFragment(Context context, String sclass, Bundle args, int maxWidth) {
        if (mMainLayout != null) {
            View view = new FrameLayout(FragmentActivity.this);
            view.setBackgroundColor(context.getResources().getColor(R.color.araapp_framework_window_background));
            view.setId(R.id.main_left_drawer_layout);
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
                    DrawerLayout.LayoutParams.MATCH_PARENT,
                    DrawerLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.LEFT;
            // The drawer fills the layout minus a right margin of maxWidth less 64dp. Example:
            // maxWidth 270 with diffWidth 192 gives rightMargin 78 px; when maxWidth is not above
            // diffWidth the margin stays 0.
            int diffWidth = BLUtils.dip2px(context, 64);
            if (maxWidth > diffWidth) {
                lp.rightMargin = maxWidth - diffWidth;
            }

            // The container is added only once; later calls build a new FrameLayout and discard
            // it, so the margin from the first call stays.
            if (mMainLayout.findViewById(R.id.main_left_drawer_layout) == null) {
                mMainLayout.addView(view, lp);
            }

            FragmentTransaction fts = getFragmentManager().beginTransaction();
            // The fragment is created only on the first call; later calls, even with another
            // class, reuse that fragment and replace it into the container again.
            if (mLeftFragment == null) {
                mLeftFragment = instantiateFragment(this, context, sclass, args);
            }

            fts.replace(R.id.main_left_drawer_layout, mLeftFragment);
            fts.commitAllowingStateLoss();
        }
    }

    public void addRightFragment(Context context, String sclass, Bundle args) {
        BLLog.d("addRightFragment:" + sclass);
        if (mMainLayout != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int maxWidth = dm.widthPixels / 4;
            addRightFragment(context, sclass, args, maxWidth);
        }
    }

    public boolean isRightFragmentShow() {
        // True only while the right drawer is open, and false whenever there is no DrawerLayout.
        return (mMainLayout != null && mMainLayout.isDrawerOpen(Gravity.RIGHT));
    }

    public boolean isLeftFragmentShow() {
        return (mMainLayout != null && mMainLayout.isDrawerOpen(Gravity.LEFT));
    }

    public void addRightFragment(Context context, String sclass, Bundle args, int maxWidth) {
        if (mMainLayout != null) {
            View view = new FrameLayout(FragmentActivity.this);
            view.setBackgroundColor(context.getResources().getColor(R.color.araapp_framework_window_background));
            view.setId(R.id.main_right_drawer_layout);
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
                    DrawerLayout.LayoutParams.MATCH_PARENT,
                    DrawerLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT;
            int diffWidth = BLUtils.dip2px(context, 64);
            // Mirrors the left drawer with the margin on the left side: maxWidth 270 with
            // diffWidth 192 gives leftMargin 78 px.
            if (maxWidth > diffWidth) {
                lp.leftMargin = maxWidth - diffWidth;
            }

            if (mMainLayout.findViewById(R.id.main_right_drawer_layout) == null) {
                mMainLayout.addView(view, lp);
            }

            FragmentTransaction fts = getFragmentManager().beginTransaction();
            if (mRightFragment == null) {
                mRightFragment = instantiateFragment(this, context, sclass, args);
            }
            fts.replace(R.id.main_right_drawer_layout, mRightFragment);
            fts.commitAllowingStateLoss();
        }
    }

    public Fragment getLeftFragment() {
        return mLeftFragment;
    }

    public Fragment getRightFragment() {
        return mRightFragment;
    }

    private Fragment instantiateFragment(Activity activityContext, Context context, String sclass,
                                         Bundle args) {
        try {
            // Builds the named class by reflection and sets args as its arguments; any exception
            // is logged and turned into null.
            android.app.Fragment fragment = android.app.Fragment.instantiate(this, sclass, args);
            if (fragment instanceof Fragment) {
                Fragment aFragment = (Fragment) fragment;
                aFragment.setContext(this);
                aFragment.attachActivity(this);
                // The tag joins the class name and the hash code, so separate instances of one
                // class get separate tags and back-stack names.
                aFragment.setCustomTag(sclass + "-" + aFragment.hashCode());
                return aFragment;
            } else {
                BLLog.e("Class must extends com.raltarel.core.ui.Fragment");
                return null;
            }
        } catch (Exception e) {
            BLLog.e(e);
            return null;
        }
    }

    public void setCustomContentView(int layoutResID) {
        LayoutInflater inflater = (LayoutInflater) 
            getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the container as parent so it gets that container's layout params, but not
        // attached; the add below attaches it.
        View rootView = inflater.inflate(layoutResID, mFragmentContainer, false);
        setCustomContentView(rootView, null);
    }

    public void setCustomContentView(View view) {
        setCustomContentView(view, null);
    }

    public void setCustomContentView(View view, ViewGroup.LayoutParams params) {
        if (params != null) {
            // Adds rather than replaces, so repeated calls stack views in the container next to
            // any fragments.
            mFragmentContainer.addView(view, params);
        } else {
            mFragmentContainer.addView(view);
        }
    }

    public ActionTopBarView getActionTopBar() {
        return mActionTopBar;
    }

    public ActionBottomBarView getActionBottomBar() {
        return mActionBottomBar;
    }

    public void setActionBarBackground(int resid) {
        mActionTopBar.setBackgroundResource(resid);
    }

    public void setActionBarLightTheme() {
        mActionTopBar.setBackgroundResource(R.drawable.araapp_framework_actionbar_bg_light);
        mActionTopBar.setTitleColor(getResources().getColor(R.color.araapp_framework_black_color));
        mActionTopBar.setTextMenuColor(getResources().getColor(R.color.araapp_framework_black_color));
        mActionTopBar.setDividerVisibility(View.GONE);
        // When light status-bar mode cannot be set, the bar's status-bar area gets a fixed color
        // instead.
        if (!setStatusBarLightMode(true)) {
            mActionTopBar.setStatusBarBackgroundColor(0x7F000000);
        }
    }

    public void setActionBarDarkTheme() {
        mActionTopBar.setBackgroundResource(R.drawable.araapp_framework_actionbar_bg_dark);
        mActionTopBar.setTitleColor(getResources().getColor(R.color.araapp_framework_white_color));
        mActionTopBar.setTextMenuColor(getResources().getColor(R.color.araapp_framework_white_color));
        mActionTopBar.setDividerVisibility(View.GONE);
        // When the mode call fails, the status-bar area is made transparent.
        if (!setStatusBarLightMode(false)) {
            mActionTopBar.setStatusBarBackgroundColor(Color.TRANSPARENT);
        }
    }

    public boolean isEditMode() {
        return mActionBottomBar.isEditMode();
    }

    public void setEditMode(boolean isEditMode) {
        mActionBottomBar.setEditMode(isEditMode);
    }

    @Override
    public void setTitle(CharSequence title) {
        mActionTopBar.setTitle(title);
    }

    @Override
    public void setTitle(int titleId) {
        mActionTopBar.setTitle(titleId);
    }

    @Override
    public void setTitleColor(int textColor) {
        mActionTopBar.setTitleColor(textColor);
    }

    public void setTitleColor(ColorStateList textColor) {
        mActionTopBar.setTitleColor(textColor);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        BLLog.i("onOptionsItemSelected id:" + id);
        // An item with id 88880002 runs onBackPressed, so it pops one screen or finishes on the
        // last one.
        if (id == 88880002) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
