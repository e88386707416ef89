/*
 * Formats a string resource and colours the inserted argument with a foreground colour span.
 */
package com.talrivel.video.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.utils.AndroidUtils;

/**
 * Text with spans built from string resources.
 */
public final class TextSpanUtils {
    private TextSpanUtils() {
    }

    /**
     * Formats the string resource with replacement and paints the inserted replacement in color.
     */
    @NonNull
    public static CharSequence formatColoredString(@StringRes int resId, @NonNull String replacement, @ColorInt int color) {
        String template = AndroidUtils.getStringById(resId);
        String text = String.format(template, replacement);
        SpannableString result = new SpannableString(text);
        // Searching from the template's first '%' skips any copy of replacement in the fixed text
        // before the placeholder. E.g. template "Save %s" with "Save" gives "Save Save", and the
        // search from index 5 colours the second word.
        int start = text.indexOf(replacement, template.indexOf('%'));
        // A negative start means the text lacks replacement, and then no span is set.
        if (start >= 0) {
            result.setSpan(new ForegroundColorSpan(color), start, start + replacement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
