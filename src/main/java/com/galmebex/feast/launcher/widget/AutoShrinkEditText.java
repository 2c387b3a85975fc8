/*
 * Shrinks the font of this EditText in steps once the typed text has more characters than fit
 * across its content width. Each text change measures one digit, works out how many characters
 * fit, and drops the pixel size by 20 for each character over, down to 80 below the first size
 * seen.
 */
package com.galmebex.feast.launcher.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.galmebex.feast.launcher.R;

/**
 * EditText 支持输入超出范围自动缩小字体显示
 */
@SuppressLint("AppCompatCustomView")
public class AutoShrinkEditText extends EditText {
    /**
     * Pixel size captured on the first text change; every step below is measured from it.
     */
    private int mDefTextSize = 0;
    public float eLength;
    public int defaultNum;
    private CharSequence temp;
    public float tempLength;

    public AutoShrinkEditText(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);

        TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.AutoShrinkEditText);
        localTypedArray.recycle();
        /**
         * editText监听文字变化（字符数超出可显示数量时把字体调小）
         */
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mDefTextSize == 0) {
                    mDefTextSize = (int) getTextSize();
                }
                Paint etPaint = getPaint();
                eLength = etPaint.measureText("2", 0, 1);
                // Keeps the widest digit width seen, so a smaller font does not shrink eLength and
                // raise defaultNum.
                setupEditText();
                // Before layout the width is 0, so defaultNum is 0 and any text counts as over the
                // limit.
                int etWidth = getWidth();
                etWidth = etWidth - getPaddingLeft() - getPaddingRight();
                // Example: 600 px of content and 30 px per digit give 20; 21 characters set the
                // size 20 px smaller, 22 set it 40 smaller, 25 or more stay 80 smaller, and 20 or
                // fewer restore it.
                defaultNum = (int) (etWidth / eLength);
                int currentNum = temp.length();
                if (currentNum == defaultNum + 1) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefTextSize - 20);
                } else if (currentNum == defaultNum + 2) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefTextSize - 40);
                } else if (currentNum == defaultNum + 3) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefTextSize - 60);
                } else if (currentNum == defaultNum + 4) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefTextSize - 80);
                } else if (defaultNum >= currentNum) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefTextSize);
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefTextSize - 80);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs before afterTextChanged, so temp already holds the new text when it is
                // counted.
                temp = s;
            }
        });
    }

    /**
     * 完善输入框的字符宽度
     */
    public void setupEditText() {
        if (tempLength > eLength) {
            eLength = tempLength;
        }
        tempLength = eLength;
    }
}
