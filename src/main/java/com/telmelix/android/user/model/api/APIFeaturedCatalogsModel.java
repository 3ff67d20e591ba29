/*
 * Holds a featured-catalogs reply; parse, run by the base constructor, turns the catalogs array
 * into a list of featured catalog models.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerFeaturedCatalogModel;

import java.util.ArrayList;

public class APIFeaturedCatalogsModel extends APIBaseModel{
    public ArrayList<ServerFeaturedCatalogModel> catalogs;

    public APIFeaturedCatalogsModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        catalogs = ServerFeaturedCatalogModel.parses(jResult, "catalogs");
    }
}
