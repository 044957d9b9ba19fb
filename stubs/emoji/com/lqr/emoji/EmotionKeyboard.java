// Stand-in for the LQR emoji library (com.lqr.emoji): only the members this app calls.
// Switches between the soft keyboard and the EmotionLayout panel for one EditText.
package com.lqr.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class EmotionKeyboard {

    public interface OnEmotionButtonOnClickListener {
        boolean onEmotionButtonOnClickListener(View view);
    }

    private final Activity activity;
    private final InputMethodManager imm;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View contentView;
    private EditText editText;
    private EmotionLayout emotionLayout;
    private OnEmotionButtonOnClickListener listener;
    private boolean locked;
    private int savedHeight;
    private float savedWeight;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        this.imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard bindToContent(View contentView) {
        this.contentView = contentView;
        return this;
    }

    /**
     * A click goes to the listener when one is set (the app's listeners do the whole switch
     * themselves); without a listener the stand-in switches between panel and keyboard.
     */
    public EmotionKeyboard bindToEmotionButton(View button) {
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmotionButtonOnClickListener(v);
                return;
            }
            lockContentHeight();
            if (emotionLayout != null && emotionLayout.isShown()) {
                hideEmotionLayout(true);
            } else {
                showEmotionLayout();
            }
            unlockContentHeightDelayed();
        });
        return this;
    }

    /** Touching the EditText while the panel is open brings the keyboard back. */
    public EmotionKeyboard bindToEditText(EditText editText) {
        this.editText = editText;
        editText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && emotionLayout != null && emotionLayout.isShown()) {
                lockContentHeight();
                hideEmotionLayout(true);
                unlockContentHeightDelayed();
            }
            return false;
        });
        return this;
    }

    public EmotionKeyboard setEmotionLayout(EmotionLayout emotionLayout) {
        this.emotionLayout = emotionLayout;
        return this;
    }

    public EmotionKeyboard build() {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return this;
    }

    public void setOnEmotionButtonOnClickListener(OnEmotionButtonOnClickListener listener) {
        this.listener = listener;
    }

    /** Closes the panel if it is open; true when it was. */
    public boolean interceptBackPress() {
        if (emotionLayout != null && emotionLayout.isShown()) {
            hideEmotionLayout(false);
            return true;
        }
        return false;
    }

    /** Fixes the content at its current height, so it does not jump while keyboard and panel swap. */
    public void lockContentHeight() {
        if (contentView == null || locked || contentView.getHeight() == 0) {
            return;
        }
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        savedHeight = params.height;
        params.height = contentView.getHeight();
        if (params instanceof LinearLayout.LayoutParams) {
            savedWeight = ((LinearLayout.LayoutParams) params).weight;
            ((LinearLayout.LayoutParams) params).weight = 0f;
        }
        contentView.setLayoutParams(params);
        locked = true;
    }

    public void unlockContentHeightDelayed() {
        handler.postDelayed(() -> {
            if (!locked) {
                return;
            }
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.height = savedHeight;
            if (params instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) params).weight = savedWeight;
            }
            contentView.setLayoutParams(params);
            locked = false;
        }, 200L);
    }

    /** Hides the panel; then shows the keyboard when showSoftInput, else hides it. */
    public void hideEmotionLayout(boolean showSoftInput) {
        if (emotionLayout != null) {
            emotionLayout.setVisibility(View.GONE);
        }
        if (showSoftInput) {
            showSoftInput();
        } else {
            hideSoftInput();
        }
    }

    public void showEmotionLayout() {
        hideSoftInput();
        if (emotionLayout != null) {
            emotionLayout.setVisibility(View.VISIBLE);
        }
    }

    /** The keyboard counts as shown when it covers more than a fifth of the window. */
    public boolean isSoftInputShown() {
        View decor = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        int height = decor.getRootView().getHeight();
        return height - visible.bottom > height / 5;
    }

    private void showSoftInput() {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.post(() -> imm.showSoftInput(editText, 0));
    }

    private void hideSoftInput() {
        View focus = editText != null ? editText : activity.getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
