/*
 * Maps the numeric enquiry ids 1 to 3 to enum values; getById returns CATALOG for any id it does
 * not know.
 */
package com.telmelix.android.user.model.ui;

public enum EnquiryType {
    CATALOG(1),
    CATEGORY(2),
    PRODUCT(3);

    public int id;

    EnquiryType(int id) {
        this.id = id;
    }

    public static EnquiryType getById(int id) {
        EnquiryType[] enquiryTypes = EnquiryType.values();
        if ((enquiryTypes != null) && (enquiryTypes.length > 0)) {
            for (EnquiryType type : enquiryTypes) {
                if (type.id == id) {
                    return type;
                }
            }
        }
        return EnquiryType.CATALOG;
    }
}
