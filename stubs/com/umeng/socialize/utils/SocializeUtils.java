package com.umeng.socialize.utils;

import android.app.Dialog;

/**
 * Stand-in for Umeng's sharing, which is not served: shows and closes the share's progress dialog.
 */
public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
