package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentListener;

/**
 * Bottom-anchored comment input bar. The submit button is enabled only while the input holds
 * something other than plain spaces.
 */
public class CommentEditView extends FrameLayout {

    protected LinearLayout mContent;
    protected EditText mInput;
    protected TextView mSubmit;
    protected ICommentListener mListener;

    public CommentEditView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommentEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor. An overriding initView therefore executes before the subclass's
     * own field initializers.
     */
    protected void initView(Context context) {
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundResource(R.drawable.araapp_feed_comment_editview_bg);
        mContent.setPadding(0, BLDensity.dp2px(10), 0, BLDensity.dp2px(10));
        LayoutParams cp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cp.gravity = Gravity.BOTTOM;
        this.addView(mContent, cp);

        LinearLayout row = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mContent.addView(row, lp);

        // Inflated with a null parent, so any layout params on the XML root are ignored. The
        // params built below are what apply.
        mInput = (EditText) LayoutInflater.from(context).inflate(R.layout.araapp_feed_comment_edittext, null);
        mInput.setPadding(BLDensity.dp2px(12), BLDensity.dp2px(6), BLDensity.dp2px(12), BLDensity.dp2px(6));
        // Zero width with weight 1 lets the input take all the width left after the 60dp submit
        // button and both 14dp margins.
        lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = BLDensity.dp2px(14);
        lp.weight = 1;
        row.addView(mInput, lp);

        mSubmit = new TextView(context);
        mSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.submitComment();
                }
            }
        });
        // Starts disabled. Only afterTextChanged turns it on.
        mSubmit.setEnabled(false);
        mSubmit.setPadding(0, BLDensity.dp2px(4), 0, BLDensity.dp2px(5));
        mSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSubmit.setTextColor(0xffcacaca);
        mSubmit.setText("发布");
        mSubmit.setGravity(Gravity.CENTER);
        lp = new LinearLayout.LayoutParams(BLDensity.dp2px(60), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = BLDensity.dp2px(14);
        lp.gravity = Gravity.BOTTOM;
        row.addView(mSubmit, lp);

        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the ASCII space is stripped. Tabs and newlines still count as content and
                // toward the 2000 limit.
                String blankString = " ";
                String replacedCommentContent = mInput.getText().toString().replaceAll(blankString, "");
                if (replacedCommentContent.length() > 2000) {
                    BLUtils.show(getContext(), "评论内容不可超过2000字");
                    // Read before setText, because setText replaces the Editable and drops its
                    // selection.
                    int selectionStartPosition = Selection.getSelectionEnd(editable);
                    // The truncated text is the space-stripped copy, so every space is removed
                    // from the field. Example: 2100 letters plus 10 spaces becomes the first 2000
                    // letters with no spaces. setText fires this watcher again with at most 2000
                    // characters, so it does not loop.
                    String string = replacedCommentContent.substring(0, 2000);
                    mInput.setText(string);
                    Editable editable1 = mInput.getText();
                    int len = editable1.length();
                    // The cursor may have been past the new end, either after the cut or because
                    // removed spaces shortened the text.
                    if (selectionStartPosition > len) {
                        selectionStartPosition = len;
                    }
                    Selection.setSelection(editable1, selectionStartPosition);
                }
                // Tested on the stripped text, so space-only input keeps submit disabled.
                // Truncation never empties it.
                if (TextUtils.isEmpty(replacedCommentContent)) {
                    mSubmit.setEnabled(false);
                    mSubmit.setTextColor(0xffcacaca);
                } else {
                    mSubmit.setEnabled(true);
                    mSubmit.setTextColor(0xff3796d9);
                }
            }
        });
    }

    public void setListener(ICommentListener listener) {
        mListener = listener;
    }

    /**
     * Returns the raw text, spaces included.
     */
    public String getContent() {
        return mInput.getText().toString();
    }

    public void show() {
        Utils.setViewVisibale(this, View.VISIBLE);
        // The input must hold focus before showSoftInput, or the keyboard request has no target.
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hide() {
        Utils.setViewVisibale(this, View.GONE);
        // Clearing the text fires the watcher, which disables and greys the submit button.
        mInput.setText("");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }
}
