/*
 * A comment input that can quote an existing comment. setQuoteItem stores the quoted item and
 * turns the input hint into a reply prompt carrying that user's name, or restores the default hint
 * when given null. Tapping submit hands off to the listener's submitComment, and hide clears both
 * the quote and the typed text so each opening starts blank.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;

import com.raltarel.feed.R;
import com.raltarel.feed.comment.model.CommentItem;

public class CommentReplyEditView extends CommentEditView {

    protected CheckBox mRepost;
    protected CommentItem mQuoteItem;

    public CommentReplyEditView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        // 发布按钮事件
        mSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting does nothing until a listener has been set.
                if (mListener != null) {
                    mListener.submitComment();
                }
            }
        });
    }

    public CommentItem getQuoteItem() {
        return mQuoteItem;
    }

    /**
     * 设置引用评论，并据此更新输入框提示
     */
    public void setQuoteItem(CommentItem item) {
        mQuoteItem = item;
        if (mQuoteItem != null) {
            // A quoted comment whose user name is "abc" yields the hint "回复 abc:".
            mInput.setHint("回复 " + mQuoteItem.getUserName() + ":");
        } else {
            mInput.setHint(R.string.araapp_feed_comment_input_hint);
        }
    }

    public boolean isRepost() {
        return false;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
        // Drops the quote with its hint, so the next reply quotes only what is tapped for it.
        setQuoteItem(null);
        mInput.setText("");
    }
}
