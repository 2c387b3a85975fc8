/*
 * Comment row with fixed text from a string resource, placed by 60dp left and 10dp top padding on
 * the cell. Everything is built in initView; the base updateItem only stores the item, and nothing
 * here displays it.
 */
package com.raltarel.feed.comment.ui.cells;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;

public class CommentEmptyCell extends CommentBaseCell {

    public CommentEmptyCell(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // The padding on the cell positions the text, which has no layout rules and so sits at the
        // top-left of the padded area.
        setPadding(BLDensity.dp2px(60), BLDensity.dp2px(10), 0, 0);

        TextView textView = new TextView(context);
        textView.setText(R.string.araapp_feed_empty_reply);
        textView.setTextColor(getResources().getColor(R.color.araapp_feed_ssxinheihui1));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        addView(textView, params);
    }
}
