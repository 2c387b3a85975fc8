/*
 * Shortens text that would lay out past mMaxLines (6) lines and ends it with an ellipsis hint plus
 * an expand hint drawn in a highlight color. setText keeps the full text in mText, shows a
 * shortened version at once, and registers a one-shot global layout listener that shortens it
 * again once the view has a real width. getNewTextByConfig lays out the full text in a
 * DynamicLayout at the content width. If there are too many lines, it trims the last allowed line,
 * measuring in pixels, so the hints fit into the space that is left.
 */
package com.raltarel.feed.comment.ui.widget;

import android.content.Context;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.raltarel.feed.R;

/**
 * This class represents a view similar to {@link android.widget.TextView}, but
 * provides a ellipse for overflow text, and an expandable area.
 *计算文本是否是超过最大行数，超出展示：展开显示
 */
public class ExpandableTextView extends TextView {

	//text的buffeType
    private TextView.BufferType mBufferType = TextView.BufferType.NORMAL;

    /**
     * Full text as passed to setText; what the view actually displays may be a shortened copy of
     * it.
     */
    private CharSequence mText;//文本内容
    /**
     * Replaced by a fresh DynamicLayout on every measurement; getValidLayout falls back to the
     * view's own layout while this is null.
     */
    private Layout mLayout;//根据内容创建的layout,多次计算使用
    private TextPaint mPaint;//paint
    //展开提示的颜色样式
    private ForegroundColorSpan mSpan;
    private String ellipsisHint;//省略的标记
    private String expandHint;//展开的提示
    /**
     * Stays -1 until a layout has been measured.
     */
    private int mLineCount = -1;//总行数
    /**
     * Kept between calls: taken from the current layout's width, or from the view width minus
     * horizontal padding when that is not positive.
     */
    private int mWidth=0;//控件宽度
    /**
     * Fixed at 6; nothing shown here changes it.
     */
    private int mMaxLines = 6;//最大行数
    private float mSpacingMult = 1.0f;//行间距倍数
    private float mSpacingAdd = 0.0f;//行间距

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Opaque ARGB color; the same span instance is attached to the expand hint of each
        // shortened result.
        mSpan = new ForegroundColorSpan(0xff3796d9);
        ellipsisHint=getResources().getString(R.string.araapp_feed_ellipsis_hint);
        expandHint=getResources().getString(R.string.araapp_feed_to_expand_hint);
    }

    /**
     * 根据内容和控件宽度，返回需要展示的字符串
     */
    private CharSequence getNewTextByConfig() {
        // Null or empty text is returned as is, with no measuring.
        if (TextUtils.isEmpty(mText))
            return mText;
        mLayout = getLayout();
        if(mLayout!=null) {
            mWidth = mLayout.getWidth();
        }
        // Before the first layout, both widths can be zero, so the text is returned unshortened;
        // the listener registered in setText runs this again later.
        if (mWidth <= 0) {//为0，则从View实际的宽度获取，可能更长
            if (getWidth() == 0) {
                return mText;
            } else {
                mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            }
        }
        mPaint = getPaint();
        mLineCount = -1;
        // Lays out the full text at the chosen width with the stored spacing and no extra font
        // padding, so the line count matches what would be drawn.
        mLayout=new DynamicLayout(mText,mPaint,mWidth,
                Layout.Alignment.ALIGN_NORMAL,mSpacingMult,mSpacingAdd,false);
        mLineCount = mLayout.getLineCount();
        //行数不超过最大行数
        if (mLineCount <= mMaxLines) {
            // Fits in the limit: the full text is shown with no hints.
            return mText;
        } else {
            //超过最大行数，先获取指定最大行的数据
            int lineEndIndex=getValidLayout().getLineEnd(mMaxLines - 1);//获取指定行的结束
            //获取指定行的开始
            int lineIndex=getValidLayout().getLineStart(mMaxLines-1);
            //需要计算展开的空间。
            int availableEnd=lineEndIndex-safeLength(ellipsisHint)-safeLength(expandHint);
            // Steps back by the hints' character count, but only while that stays inside the last
            // allowed line. Example: that line spans characters 120 to 150, the hints are 3 and 2
            // characters, so availableEnd is 145 and the cut moves to 145; had the line started at
            // 146, the cut would stay at 150.
            if (availableEnd > lineIndex) {
                lineEndIndex = availableEnd;
            }

            //div可用空间： 可见宽度-最后一行的往后截取一定距离的长度
            int available = getValidLayout().getWidth() - (int)(mPaint.measureText(mText.subSequence(lineIndex,
                    lineEndIndex).toString()) + 0.5);
            //尾部空间-待增加的（...全文）
            float moreWidth = mPaint.measureText(nonNullString(ellipsisHint)+nonNullString(expandHint));

            // Characters to add past the cut (positive) or remove before it (negative), and the
            // pixel width of those characters.
            int endCutCount = 0;
            int moreCount = 0;

            // When the free pixels exceed the width of both hints, characters are added one at a
            // time while their width plus the hints still fits. Example: available 80, moreWidth
            // 50, widths 10, 21, 32 for 1 to 3 characters: 32 + 50 fails, so the loop stops at 3
            // and the decrement leaves 2.
            if (available > moreWidth) {//有空间，需要加省略号
                while (available > moreCount + moreWidth) {
                    endCutCount++;
                    // Stops at the end of the text so subSequence stays in range.
                    if (lineEndIndex + endCutCount > mText.length()) {
                        break;
                    }
                    moreCount = (int)(mPaint.measureText(mText.subSequence(lineEndIndex,
                            lineEndIndex + endCutCount).toString()) + 0.5);
                }
                endCutCount--;
            } else {
                // Too little room: characters are dropped from before the cut until the freed
                // width plus available covers the hints, but never past the start of the line.
                while (moreCount + available < moreWidth) {
                    endCutCount--;
                    if (lineEndIndex + endCutCount > lineIndex) {//行内减
                        moreCount = (int)(mPaint.measureText(mText.subSequence(
                                lineEndIndex + endCutCount, lineEndIndex).toString()) + 0.5);
                    } else {
                        break;
                    }
                }
            }
            // Trailing newlines are removed so the hints follow the last visible characters
            // instead of starting a new line.
            String copy=trimTrailingNewlines(mText.subSequence(0,lineEndIndex+endCutCount));
            SpannableStringBuilder ssb=new SpannableStringBuilder(copy).append(ellipsisHint);
            ssb.append(nonNullString(expandHint));
            // Only the expand hint is colored; the ellipsis hint keeps the normal text color.
            ssb.setSpan(mSpan, ssb.length()-safeLength(expandHint),ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

    }

    /**
     * Strips only "\n" characters, as many as there are at the end.
     */
    private String trimTrailingNewlines(CharSequence charSequence) {
        String end=charSequence.toString();
        while (end.endsWith("\n")) {
            end=end.substring(0,end.length()-1);
        }
        return end;
    }

    /**
     * Prefers the layout built in getNewTextByConfig, which was made at the width used for the
     * cut.
     */
    private Layout getValidLayout() {
        return mLayout != null ? mLayout : getLayout();
    }

    //更新一下属性
    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Saved so the layout listener can shorten the same text again with the same buffer type.
        mText=text;
        mBufferType=type;
        setTextInternal(getNewTextByConfig(), type);
        // One listener is added per setText call. It removes itself on its first callback, then
        // recomputes with the width known after layout.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setTextInternal(getNewTextByConfig(), mBufferType);
            }
        });
    }

    /**
     * Calls the parent directly so the shortened text does not replace mText or add another
     * listener.
     */
    private void setTextInternal(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
    }

    /**
     * These tolerate null because the hint fields stay null until init runs after the super
     * constructor.
     */
    private int safeLength(String str){
        return str==null?0:str.length();
    }

    private String nonNullString(String str){
        return str==null?"":str;
    }
}
