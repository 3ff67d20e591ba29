/*
 * Turns an index into the FontType enum into a Typeface loaded from the app's assets. Each loaded
 * face is kept in a static map keyed by its asset path, so later requests for the same font reuse
 * it instead of reading the file again.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(Context context, int fontIndex) {
        FontType[] values = FontType.values();
        Typeface typeface = null;

        // Indexes outside 0 to length-1, including CustomFontUtils' -1 default, skip loading and
        // return null. The index is the enum ordinal, so 2 gives ROBOTO_BOLD and
        // fonts/Roboto-Bold.ttf; reordering the constants changes which font each XML value picks.
        if (values != null && values.length >= 1 && fontIndex >= 0 && fontIndex < values.length) {
            String fontName = values[fontIndex].name;
            typeface = fontCache.get(fontName);

            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), fontName);
                } catch (Exception e) {
                    // A failed load returns null without caching, so the next call tries the asset
                    // again.
                    return typeface;
                }

                fontCache.put(fontName, typeface);
            }
        }

        return typeface;
    }

    public enum FontType {
        ROBOTO_BLACK            ("fonts/Roboto-Black.ttf"),
        ROBOTO_BLACKITALIC      ("fonts/Roboto-BlackItalic.ttf"),
        ROBOTO_BOLD             ("fonts/Roboto-Bold.ttf"),
        ROBOTO_BOLDITALIC       ("fonts/Roboto-BoldItalic.ttf"),
        ROBOTO_ITALIC           ("fonts/Roboto-Italic.ttf"),
        ROBOTO_LIGHT            ("fonts/Roboto-Light.ttf"),
        ROBOTO_LIGHTITALIC      ("fonts/Roboto-LightItalic.ttf"),
        ROBOTO_MEDIUM           ("fonts/Roboto-Medium.ttf"),
        ROBOTO_MEDIUMITALIC     ("fonts/Roboto-MediumItalic.ttf"),
        ROBOTO_REGULAR          ("fonts/Roboto-Regular.ttf"),
        ROBOTO_THIN             ("fonts/Roboto-Thin.ttf"),
        ROBOTO_THINITALIC       ("fonts/Roboto-ThinItalic.ttf"),
        ROBOTOCONDENSED_BOLD        ("fonts/RobotoCondensed-Bold.ttf"),
        ROBOTOCONDENSED_BOLDITALIC  ("fonts/RobotoCondensed-BoldItalic.ttf"),
        ROBOTOCONDENSED_ITALIC      ("fonts/RobotoCondensed-Italic.ttf"),
        ROBOTOCONDENSED_LIGHT       ("fonts/RobotoCondensed-Light.ttf"),
        ROBOTOCONDENSED_LIGHTITALIC ("fonts/RobotoCondensed-LightItalic.ttf"),
        ROBOTOCONDENSED_REGULAR     ("fonts/RobotoCondensed-Regular.ttf");

        /**
         * Asset-relative path, used both to load the font and as its cache key.
         */
        public String name;
        FontType(String name) {
            this.name = name;
        }
    }
}
