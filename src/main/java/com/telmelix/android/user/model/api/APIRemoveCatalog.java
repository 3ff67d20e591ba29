/*
 * Response wrapper whose parse is empty, so it adds no fields.
 */
package com.telmelix.android.user.model.api;

public class APIRemoveCatalog extends APIBaseModel {
    public APIRemoveCatalog(String content) {
        super(content, true);
    }

    @Override
    void parse() {
    }
}
