/*
 * Base row view for comment lists: it sets the shared item background, holds the bound CommentItem
 * and keeps an optional listener that subclasses notify when a child view is clicked. Every
 * constructor calls initView, which subclasses override to build their own views.
 */
package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.raltarel.core.BLLog;
import com.raltarel.feed.R;
import com.raltarel.feed.comment.model.CommentItem;

public class CommentBaseCell extends RelativeLayout implements ICommentCell {
    protected ICommentCellChild mChildListener;
    protected CommentItem mItem;

    public CommentBaseCell(Context context) {
        super(context);
        initView(context);
    }

    public CommentBaseCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentBaseCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from this class's constructor, before any subclass field initializers run. Subclass
     * fields assigned here must have no initializers, or those would overwrite the values once the
     * constructor returns.
     */
    protected void initView(Context context) {
        setBackgroundResource(R.drawable.araapp_framework_list_view_item_bg);
    }

    public void setChildListener(ICommentCellChild childListener) {
        this.mChildListener = childListener;
    }

    @Override
    public void updateItem(CommentItem item) {
        // A null item throws NullPointerException here, because toString is called before the item
        // is stored.
        BLLog.d("update item:" + item.toString());
        this.mItem = item;
    }

    @Override
    public CommentItem getItem() {
        return mItem;
    }
}
