// Stand-in for the WaveSideBar library (com.xp.wavesidebar): only the members this app calls.
// Letters drawn top to bottom; touching or dragging over a letter reports it.
package com.xp.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WaveSideBar extends View {

    public interface OnTouchLetterChangeListener {
        void onLetterChange(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    private OnTouchLetterChangeListener listener;
    private int selected = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setLetters(List<String> letters) {
        this.letters = letters == null ? new ArrayList<>() : letters;
        selected = -1;
        invalidate();
    }

    public void setOnTouchLetterChangeListener(OnTouchLetterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The letters are drawn in plain rows, with only the touched one recoloured; the library's
     * wave, which bulges the letters out around the finger, is not drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (letters.isEmpty()) {
            return;
        }
        float item = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == selected ? Color.RED : Color.GRAY);
            float y = item * i + item / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = (int) (event.getY() / getHeight() * letters.size());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChange(letters.get(index));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
