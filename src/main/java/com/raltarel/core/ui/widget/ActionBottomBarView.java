package com.raltarel.core.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.ui.ActionListener;
import com.raltarel.core.ui.MenuAdapter;
import com.raltarel.framework.R;

/**
 * A row of menu items that share its width equally. A click on an enabled item goes to the
 * ActionListener. ActionTopBarView uses one for its own items.
 */
public class ActionBottomBarView extends LinearLayout {

    private ActionListener mActionListener;
    private MenuAdapter mMenuAdapter;
    private ColorStateList mTextColor;
    private boolean mEditMode;
    /**
     * False where the items keep their own widths, as in the top bar.
     */
    boolean mEqualWidths = true;

    public ActionBottomBarView(Context context) {
        this(context, null);
    }

    public ActionBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundResource(R.color.araapp_framework_white_color);
        }
    }

    public void setActionListener(ActionListener listener) {
        mActionListener = listener;
    }

    public void setMenuAdapter(MenuAdapter adapter) {
        mMenuAdapter = adapter;
        onChanged(adapter);
    }

    /**
     * Shows the adapter's items anew, one view each.
     */
    public void onChanged(final MenuAdapter adapter) {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View view = adapter.getView(i, null, this);
            if (view instanceof TextView) {
                ((TextView) view).setGravity(Gravity.CENTER);
                ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(adapter.getItem(i).getIcon(), null, null, null);
                if (mTextColor != null) {
                    ((TextView) view).setTextColor(mTextColor);
                }
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mActionListener != null && adapter.isEnabled(position)) {
                        mActionListener.onMenuItemClick(adapter.getItem(position));
                    }
                }
            });
            addView(view, mEqualWidths ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The text colour of the items, now and after later changes.
     */
    public void setTextColor(ColorStateList color) {
        mTextColor = color;
        onChanged(mMenuAdapter);
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        mEditMode = isEditMode;
    }
}
