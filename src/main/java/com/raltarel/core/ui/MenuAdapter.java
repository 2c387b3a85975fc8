/*
 * Shows the items of a Menu as rows of a list adapter, each row a TextView with the item's title,
 * and the item's enabled state and visibility copied onto the row. The constructor and setMenu
 * fill the same list from a Menu, and setMenu notifies observers so an attached view redraws.
 * FragmentActivity builds one adapter per action bar and refreshes it through setMenu.
 */
package com.raltarel.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltarel.framework.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MenuItem> menuItems;

    /**
     * The menu must not be null here, unlike in setMenu, because its size is read directly.
     */
    public MenuAdapter(Context context, Menu menu) {
        mContext = context;
        menuItems = new ArrayList<MenuItem>();
        for (int index = 0; index < menu.size(); index++) {
            menuItems.add(menu.getItem(index));
        }
    }

    public void setMenu(Menu menu) {
        // A null menu leaves the current items and observers unchanged.
        if (menu != null) {
            menuItems.clear();
            for (int index = 0; index < menu.size(); index++) {
                MenuItem item = menu.getItem(index);
                menuItems.add(item);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setMenu calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Recycled rows are bound again rather than inflated again.
        if (v == null) {
            v = newView(position, convertView, parent);
        }

        bindView(position, v, getItem(position));
        return v;
    }

    public View newView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        return inflater.inflate(R.layout.araapp_framework_select_dialog_item, parent, false);
    }

    public void bindView(int position, View view, MenuItem item) {
        // Assumes the inflated layout's root is a TextView; an invisible item's row is set to GONE
        // but still keeps its position.
        TextView textView = (TextView) view;
        textView.setText(item.getTitle());
        view.setEnabled(item.isEnabled());
        view.setVisibility(item.isVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Disabled items report not enabled, so a list treats their rows as not clickable.
     */
    public boolean isEnabled(int position) {
        MenuItem item = getItem(position);
        return item.isEnabled();
    }

}
