/*
 * Text field drawn as a rounded box split into passwordLength equal cells. Each cell that holds a
 * character shows a filled dot, and the characters themselves are never drawn. Sizes and colors
 * come from the PasswordInputView2 styleable, with density-based defaults. The length filter set
 * in the constructor keeps the text to at most one character per cell, and the cursor is hidden.
 */
package com.norbebex.cheyipeiuser.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norbebex.cheyipeiuser.ui.R;

/**
 * 提现密码输入框：每一位显示为一个圆点，最多 passwordLength 位
 */
public class PasswordInputView2 extends EditText {
    private final int passwordLength;
    private final float borderWidth;
    private final float borderRadius;
    private final float passwordWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passwordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The defaults scale with density: a 1 dp border, a 3 dp corner radius, a 5 dp dot radius
        // and 6 cells.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PasswordInputView2);
        float density = getResources().getDisplayMetrics().density;
        borderWidth = a.getDimension(R.styleable.PasswordInputView2_PasswordInputView_borderWidth, density);
        borderRadius = a.getDimension(R.styleable.PasswordInputView2_PasswordInputView_borderRadius, 3 * density);
        passwordLength = a.getInt(R.styleable.PasswordInputView2_PasswordInputView_passwordLength, 6);
        passwordWidth = a.getDimension(R.styleable.PasswordInputView2_PasswordInputView_passwordWidth, 5 * density);
        borderPaint.setColor(a.getColor(R.styleable.PasswordInputView2_PasswordInputView_borderColor, 0xFFCCCCCC));
        passwordPaint.setColor(a.getColor(R.styleable.PasswordInputView2_PasswordInputView_passwordColor, 0xFF333333));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        // Input is capped at one character per cell, so the dot loop never draws past the box.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        setCursorVisible(false);
    }

    /**
     * super.onDraw is not called, so the EditText's own text and hint are never painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRoundRect(new RectF(0, 0, width, height), borderRadius, borderRadius, borderPaint);
        // For example, 300 px wide with 6 cells gives 50 px per cell, dividers at 50, 100 up to
        // 250, and the first dot centred at 25.
        float cell = (float) width / passwordLength;
        for (int i = 1; i < passwordLength; i++) {
            canvas.drawLine(cell * i, 0, cell * i, height, borderPaint);
        }
        for (int i = 0; i < getText().length(); i++) {
            // passwordWidth serves as the dot's radius.
            canvas.drawCircle(cell * i + cell / 2, height / 2f, passwordWidth, passwordPaint);
        }
    }
}
