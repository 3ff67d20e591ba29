/*
 * Chooses which activity class an intent targets from a catalog's theme type. A type such as "2"
 * becomes the name theme2. The default type "1", or an empty type, uses the given class directly,
 * while any other theme loads a same-named class for that theme by reflection.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.telmelix.android.user.R;
import com.telmelix.android.user.model.db.DBCatalogModel;

public class ThemeUtils {

    public static final String DEFAULT_THEME_TYPE = "1";

    public static Intent getIntent(Context context, Class activity) {
        return getIntent(context, activity, DEFAULT_THEME_TYPE);
    }

    // Resolves the themed variant of the activity class by name, falling back to the given class.
    public static Intent getIntent(Context context, Class activity, String themeType) {
        Intent intent;

        // For example, a null or empty themeType gives theme1, which equals the default, so the
        // given class is used unchanged.
        String theme = getTheme(themeType);
        String defaultTheme = getTheme(DEFAULT_THEME_TYPE);

        if (theme.equals(defaultTheme)) {
            intent = new Intent(context, activity);
        } else {
            try {
                // The class name comes from formatting the theme_package_activity string resource
                // with the theme name and the class's simple name; if no such class exists, the
                // given class is used.
                String cls = context.getResources().getString(R.string.theme_package_activity, theme, activity.getSimpleName());

                intent = new Intent(context, Class.forName(cls));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                intent = new Intent(context, activity);
            }
        }

        return intent;
    }

    private static String getTheme(String themeType) {
        return "theme" + (TextUtils.isEmpty(themeType) ? DEFAULT_THEME_TYPE : themeType);
    }

    public static String getThemeType(DBCatalogModel catalog) {
        // A null catalog yields the default theme type.
        return catalog == null ? DEFAULT_THEME_TYPE : catalog.theme;
    }
}
