/*
 * Shows a bottom popup with two SIM buttons and, on a click, places the call or sends the SMS
 * through the chosen slot via TelephonyUtils. show() first opens a translucent Dialog dimmed to
 * 0.5 over an empty layout, and that Dialog's OnShowListener then anchors the PopupWindow at its
 * bottom. Dismissing the popup, by a button or by a touch on its content, dismisses the Dialog
 * too, so the two windows close together. The constructor used decides which number fields are
 * set, and the click listener reads them.
 */
package com.galmebex.feast.launcher.util;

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
import android.widget.PopupWindow;

import com.galmebex.feast.launcher.R;

import java.util.List;

public class SelectCardDialog {

    /**
     * 打电话
     */
    public final static int TYPE_PHONE = 1;
    /**
     * 发短信
     */
    public final static int TYPE_SMS = 2;

    private Activity mActivity = null;
    /**
     * Set only by the list constructor; when non-null, SMS clicks use the list overload of
     * sendMessage and mPhoneNumber is not read.
     */
    private List<String> mPhoneNumbers;
    private String mPhoneNumber;
    /**
     * Stays null for the call-only constructor; only SMS clicks read it.
     */
    private String mMessage = null;
    /**
     * Holds TYPE_PHONE or TYPE_SMS; for any other value a button click only dismisses the popup.
     */
    private int mType = -1;
    /**
     * Passed unchanged as the finish flag of every TelephonyUtils call; the slot form of dial
     * finishes mActivity after starting a call when it is true.
     */
    private boolean finishFlag;

    private PopupWindow mPopWindow;
    private View mContentView;
    private Dialog mDialog;

    public SelectCardDialog(Activity mActivity, String phone, int type, boolean flag) {
        this.mActivity = mActivity;
        this.mType = type;
        this.mPhoneNumber = phone;
        this.finishFlag = flag;
    }

    public SelectCardDialog(Activity mActivity, String phone, String message, int type, boolean isFinish) {
        this.mActivity = mActivity;
        this.mType = type;
        this.mMessage = message;
        this.mPhoneNumber = phone;
        this.finishFlag = isFinish;
    }

    public SelectCardDialog(Activity mActivity, List<String> phones, String message, int type, boolean isFinish) {
        this.mActivity = mActivity;
        this.mType = type;
        this.mMessage = message;
        this.mPhoneNumbers = phones;
        this.finishFlag = isFinish;
    }

    /**
     * Each call inflates fresh views and overwrites mContentView, mPopWindow and mDialog.
     */
    public void show() {

        mContentView = mActivity.getLayoutInflater().inflate(R.layout.selectcard_dialog, null);

        mPopWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setAnimationStyle(R.style.popwin_anim_style);
        // With a background drawable set, the focusable popup can be dismissed by outside touches
        // and the back key.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setFocusable(true);

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopWindow != null && mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                // Returning false lets the touch go on to normal handling after the dismiss.
                return false;
            }
        });

        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // mDialog is assigned further down in show(), but the popup is only shown from the
                // Dialog's onShow, so mDialog is set before any dismiss can arrive.
                mDialog.dismiss();
            }
        });

        mContentView.findViewById(R.id.btn_card1).setOnClickListener(mButtonListener);
        mContentView.findViewById(R.id.btn_card2).setOnClickListener(mButtonListener);

        mDialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        final View emptyDialog = LayoutInflater.from(mActivity).inflate(R.layout.empty, null);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialog.setContentView(emptyDialog);
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Showing the popup from onShow ensures emptyDialog is attached to a window, so it
                // has a token to anchor to.
                mPopWindow.showAtLocation(emptyDialog, Gravity.BOTTOM, 0, 0);
            }
        });

        mDialog.show();

    }

    /**
     * btn_card1 maps to SUBSCRIPTION_1 (slot 0) and btn_card2 to SUBSCRIPTION_2 (slot 1); each
     * branch ends by dismissing the popup, which also closes the Dialog.
     */
    private android.view.View.OnClickListener mButtonListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_card1) {
                if (mType == TYPE_PHONE) {
                    TelephonyUtils.dial(mActivity, mPhoneNumber, TelephonyUtils.SUBSCRIPTION_1, finishFlag);
                } else if (mType == TYPE_SMS) {
                    if (mPhoneNumbers != null) {
                        TelephonyUtils.sendMessage(mActivity, mPhoneNumbers, mMessage, TelephonyUtils.SUBSCRIPTION_1, finishFlag);
                    } else {
                        TelephonyUtils.sendMessage(mActivity, mPhoneNumber, mMessage, TelephonyUtils.SUBSCRIPTION_1, finishFlag);
                    }
                }
                mPopWindow.dismiss();
            } else if (v.getId() == R.id.btn_card2) {
                if (mType == TYPE_PHONE) {
                    TelephonyUtils.dial(mActivity, mPhoneNumber, TelephonyUtils.SUBSCRIPTION_2, finishFlag);
                } else if (mType == TYPE_SMS) {
                    if (mPhoneNumbers != null) {
                        TelephonyUtils.sendMessage(mActivity, mPhoneNumbers, mMessage, TelephonyUtils.SUBSCRIPTION_2, finishFlag);
                    } else {
                        TelephonyUtils.sendMessage(mActivity, mPhoneNumber, mMessage, TelephonyUtils.SUBSCRIPTION_2, finishFlag);
                    }
                }
                mPopWindow.dismiss();
            }

        }
    };

}
