// Stand-in for the LQR emoji library (com.lqr.emoji): only the members this app calls.
// A grid of Unicode emoji; a tap inserts the emoji into the attached EditText, the last cell deletes.
package com.lqr.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only onEmojiSelected is ever called here, so the listener never hears of a sticker, unlike the
 * library, which offers stickers beside its emoji.
 */
public class EmotionLayout extends LinearLayout {

    private static final String DELETE = "⌫";
    private static final String[] EMOJI = (
            "😀 😁 😂 😃 😄 😅 😆 😉 😊 😋 😎 😍 😘 🙂 🤗 🤔 😐 😑 😶 🙄 😏 😣 😥 😮 😯 😪 😫 😴 "
                    + "😌 😛 😜 😝 😒 😓 😔 😕 🙃 😲 😞 😟 😤 😢 😭 😦 😨 😩 😬 😰 😱 😳 😵 😡 😠 😷 "
                    + "👍 👎 👏 🙏 💪 👌 ✌ ❤ 💔 🌹 🎉 🎁 " + DELETE).split(" ");

    private EditText editText;
    private IEmotionSelectedListener listener;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJI.length;
            }

            @Override
            public Object getItem(int position) {
                return EMOJI[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                cell.setPadding(0, dp(6), 0, dp(6));
                cell.setText(EMOJI[position]);
                return cell;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> onEmoji(EMOJI[position]));
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, dp(220)));
    }

    public void attachEditText(EditText editText) {
        this.editText = editText;
    }

    /** The stand-in has no sticker-add button, so there is nothing to show or hide. */
    public void setEmotionAddVisiable(boolean visible) {
    }

    /** The stand-in has no settings button, so there is nothing to show or hide. */
    public void setEmotionSettingVisiable(boolean visible) {
    }

    public void setEmotionSelectedListener(IEmotionSelectedListener listener) {
        this.listener = listener;
    }

    private void onEmoji(String emoji) {
        if (DELETE.equals(emoji)) {
            if (editText != null) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
            return;
        }
        if (editText != null) {
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
        }
        if (listener != null) {
            listener.onEmojiSelected(emoji);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
