/*
 * Colours and scales every occurrence of a key inside a text, giving each match its own pair of
 * spans.
 */
package com.talvonex.hry.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * 文字高亮
 */
public class StringHighLightTextUtils {

    /**
     * text 中每处 key 着色 color 并放大 scale 倍
     */
    public static CharSequence highlightAndMagnify(String text, String key, float scale, String color) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(key);
        // The search resumes at end, so matches never overlap: in "aaa" with key "aa" only 0 to 2
        // is marked. An empty key ends the loop at once, since indexOf("") always finds a match.
        while (start >= 0 && key.length() > 0) {
            int end = start + key.length();
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf(key, end);
        }
        return spannable;
    }
}
