/*
 * Checks which Activity class ThemeUtils.getIntent chooses for a theme 1 screen class and a theme
 * string. Where the theme has its own screen of that name, that screen is chosen; otherwise the
 * theme 1 class that was passed in is used. The screen helper only reads the class name from the
 * Intent's component, so no Activity is ever started.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;

import com.telmelix.android.user.ui.theme.theme1.activity.CartActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.CategoryActivity;
import com.telmelix.android.user.ui.theme.theme1.activity.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeUtilsTest {

    /**
     * Robolectric's application is enough context to build the Intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aThemesOwnScreenIsChosenAndATheme1ScreenServesWhereTheThemeHasNone() {
        // Class names are compared with their packages, so screens of different themes that share
        // a simple name are told apart.
        assertEquals(com.telmelix.android.user.ui.theme.theme2.activity.CategoryActivity.class.getName(), screen(CategoryActivity.class, "2"));
        assertEquals(com.telmelix.android.user.ui.theme.theme3.activity.CategoryActivity.class.getName(), screen(CategoryActivity.class, "3"));
        assertEquals(com.telmelix.android.user.ui.theme.theme2.activity.ProductActivity.class.getName(), screen(ProductActivity.class, "2"));
        // Theme 3 has no product screen, and no theme has its own cart: theme 1's serve.
        assertEquals(ProductActivity.class.getName(), screen(ProductActivity.class, "3"));
        assertEquals(CartActivity.class.getName(), screen(CartActivity.class, "2"));
        // An empty or missing theme is theme 1; so is an unknown one, through the fallback.
        assertEquals(CategoryActivity.class.getName(), screen(CategoryActivity.class, ""));
        assertEquals(CategoryActivity.class.getName(), screen(CategoryActivity.class, null));
        assertEquals(CategoryActivity.class.getName(), screen(CategoryActivity.class, "9"));
        // A null theme type resolves to ThemeUtils.DEFAULT_THEME_TYPE.
        assertEquals(ThemeUtils.DEFAULT_THEME_TYPE, ThemeUtils.getThemeType(null));
    }

    private String screen(Class<?> activity, String theme) {
        // getComponent is the explicit class the Intent targets.
        return ThemeUtils.getIntent(context, activity, theme).getComponent().getClassName();
    }
}
