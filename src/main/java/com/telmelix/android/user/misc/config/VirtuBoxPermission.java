/*
 * Lists the permission kinds, each paired with a lowercase slug. Some slugs differ from the
 * constant name, such as CALL_TO_ACTION with "cta".
 */
package com.telmelix.android.user.misc.config;

public enum VirtuBoxPermission {

    RESOURCE ("resource"),
    ORDER ("order"),
    VIDEO ("video"),
    FORM ("form"),
    CALL_TO_ACTION ("cta"),
    MAP ("map"),
    PRODUCT_REFERENCE ("reference"),
    SCRIPT("script"),
    COMPARE("compare");

    public String slug;

    private VirtuBoxPermission(String slug) {
        this.slug = slug;
    }
}
