/*
 * Applies the typeface chosen by a view's CustomFontTextView XML attribute to a TextView.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmelix.android.user.R;

public class CustomFontUtils {
    public static void applyCustomFont(TextView textView, Context context, AttributeSet attrs) {
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView);
        // Reads index 0 of the styleable; an unset attribute gives -1, which FontCache turns into
        // null, so the view keeps its typeface.
        int fontIndex = attributeArray.getInt(0, -1);

        Typeface typeface = FontCache.getTypeface(context, fontIndex);

        if (typeface != null) {
            textView.setTypeface(typeface);
        }

        attributeArray.recycle();
    }
}
