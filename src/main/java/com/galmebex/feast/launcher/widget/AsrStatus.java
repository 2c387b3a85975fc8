/*
 * Shows speech-recognition progress as an icon with a status text. Both children are found by id
 * in onFinishInflate, so the view must be inflated from XML before any state method runs. listen
 * plays a frame animation, asrpartial spins a loading icon, noasr and nonet show an error icon,
 * and ondestory stops both animations and hides the view.
 */
package com.galmebex.feast.launcher.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;

/**
 * 语音识别状态
 */

public class AsrStatus extends LinearLayout {

    ImageView imageView;
    TextView textView;
    AnimationDrawable animationDrawable;
    Animation rotate;

    /**
     * Starts at -1; only asrpartial (5) and noasr (3101) change it.
     */
    int currrentState = -1;


    public AsrStatus(Context context) {
        super(context);
    }

    public AsrStatus(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.asr_status_drawable);
        textView = (TextView) findViewById(R.id.asr_status);
    }

    private void setText(String string) {
        textView.setText(string);
    }

    public void listen() {
        setVisibility(VISIBLE);
        // Clears any rotate tween left by asrpartial so it does not keep spinning the frame
        // animation.
        imageView.clearAnimation();
        imageView.setImageResource(R.drawable.asr_anim);
        // 获得AnimationDrawable对象
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        setText("正在听");
    }

    public void listenend() {
        setText("识别结束");

    }

    public void gone() {
        setVisibility(GONE);
    }

    public void asrpartial() {
        currrentState = 5;
        imageView.setImageResource(R.drawable.icon_yuyin_loading);
        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        // Overrides the duration given in the resource, so each turn takes 2000 ms.
        rotate.setDuration(2000);
        imageView.startAnimation(rotate);
        setText("识别中");
    }

    public void noasr() {
        currrentState = 3101;
        imageView.clearAnimation();
        imageView.setImageResource(R.drawable.icon_yuyin_cuowu);
        setText("未检测到声音");
    }

    public void nonet() {
        setVisibility(VISIBLE);
        imageView.clearAnimation();
        imageView.setImageResource(R.drawable.icon_yuyin_cuowu);
        setText("网络不可用");
    }

    public void ondestory() {
        // Null until listen has run once.
        if (animationDrawable != null) {
            animationDrawable.stop();
        }
        imageView.clearAnimation();
        gone();
    }

    public int getCurrrentState() {
        return currrentState;
    }
}
