// Stand-in for the VerificationCodeView library (com.jyn.vcview): only the members this app calls.
// An EditText for a 6-digit code drawn as a row of boxes; onComplete fires once all boxes are filled.
package com.jyn.vcview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class VerificationCodeView extends EditText {

    public interface OnCodeFinishListener {
        void onComplete(String content);
    }

    /**
     * The box count is fixed at six and no custom layout attribute is read, whereas the library
     * lets a layout attribute set the number of boxes.
     */
    private static final int COUNT = 6;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        setMinHeight(Math.round(48 * getResources().getDisplayMetrics().density));
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (s.length() == COUNT && listener != null) {
                    listener.onComplete(s.toString());
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = 8 * getResources().getDisplayMetrics().density;
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min((getWidth() - getPaddingLeft() - getPaddingRight() - gap * (COUNT - 1)) / COUNT, h);
        float left = (getWidth() - size * COUNT - gap * (COUNT - 1)) / 2;
        float top = getPaddingTop() + (h - size) / 2;
        textPaint.setTextSize(size * 0.5f);
        CharSequence text = getText();
        for (int i = 0; i < COUNT; i++) {
            float x = left + i * (size + gap);
            boxPaint.setColor(i == text.length() && isFocused() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawRect(x, top, x + size, top + size, boxPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), x + size / 2,
                        top + size / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }
}
