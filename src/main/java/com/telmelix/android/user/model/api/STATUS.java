/*
 * Response status values, each paired with its lowercase status string.
 */
package com.telmelix.android.user.model.api;

import android.text.TextUtils;

public enum STATUS {
    SUCCESS("success"),
    ERROR("error"),
    FAIL("fail"),
    DEFAULT("default");

    public String status;

    STATUS(String status) {
        this.status = status;
    }

    /**
     * Null or empty input gives DEFAULT; otherwise the match is exact and case-sensitive, so
     * "success" gives SUCCESS but "Success" or any unknown text gives DEFAULT.
     */
    public static STATUS getByStatus(String status) {
        if ( TextUtils.isEmpty(status) ) {
            return DEFAULT;
        }
        else {
            STATUS[] statuses = values();
            if ( statuses != null && statuses.length > 0 ) {
                for ( STATUS entity : statuses ) {
                    if ( entity.status.equals(status) ) {
                        return entity;
                    }
                }
            }
        }
        return DEFAULT;
    }
}
