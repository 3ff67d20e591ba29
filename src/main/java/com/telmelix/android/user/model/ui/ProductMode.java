/*
 * Maps product mode text to an enum value, with DEFAULT as the fallback.
 */
package com.telmelix.android.user.model.ui;

import android.text.TextUtils;

public enum ProductMode {

    FORM("form"),
    RESOURCE("resource"),
    GALLERY("gallery"),
    NO_BANNER("no.banner"),
    SCRIPT("script"),
    DEFAULT("default");

    public String mode;

    ProductMode(String value) {
        this.mode = value;
    }

    /**
     * Null or empty text gives DEFAULT. Otherwise the text must exactly equal a mode token,
     * including case, such as "no.banner"; anything else also gives DEFAULT.
     */
    public static ProductMode getProductMode(String value) {
        if (TextUtils.isEmpty(value)) {
            return DEFAULT;
        } else {
            ProductMode[] all = ProductMode.values();
            if ((all != null) && (all.length > 0)) {
                for (ProductMode current : all) {
                    if (value.equals(current.mode)) {
                        return current;
                    }
                }
            }
            return DEFAULT;
        }
    }
}
