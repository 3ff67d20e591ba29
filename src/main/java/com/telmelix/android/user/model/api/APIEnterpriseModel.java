/*
 * Holds an enterprise reply; parse, run by the base constructor, builds only the model under the
 * catalog key.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCatalogModel;

public class APIEnterpriseModel extends APIBaseModel{
    public ServerCatalogModel catalog;

    public APIEnterpriseModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        catalog = ServerCatalogModel.parse(jResult, "catalog");
    }
}
