package com.raltarel.video.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;

/**
 * The box that a drag over the player shows: the brightness, the volume, or the seek target
 * against the duration. Each setter shows it; dismiss hides it.
 */
public class VideoProgressDialog extends Dialog {
    private TextView textView;

    private VideoProgressDialog(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xCC000000);
        textView.setGravity(Gravity.CENTER);
        int padding = BLDensity.dp2px(16);
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
    }

    public static VideoProgressDialog createDialog(Context context) {
        return new VideoProgressDialog(context);
    }

    public void setBright(int percent) {
        show("亮度 " + percent + "%");
    }

    public void setVolume(int percent) {
        show("音量 " + percent + "%");
    }

    /** deltaX > 0 seeks forward, otherwise back. */
    public void setProgress(float deltaX, String seekTime, String totalTime, int percent) {
        show((deltaX > 0 ? "快进 " : "快退 ") + seekTime + " / " + totalTime + " (" + percent + "%)");
    }

    private void show(String text) {
        textView.setText(text);
        if (!isShowing()) {
            show();
        }
    }
}
