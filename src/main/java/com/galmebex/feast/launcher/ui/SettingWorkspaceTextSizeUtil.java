/*
 * Shows the text-size settings layout as a full-screen overlay window anchored at the bottom and
 * removes it when its confirm button is tapped. Only the confirm button gets a listener here, so
 * the seek bar and size labels are inflated but not wired.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;

public class SettingWorkspaceTextSizeUtil {

    //显示字体大小设置窗口
    public static void showSettingWindow(Context context) {
        final View view = LayoutInflater.from(context).inflate(R.layout.setting_set_setsize, null);
        SeekBar seekBar_Item = (SeekBar) view.findViewById(R.id.seekbar);
        //进度左右图标
        ImageView dot_left = (ImageView) view.findViewById(R.id.dot_left);
        ImageView dot_right = (ImageView) view.findViewById(R.id.dot_right);
        //字体大小的textview
        TextView text_small = (TextView) view.findViewById(R.id.text_small);
        TextView text_big = (TextView) view.findViewById(R.id.text_big);
        TextView text_standard = (TextView) view.findViewById(R.id.text_standard);
        TextView text_sure = (TextView) view.findViewById(R.id.sure);

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // A system alert window sits above other apps, so adding it depends on the overlay
        // permission.
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;//设置window type
        mParams.format = PixelFormat.TRANSLUCENT; //设置图片格式，效果为背景透明
        // A window that cannot take focus sends key events such as back to the window behind it,
        // so the confirm button is what removes the overlay.
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //设置Window flag
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT; //设置window宽度
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;//设置window高度
        mParams.gravity = Gravity.BOTTOM;
        // The sure button removes the view from the same WindowManager.
        wm.addView(view, mParams);
        text_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wm.removeView(view);
            }
        });

    }
}
