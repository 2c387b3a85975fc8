/*
 * Implements a small Menu that keeps BLMenuItems in a list in insertion order. Every add overload
 * funnels into add(groupId, itemId, order, title), which keeps only the item id and the title;
 * groupId and order have no effect. findItem scans the list for an id, and size and getItem read
 * the list directly. The other Menu operations change nothing and return 0, null or false.
 */
package com.raltarel.core.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

public class MenuBuilder implements Menu {

    private final Context mContext;
    private final Resources resources;
    /**
     * Kept in insertion order; several items may share an id.
     */
    private ArrayList<BLMenuItem> menuItems;

    public MenuBuilder(Context context) {
        mContext = context;
        resources = mContext.getResources();
        menuItems = new ArrayList<BLMenuItem>();
    }

    /**
     * The int argument becomes the item id, not a group, and the title is used as given.
     */
    public MenuItem add(int groupId, CharSequence title) {
        return add(0, groupId, 0, title);
    }

    @Override
    public MenuItem add(CharSequence title) {
        return add(0, 0, 0, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        // The item id is 0 here, so several such items share id 0 and findItem returns only the
        // first of them.
        return add(0, 0, 0, resources.getString(titleRes));
    }

    public MenuItem add(int titleRes, int icon) {
        // The first argument becomes the item id and the title is an empty string; the icon is
        // then set on the returned item.
        MenuItem item = add(0, titleRes, 0, "");
        item.setIcon(icon);
        return item;
    }

    public MenuItem add(int titleRes, Drawable icon) {
        MenuItem item = add(0, titleRes, 0, "");
        item.setIcon(icon);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        // groupId and order are dropped, and the item is appended at the end whatever its order.
        BLMenuItem item = new BLMenuItem(mContext, itemId);
        item.setTitle(title);
        menuItems.add(item);
        return item;
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int title) {
        // Resolves the string resource first, so an unknown resource id throws from Resources.
        return add(groupId, itemId, order, resources.getString(title));
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller,
            Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
        return 0;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        return null;
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void close() {

    }

    @Override
    public MenuItem findItem(int id) {
        MenuItem item;
        int size = size();
        // Returns the first item with a matching id, or null when none matches.
        for (int index = 0; index < size; index++) {
            item = menuItems.get(index);
            if (item.getItemId() == id) {
                return item;
            }
        }

        return null;
    }

    @Override
    public MenuItem getItem(int index) {
        // Out-of-range indexes throw, as ArrayList.get does.
        return menuItems.get(index);
    }

    @Override
    public boolean hasVisibleItems() {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        return false;
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public void removeGroup(int groupId) {

    }

    @Override
    public void removeItem(int id) {

    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {

    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {

    }

    @Override
    public void setGroupVisible(int group, boolean visible) {

    }

    @Override
    public void setQwertyMode(boolean isQwerty) {

    }

    @Override
    public int size() {
        return menuItems.size();
    }

}
