/*
 * Shows a count badge inside a layered icon. It reuses the BadgeDrawable already in the ic_badge
 * layer, or builds a new one, and applies the colors and the count. A negative count removes the
 * layer, while zero still shows the badge.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.telmelix.android.user.R;
import com.telmelix.android.user.ui.view.BadgeDrawable;

public class BadgeUtils {

    public static void setBadgeCount(Context context, LayerDrawable icon, int badgeColor, int textColor, int count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);

        BadgeDrawable badge = null;
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        //Use invalidateSelf when badgecolor, textcolor or strokecolor is changed
        //to avoid using cached data to render the drawable
        badge.setTextColor(textColor);
        badge.setBadgeColor(badgeColor);
        badge.setBadgeStrokeColor(textColor);
        badge.invalidateSelf();

        badge.setCount(count);

        // mutate gives this icon its own drawable state, so replacing the layer does not change
        // other icons that share the same resource.
        icon.mutate();
        if (count < 0) {
            icon.setDrawableByLayerId(R.id.ic_badge, null);
        } else {
            icon.setDrawableByLayerId(R.id.ic_badge, badge);
        }
    }
}
