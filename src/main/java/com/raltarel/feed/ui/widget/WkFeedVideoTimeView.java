/*
 * Badge that draws a white right-pointing triangle followed by a text on a rounded background. The
 * constructor reads the text size, paddings, spacing, height and triangle size from dimension
 * resources once. setText stores the text and caches its width. onMeasure sizes the view from
 * those values and collapses it to 0x0 when the text is empty. onDraw builds the triangle path and
 * the text position from the actual height. setText does not request a layout, so a new width only
 * takes effect on the next layout pass.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.raltarel.feed.R;

public class WkFeedVideoTimeView extends View {

    private Paint trianglePaint;
    private Paint textPaint;

    private float textWidth;
    private float textHeight;
    private float textDescent;

    private float marginMid;
    private float paddingHorizontal;
    private int viewHeight;

    private float triangleWidth;
    private float triangleHeight;

    private Path trianglePath;

    private String text;

    public WkFeedVideoTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.araapp_feed_text_size_video_time));
        textPaint.setColor(getResources().getColor(R.color.araapp_feed_white));

        trianglePaint = new Paint();
        trianglePaint.setAntiAlias(true);
        trianglePaint.setColor(getResources().getColor(R.color.araapp_feed_white));

        // 文字高度计算结果为小数，ceil向上取整，防止被截断
        textHeight = (float) Math.ceil(textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent);
        // The descent is kept so onDraw can lift the baseline above the bottom of the centred text
        // box.
        textDescent = textPaint.getFontMetrics().descent;
        marginMid = getResources().getDimensionPixelSize(R.dimen.araapp_feed_margin_video_time_mid);
        paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.araapp_feed_padding_video_time_left_right);
        viewHeight = getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_video_time);

        triangleWidth = getResources().getDimensionPixelSize(R.dimen.araapp_feed_width_video_time_triangle);
        triangleHeight = getResources().getDimensionPixelSize(R.dimen.araapp_feed_height_video_time_triangle);

        trianglePath = new Path();
        setBackgroundResource(R.drawable.araapp_feed_video_time_bg);
    }

    public WkFeedVideoTimeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WkFeedVideoTimeView(Context context) {
        this(context, null);
    }

    public void setText(String text) {
        this.text = text;
        if (!TextUtils.isEmpty(this.text)) {
            // Empty text keeps the previous width, but onMeasure and onDraw then ignore it anyway.
            textWidth = textPaint.measureText(this.text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = 0;
        int measuredHeight = 0;
        if (!TextUtils.isEmpty(text)) {
            // Example: triangle 8, text 40, spacing 4 and padding 6 give 8+40+4+12 = 64px wide.
            // The height is the fixed dimension, not the text height.
            measuredWidth = (int) (triangleWidth + textWidth + marginMid + paddingHorizontal * 2);
            measuredHeight = viewHeight;
        }
        setMeasuredDimension(
                measuredWidth,
                measuredHeight
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!TextUtils.isEmpty(text)) {
            int height = getHeight();
            // The triangle is centred vertically. Example: with height 30 and triangle height 10,
            // the top is at 10, the tip at 15 and the bottom at 20.
            float trianglePaddingTop = (height - triangleHeight) / 2;
            trianglePath.reset();
            trianglePath.moveTo(paddingHorizontal, trianglePaddingTop);
            trianglePath.lineTo(paddingHorizontal + triangleWidth, trianglePaddingTop + triangleHeight / 2);
            trianglePath.lineTo(paddingHorizontal, trianglePaddingTop + triangleHeight);
            trianglePath.close();

            canvas.drawPath(trianglePath, trianglePaint);
            // The bottom of the text box sits half the spare space above the view's bottom, and
            // subtracting the descent gives the baseline. Example: height 30, textHeight 20 and
            // descent 5 give 30 - 5 - 5 = 20.
            canvas.drawText(text, paddingHorizontal + triangleWidth + marginMid, height - (height - textHeight) / 2 - textDescent, textPaint);
        }
    }
}
