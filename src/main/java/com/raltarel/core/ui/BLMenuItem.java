/*
 * Keeps an item's id, titles, icon, intent and its check, visibility and enabled flags in plain
 * fields, and each setter that returns a MenuItem returns this so calls can be chained. The icon
 * is held either as a drawable or as a resource id, whichever was set last, and a resource id
 * becomes a drawable only on the first getIcon. Group and order are always 0, and the shortcut,
 * show-as-action and action view methods store nothing and report nothing set.
 */
package com.raltarel.core.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * A menu item for this package's action bars and menus. It has no submenu, action view, shortcut
 * or click listener of its own: clicks go to the bar's ActionListener. An icon or title given as
 * a resource id is resolved through the context, so an item made without one keeps them
 * unresolved.
 */
public class BLMenuItem implements MenuItem {

    /**
     * Null when the one-argument constructor is used; each use of it is guarded, so such an item
     * just skips resource lookups.
     */
    private final Context mContext;
    private final int mId;
    private CharSequence mTitle;
    private CharSequence mTitleCondensed;
    private Drawable mIcon;
    /**
     * 0 means no icon resource; setIcon(Drawable) resets it to 0 so getIcon cannot reload an older
     * resource.
     */
    private int mIconRes;
    private Intent mIntent;
    private boolean mCheckable;
    private boolean mChecked;
    /**
     * Items start visible and enabled; checkable and checked start false.
     */
    private boolean mVisible = true;
    private boolean mEnabled = true;

    public BLMenuItem(int id) {
        this(null, id);
    }

    public BLMenuItem(Context context, int id) {
        mContext = context;
        mId = id;
    }

    @Override
    public int getItemId() {
        return mId;
    }

    @Override
    public int getGroupId() {
        // Every item has group 0 and order 0, so neither tells items apart.
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // Without a context the call changes nothing: the previous title, or null, stays.
        if (mContext != null) {
            mTitle = mContext.getString(title);
        }
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        mTitleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title, so an item given only setTitle returns it from both
        // getters.
        return mTitleCondensed != null ? mTitleCondensed : mTitle;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        mIcon = icon;
        mIconRes = 0;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // Clearing the drawable makes getIcon load this resource rather than keep an older
        // drawable.
        mIcon = null;
        mIconRes = iconRes;
        return this;
    }

    @Override
    public Drawable getIcon() {
        // Loaded once and cached in mIcon until setIcon is called again; null when neither form
        // was set or there is no context.
        if (mIcon == null && mIconRes != 0 && mContext != null) {
            mIcon = mContext.getResources().getDrawable(mIconRes);
        }
        return mIcon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        // Shortcuts are dropped, and both shortcut getters return the zero character.
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        // Checkable and checked are stored independently: setChecked(true) takes effect even on an
        // item that is not checkable.
        mCheckable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return mCheckable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        mChecked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        mVisible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        mEnabled = enabled;
        return this;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        // No action view is ever held, so expanding and collapsing always return false and the
        // item never reports itself expanded.
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
