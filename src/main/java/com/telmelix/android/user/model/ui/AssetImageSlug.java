/*
 * Maps the dotted slug strings used for asset images to enum constants, with DEFAULT as the
 * fallback.
 */
package com.telmelix.android.user.model.ui;

public enum AssetImageSlug {
    KIOSK_HOME_ICON("kiosk.home.icon"),
    MAP_HOME_ICON("map.home.icon"),
    APP_ON_BOARDING_SCREEN("app.onboarding.screen"),
    DEFAULT("default");


    public String slug;

    AssetImageSlug(String slug) {
        this.slug = slug;
    }

    /**
     * Does a linear scan over values(). An unknown or null slug returns DEFAULT instead of
     * throwing. For example, "map.home.icon" gives MAP_HOME_ICON.
     */
    public static AssetImageSlug getAssetImageSlug(String slug) {
        AssetImageSlug[] slugs = AssetImageSlug.values();

        for (AssetImageSlug _slug : slugs) {
            if (_slug.slug.equals(slug)) {
                return _slug;
            }
        }

        return DEFAULT;
    }
}
