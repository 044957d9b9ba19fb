/*
 * Builds a SpannableString in which every case-insensitive occurrence of a keyword is coloured; an
 * empty keyword leaves the text plain.
 */
package com.lanvaria.makeupsafe.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import java.util.regex.Pattern

class KeyWordUtil {
    companion object {
        /**
         * 把 text 中出现的每个关键字（不区分大小写）标成 color
         */
        fun matcherSearchTitle(color: Int, text: String, keyword: String): SpannableString {
            val s = SpannableString(text)
            if (keyword.isEmpty()) {
                return s
            }
            // Pattern.quote makes the keyword literal, so "a+b" matches only that text. find moves
            // on after each match, so matches never overlap.
            val m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(s)
            while (m.find()) {
                s.setSpan(ForegroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return s
        }
    }
}
