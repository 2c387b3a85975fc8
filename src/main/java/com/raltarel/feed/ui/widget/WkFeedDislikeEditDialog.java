/*
 * Bottom-anchored dialog where the user types free-text feedback. The constructor builds the whole
 * view tree in code through inflate, which also fills the inputEdit, countView and submitView
 * fields, and only then attaches a text watcher. The watcher caps the text, keeps the character
 * counter current and enables the submit button only when there is input. onCreate stretches the
 * window to the screen width at the bottom. Callers attach a submit handler with setSubmitListener
 * and read the text with getInput.
 */
package com.raltarel.feed.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.R;
import com.raltarel.feed.model.FeedItem;

public class WkFeedDislikeEditDialog extends Dialog {

    private FeedItem feedItem;

    private EditText inputEdit;

    private TextView countView;

    private TextView submitView;

    public WkFeedDislikeEditDialog(@NonNull Context context) {
        super(context, R.style.araapp_dislike_edit_dialog);
        // inflate assigns inputEdit, submitView and countView, and the listener below relies on
        // them, so this call has to come first.
        View view = inflate();
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The limit counts characters with plain spaces removed, so spaces do not count
                // toward 2000, while the counter below shows the full length including spaces.
                String input = inputEdit.getText().toString();
                String str = input.replaceAll(" ", "");
                if (str.length() > 2000) {
                    BLUtils.show(getContext(), "内容不可超过2000字");
                    int newSelection = Selection.getSelectionEnd(s);
                    // The text written back is the space-stripped string cut to 2000 characters,
                    // so any plain spaces in the input are dropped as well. Example: 2001
                    // non-space characters become the first 2000.
                    str = str.substring(0, 2000);
                    // setText fires afterTextChanged again. The new text is within the limit, so
                    // that nested call updates the counter and the submit state.
                    inputEdit.setText(str);
                    Editable editable = inputEdit.getText();
                    // The old cursor position can lie past the shortened text, so it is clamped to
                    // the new length before being restored.
                    if (newSelection > editable.length()) {
                        newSelection = editable.length();
                    }
                    Selection.setSelection(editable, newSelection);
                    // Returning here skips the counter update, because the nested call triggered
                    // by setText has already done it.
                    return;
                }

                // Empty input disables submit. Whitespace-only input has a non-zero length, so it
                // still enables the button.
                if (TextUtils.isEmpty(input)) {
                    submitView.setEnabled(false);
                    countView.setText("" + 0);
                } else {
                    submitView.setEnabled(true);
                    countView.setText("" + input.length());
                }
            }
        });

        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    public View inflate() {
        Context context = getContext();
        LinearLayout containerView = new LinearLayout(context);
        containerView.setBackgroundResource(R.drawable.araapp_feed_dislike_edit_dialog_bg);
        containerView.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams contentParams = new ViewGroup.LayoutParams(0, 0);
        contentParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // A 48.67dp title bar holds the centred title, the close icon on the left and the submit
        // text on the right, all inside one FrameLayout.
        FrameLayout titleView = new FrameLayout(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, 0);
        titleParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        titleParams.height = BLDensity.dp2px(48.67f);
        containerView.addView(titleView, titleParams);

        TextView tipView = new TextView(context);
        tipView.setText(R.string.araapp_feed_dislike_input);
        tipView.setTextColor(Color.parseColor("#ff222222"));
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(17f));
        tipView.setTypeface(null, Typeface.BOLD);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(0, 0);
        tipParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        tipParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        tipParams.gravity = Gravity.CENTER;
        titleView.addView(tipView, tipParams);

        ImageView closeView = new ImageView(context);
        closeView.setPadding(BLDensity.dp2px(19.67f), BLDensity.dp2px(0f), BLDensity.dp2px(19.67f), BLDensity.dp2px(0f));
        closeView.setImageResource(R.drawable.araapp_feed_dislike_icon_close_selector);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(0, 0);
        iconParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        iconParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        titleView.addView(closeView, iconParams);

        submitView = new TextView(context);
        // Submit starts disabled, and only the text watcher enables it.
        submitView.setEnabled(false);
        submitView.setPadding(BLDensity.dp2px(15.67f), BLDensity.dp2px(0f), BLDensity.dp2px(15.67f), BLDensity.dp2px(0f));
        submitView.setText(R.string.araapp_feed_dislike_input_submit);
        submitView.setTextColor(getContext().getResources().getColorStateList(R.color.araapp_feed_dislike_input_submit));
        submitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(16f));
        FrameLayout.LayoutParams submitParams = new FrameLayout.LayoutParams(0, 0);
        submitParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        submitParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        submitParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        titleView.addView(submitView, submitParams);

        View lineView = new View(context);
        lineView.setBackgroundColor(Color.parseColor("#E8E8E8"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(0, 0);
        lineParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lineParams.height = BLDensity.dp2px(0.67f);
        containerView.addView(lineView, lineParams);

        // This is a fixed 100dp-high multi-line field whose text starts at the top-left corner.
        inputEdit = new EditText(context);
        inputEdit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.araapp_feed_dislike_edit_dialog_bg));
        inputEdit.setGravity(Gravity.LEFT | Gravity.TOP);
        inputEdit.setHint(R.string.araapp_feed_dislike_input_hint);
        inputEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputEdit.setPadding(BLDensity.dp2px(15f), BLDensity.dp2px(15f), BLDensity.dp2px(15f), BLDensity.dp2px(15f));
        inputEdit.setTextColor(Color.parseColor("#222222"));
        inputEdit.setHintTextColor(Color.parseColor("#CACACA"));
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(16f));
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(0, 0);
        editParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        editParams.height = BLDensity.dp2px(100f);
        containerView.addView(inputEdit, editParams);

        countView = new TextView(context);
        // The counter starts at 0 to match the empty field and the disabled submit.
        countView.setText("" + 0);
        countView.setTextColor(Color.parseColor("#CACACA"));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.sp2px(12f));
        LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(0, 0);
        countParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        countParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        countParams.gravity = Gravity.RIGHT;
        countParams.bottomMargin = BLDensity.dp2px(15f);
        countParams.rightMargin = BLDensity.dp2px(18f);
        countParams.topMargin = BLDensity.dp2px(15f);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The counter is added last so it sits below the input, aligned right with its margins.
        containerView.addView(countView, countParams);

        return containerView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is anchored to the bottom, and its width is set to the full display width in
        // pixels.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            Display d = window.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
            p.width = d.getWidth(); // 宽度设置为屏幕宽度
            window.setAttributes(p);    //设置生效
        }
    }

    public void setModel(FeedItem item) {
        feedItem = item;
    }

    public void setSubmitListener(View.OnClickListener subListener) {
        // submitView exists from the constructor on, so this can be called before the dialog is
        // shown.
        submitView.setOnClickListener(subListener);
    }

    public String getInput() {
        // Returns the raw text including spaces, unlike the space-free length used for the 2000
        // limit.
        return inputEdit.getText().toString();
    }
}
