/*
 * Holds the reply to creating a catalog user; parse, run by the base constructor, builds the
 * single catalog_user model.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCatalogUserModel;

public class APICreateCatalogUserModel extends APIBaseModel {
    public ServerCatalogUserModel catalog_user;

    public APICreateCatalogUserModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        catalog_user = ServerCatalogUserModel.parse(jResult, "catalog_user");
    }
}
