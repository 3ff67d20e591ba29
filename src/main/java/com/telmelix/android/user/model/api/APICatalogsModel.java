/*
 * Holds a catalogs reply in which everything sits inside the user object: parse builds the user
 * model from that object and reads the catalog_users array from inside it, not from the top level.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.server.ServerCatalogUserModel;
import com.telmelix.android.user.model.server.ServerUserModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class APICatalogsModel extends APIBaseModel{
    public ServerUserModel user;
    public ArrayList<ServerCatalogUserModel> catalog_users;

    public APICatalogsModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        JSONObject jUser = JSONReader.getJSONObject(jResult, "user");
        user = ServerUserModel.parse(jUser);
        catalog_users = ServerCatalogUserModel.parses(jUser, "catalog_users");
    }
}
