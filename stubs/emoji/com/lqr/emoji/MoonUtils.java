// Stand-in for the LQR emoji library (com.lqr.emoji): only the members this app calls.
// The stand-in's emoji are plain Unicode characters, which a TextView draws itself, so no image spans are made.
package com.lqr.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

public class MoonUtils {

    public static void identifyFaceExpression(Context context, View view, String content, int imageSpanAlign) {
        if (view instanceof TextView) {
            ((TextView) view).setText(replaceEmoticons(context, content, 1f, imageSpanAlign));
        }
    }

    public static SpannableString replaceEmoticons(Context context, String content, float scale, int align) {
        return new SpannableString(content == null ? "" : content);
    }
}
