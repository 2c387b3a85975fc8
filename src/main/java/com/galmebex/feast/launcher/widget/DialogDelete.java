/*
 * Shows a bottom sheet popup, built from custom_delete, inside a translucent full-screen Dialog
 * that dims the screen behind it. show opens the Dialog, whose show listener anchors the popup at
 * the bottom, and closing the popup closes the Dialog as well. Besides a title and message, the
 * sheet can list single-choice items from a string array. Only the ok button reaches the
 * callbacks, passing this dialog with BUTTON_POSITIVE and then the selected index; cancel just
 * closes.
 */
package com.galmebex.feast.launcher.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;

public class DialogDelete implements View.OnClickListener{

    private Activity mActivity = null;
    private PopupWindow mPopWindow = null;
    private View mContentView = null;
    private Dialog mDialog = null;

    private DialogInterface.OnClickListener onClickListener = null;

    private LinearLayout mSelecItemsLayout = null;

    public DialogDelete(Activity activity) {
        mActivity = activity;
        mContentView = mActivity.getLayoutInflater().inflate(R.layout.custom_delete, null);
        mPopWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        // A background drawable is needed for the focusable popup to close on back or outside
        // touches.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setFocusable(true);

        // A touch that lands on the root, not on a child that consumes it, closes the sheet
        // without consuming the event.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                return false;
            }
        });
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Assigned later in the constructor, before the popup can ever be shown or
                // dismissed.
                mDialog.dismiss();
            }
        });

        mSelecItemsLayout = (LinearLayout) mContentView.findViewById(R.id.select_items);
        // The button listener is a field initializer, so it exists before this line runs.
        mContentView.findViewById(R.id.btn_ok).setOnClickListener(mButtonListener);
        mContentView.findViewById(R.id.btn_cancel).setOnClickListener(mButtonListener);

        mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        final View emptyDialog = LayoutInflater.from(mActivity).inflate(R.layout.empty, null);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f; //设置遮罩层的透明度
        mDialog.getWindow().setAttributes(lp);    //设置lp属性
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); //设置背景暗的属性
        mDialog.setContentView(emptyDialog);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Showing from onShow ensures the empty view is attached, so its window token
                // places the popup above the dimmed Dialog.
                mPopWindow.showAtLocation(emptyDialog, Gravity.BOTTOM, 0, 0);
            }
        });

    }

    public void setTitle(String text) {
        mContentView.findViewById(R.id.title_label).setVisibility(View.VISIBLE);
        TextView textView = (TextView) mContentView.findViewById(R.id.title_label);
        textView.setText(text);
    }

    public void setContent(String text) {
        mContentView.findViewById(R.id.content_label).setVisibility(View.VISIBLE);
        TextView textView = (TextView) mContentView.findViewById(R.id.content_label);
        textView.setText(text);
        // Hides the choice list; setSingleChoiceItems shows it again.
        mSelecItemsLayout.setVisibility(View.GONE);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // The popup's dismiss listener then closes the Dialog.
        mPopWindow.dismiss();
    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.onClickListener = listener;
    }



    /**
     * Rows come from the string-array resource; index is the initially checked row and becomes
     * mSelectIndex even if it is -1 or out of range.
     */
    public void setSingleChoiceItems(int resution, int index, OnItemClickListener onItemClickListener) {
        mSelecItemsLayout.setVisibility(View.VISIBLE);
        String[] items = mActivity.getResources().getStringArray(resution);
        if (this.mLp == null) {
            int height = mActivity.getResources().getDimensionPixelSize(R.dimen.singlechoiceitem_height);
            this.mLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }

        for (int i = 0; i < items.length; ++i) {
            View view = null;
            view = getSingleChoiceView(items[i], i, (i == index) ? true : false);
            mSelecItemsLayout.addView(view, mLp);
        }
        this.mSelectIndex = index;
        this.mLaseSelectIndex = this.mSelectIndex;
        this.mOnItemClickListener = onItemClickListener;
    }

    private View getSingleChoiceView(String text, int index, boolean isCheck) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.layout_singlechoiceitem, null);
        TextView textView = (TextView) view.findViewById(R.id.singlechoiceitem_text);
        textView.setText(text);
        ImageView imageView = updateImageStatus(view, isCheck);
        // The icon and the row both carry the index as a tag, so tapping either selects the same
        // row.
        imageView.setTag(index);
        imageView.setOnClickListener(this);

        view.setOnClickListener(this);
        view.setTag(index);
        return view;
    }

    private ImageView updateImageStatus(View v, boolean isChecked) {
        ImageView imageView = (ImageView) v.findViewById(R.id.singlechoiceitem_status);
        if (isChecked) {
            imageView.setImageResource(R.drawable.ico_radio_checked);
        } else {
            imageView.setImageResource(R.drawable.ico_radio_uncheck);
        }

        return imageView;
    }

    @Override
    public void onClick(View view) {
        // The row root must have the singlechoiceitem id for row taps to count.
        if (view != null && (view.getId() == R.id.singlechoiceitem_status || view.getId() == R.id.singlechoiceitem)) {
            setSelectView(view);
        }
    }

    /**
     * Ok hands on to onClickListener; then both ok and cancel close the popup.
     */
    private View.OnClickListener mButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_ok && onClickListener != null) {
                // Unlike DialogCustom, the listener receives mDialog rather than null.
                onClickListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
            }
            if (view.getId() == R.id.btn_ok && mOnItemClickListener != null) {
                // Sent after the positive callback: the last tapped index, or the starting index
                // if none was tapped.
                mOnItemClickListener.onClick(mSelectIndex);
            }
            dismiss();
            dismiss();
        }
    };

    private void setSelectView(View v) {
        // Tags are row indices and getChildAt assumes the rows are the layout's only children in
        // order; e.g. with row 0 checked, tapping row 2 unchecks child 0 and checks row 2.
        mSelectIndex = (int)v.getTag();
        if (mLaseSelectIndex != -1) {
            View lastSelectView = mSelecItemsLayout.getChildAt(mLaseSelectIndex);
            if (lastSelectView != null) {
                updateImageStatus(lastSelectView, false);
            }
        }

        if (mSelectIndex != -1) {
            // If the icon was tapped, v is the icon and findViewById returns it, since a view
            // matches its own id.
            updateImageStatus(v, true);
        }

        this.mLaseSelectIndex = mSelectIndex;
    }

    private LinearLayout.LayoutParams mLp = null;
    private OnItemClickListener mOnItemClickListener = null;
    private int mSelectIndex = -1;
    private int mLaseSelectIndex = -1;

    /**
     * Called with the selected row index when ok is pressed.
     */
    public interface OnItemClickListener {
        void onClick(int index);
    }
}
