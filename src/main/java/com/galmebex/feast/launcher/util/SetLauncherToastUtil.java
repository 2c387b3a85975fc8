/*
 * Builds toasts from the set_launcher_toast_layout layout, reusing one Toast instance across
 * calls.
 */
package com.galmebex.feast.launcher.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;

public class SetLauncherToastUtil {

    /**
     * Created lazily on the first makeText and shared by every later call, so a new message
     * replaces the view of the toast returned earlier.
     */
    private static Toast toast;

    private SetLauncherToastUtil() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public static Toast makeText(Context context, int stringid, int len) {
        return makeText(context, context.getString(stringid), len);
    }

    public static Toast makeText(Context context, String message, int len) {
        // The cached Toast is created with the application context. Each call replaces its
        // view, duration and gravity. Callers still have to call show().
        if (toast == null) {
            toast = new Toast(context.getApplicationContext());
        }

        View view = LayoutInflater.from(context).inflate(R.layout.set_launcher_toast_layout, null);
        TextView textview = view.findViewById(R.id.toast_textview);
        textview.setText(message);
        toast.setView(view);
        toast.setDuration(len);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 100);
        return toast;
    }

}
