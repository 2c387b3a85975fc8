package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A channel title drawn in two colours: the part given by the progress (0 to 1) in the change
 * colour, the rest in the origin colour. Direction 0 fills from the left, 1 from the right. Its
 * callers give text sizes in pixels.
 */
public class ColorTextView extends TextView {
    private int originColor = 0xFF333333;
    private int changeColor = 0xFFE53935;
    private int direction;
    private float progress;

    public ColorTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    @Override
    public void setTextSize(float px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTextOriginColor(int color) {
        originColor = color;
        invalidate();
    }

    public void setTextChangeColor(int color) {
        changeColor = color;
        invalidate();
    }

    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int split = (int) (getWidth() * (direction == 0 ? progress : 1 - progress));
        drawPart(canvas, direction == 0 ? changeColor : originColor, 0, split);
        drawPart(canvas, direction == 0 ? originColor : changeColor, split, getWidth());
    }

    private void drawPart(Canvas canvas, int color, int left, int right) {
        canvas.save();
        canvas.clipRect(left, 0, right, getHeight());
        getPaint().setColor(color);
        getLayout().draw(canvas);
        canvas.restore();
    }
}
