/*
 * Parses the "catalogs" entry of jResult into the public catalogs list of ServerCatalogModel
 * search results.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCatalogModel;

import java.util.ArrayList;

public class APISearchModel extends APIBaseModel {
    public ArrayList<ServerCatalogModel> catalogs;

    public APISearchModel(String content) {
        super(content, true);
    }

    @Override
    void parse() {
        catalogs = ServerCatalogModel.parses(jResult, "catalogs");
    }
}
