package com.galmebex.feast.launcher.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing one layout in the given style, full width at the bottom of the screen. The
 * layout is set at once, so its views can be looked up before the dialog is shown; a caller may
 * move the window elsewhere through getWindow().
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int layoutRes, int styleRes) {
        super(context, styleRes);
        setContentView(layoutRes);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
