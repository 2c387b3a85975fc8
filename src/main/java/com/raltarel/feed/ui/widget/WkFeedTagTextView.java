/*
 * Draws one tag's text centred in a rounded background, styled by the template that
 * WkFeedTagTemplateHelper returns for the tag's id. setModel picks the text size, color and alpha
 * from the template, tints the background and stroke, and computes the view's size from the
 * measured text. Padding is added to that size only for templates with a border color. onMeasure
 * reports exactly that size and ignores the parent's constraints, and onDraw places the baseline
 * so the glyph box is vertically centred. Until setModel runs, the view measures as 0x0.
 */
package com.raltarel.feed.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.raltarel.feed.R;
import com.raltarel.feed.model.TagItem;
import com.raltarel.feed.model.TagTemplateItem;
import com.raltarel.feed.util.WkFeedTagTemplateHelper;

/**
 * 标签-文字view
 */
public class WkFeedTagTextView extends View {
    
    private Rect textBounds;
    private float textWidth;
    private float textHeight;

    public Paint mTextPaint;
    // 标签数据
    public TagItem mModel;

    /**
     * These static caches are shared by all instances. They are loaded from resources the first
     * time they are needed and reused afterwards, so a zero value means not yet loaded.
     */
    private static int strokeWidth = 0;
    private static float extraHeight;
    private static float extraWidth;

    public WkFeedTagTextView(Context context) {
        super(context);
        init();
    }

    public WkFeedTagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WkFeedTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textBounds = new Rect();

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        setBackgroundResource(R.drawable.araapp_feed_tag_bg);

        if (strokeWidth == 0) {
            strokeWidth =  getResources().getDimensionPixelSize(R.dimen.araapp_feed_width_border_stroke);
        }
    }

    public void setModel(TagItem model) {
        mModel = model;

        // A non-zero border color selects the small text size plus padding on both axes. Otherwise
        // the regular size is used with no padding, and the view wraps the text tightly.
        TagTemplateItem template = WkFeedTagTemplateHelper.getTagTemplate(mModel.getId());
        if (template.getBorderColor() != 0) {
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.araapp_feed_text_size_tag_small));

            if (extraHeight == 0) {
                extraHeight = getResources().getDimension(R.dimen.araapp_feed_padding_tag_height) * 2;
            }

            if (extraWidth == 0) {
                extraWidth = getResources().getDimension(R.dimen.araapp_feed_padding_tag_width) * 2;
            }
        } else {
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.araapp_feed_text_size_tag));
        }
        mTextPaint.setColor(template.getTextColor());
        // Opacity multiplied by 255 becomes the alpha. Example: 0.5 gives 127 after truncation.
        mTextPaint.setAlpha((int) (template.getOpacity() * 255.0));
        float width = mTextPaint.measureText(mModel.getText());
        // The height is rounded up so the bottom pixel row of the glyphs is not cut off.
        float height = (float) Math.ceil(mTextPaint.getFontMetrics().descent - mTextPaint.getFontMetrics().ascent);
        if (template.getBorderColor() != 0) {
            width += extraWidth;
            height += extraHeight;
        }

        Drawable bgDrawable = getBackground();
        if (bgDrawable instanceof GradientDrawable) {
            // mutate gives this view its own drawable state, so tinting does not change other
            // views that share the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) bgDrawable.mutate();
            int bgColor = template.getBgColor();
            gradientDrawable.setColor(bgColor);
            // A zero (transparent) background color leaves the drawable's alpha as it was.
            if (bgColor != 0) {
                gradientDrawable.setAlpha((int) (template.getOpacity() * 255.0));
            }
            // Without a border color, the stroke takes the fill color, so no separate outline
            // shows.
            if (template.getBorderColor() == 0) {
                gradientDrawable.setStroke(strokeWidth, template.getBgColor());
            } else {
                gradientDrawable.setStroke(strokeWidth, template.getBorderColor());
            }
        }

        // A size change needs a new layout pass; otherwise a redraw is enough. postInvalidate also
        // works when called off the UI thread.
        if (height != textHeight || width != textWidth) {
            textHeight = height;
            textWidth = width;
            requestLayout();
        } else {
            postInvalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored, so the view is always exactly the text size computed in
        // setModel.
        setMeasuredDimension((int) textWidth, (int)textHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mModel != null && !TextUtils.isEmpty(mModel.getText())) {
            textBounds.set(0, 0, getWidth(), getHeight());

            Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();
            // The spare height is split evenly above and below the glyph box, then the ascent is
            // subtracted to reach the baseline. Example: textHeight 40, ascent -30 and descent 8
            // give (40-38)/2 + 30 = 31 from the top.
            float baseline = textBounds.top + (textHeight - (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent;

            // Because the paint uses Align.CENTER, x is the horizontal centre of the text.
            canvas.drawText(mModel.getText(), textBounds.centerX(), baseline, mTextPaint);
        }
    }
}
