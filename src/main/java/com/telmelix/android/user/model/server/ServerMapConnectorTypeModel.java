/*
 * Parses map connector types, each holding an id, title, slug and description, and copies them
 * into DBMapConnectorTypeModel rows. catalog_id is never read from the JSON; the caller supplies
 * it to the parse or parses overload, and it is stamped on each type. The keyed overloads find an
 * array or object under key_root and pass it to the direct overloads.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapConnectorTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapConnectorTypeModel {

    public int id;

    public int catalog_id;

    public String title;

    public String slug;

    public String description;

    /**
     * Copies all five fields one to one; when a field is added here, DBMapConnectorTypeModel and
     * this copy must be updated to match.
     */
    public DBMapConnectorTypeModel getDBModel() {

        DBMapConnectorTypeModel mapConnectorTypeModel = new DBMapConnectorTypeModel();
        mapConnectorTypeModel.id = this.id;
        mapConnectorTypeModel.catalog_id = this.catalog_id;
        mapConnectorTypeModel.title = this.title;
        mapConnectorTypeModel.slug = this.slug;
        mapConnectorTypeModel.description = this.description;

        return mapConnectorTypeModel;
    }

    public static ArrayList<ServerMapConnectorTypeModel> parses(JSONObject json, String key_root, int catalog_id) {

        JSONArray jMapConnectorTypes = JSONReader.getJSONArray(json, key_root);
        return parses(jMapConnectorTypes, catalog_id);

    }

    /**
     * A null array yields an empty, non-null list, and entries that come back null are skipped.
     * For example, three entries with one null give two types in their original order.
     */
    public static ArrayList<ServerMapConnectorTypeModel> parses(JSONArray jMapConnectorTypes, int catalog_id) {

        ArrayList<ServerMapConnectorTypeModel> serverMapConnectorTypeModels = new ArrayList<>();

        if (jMapConnectorTypes != null) {
            for (int i = 0; i < jMapConnectorTypes.length(); i++) {
                JSONObject jMapConnectorType = JSONReader.getJSONObject(jMapConnectorTypes, i);
                if (jMapConnectorType != null) {
                    ServerMapConnectorTypeModel serverMapConnectorTypeModel = parse(jMapConnectorType, catalog_id);
                    if (serverMapConnectorTypeModel != null) {
                        serverMapConnectorTypeModels.add(serverMapConnectorTypeModel);
                    }
                }
            }
        }

        return serverMapConnectorTypeModels;
    }

    public static ServerMapConnectorTypeModel parse(JSONObject json, String key_root, int catalog_id) {

        JSONObject jMapConnectorType = JSONReader.getJSONObject(json, key_root);
        return parse(jMapConnectorType, catalog_id);
    }

    /**
     * A null JSON object gives a null result, so the keyed overload returns null whenever the
     * lookup under key_root yields null.
     */
    public static ServerMapConnectorTypeModel parse(JSONObject jMapConnectorType, int catalog_id) {

        ServerMapConnectorTypeModel serverMapConnectorTypeModel = null;

        if (jMapConnectorType != null) {
            serverMapConnectorTypeModel = new ServerMapConnectorTypeModel();
            serverMapConnectorTypeModel.id = JSONReader.getInt(jMapConnectorType, "id");
            // Taken from the argument, so all types parsed in one call share the caller's catalog
            // id.
            serverMapConnectorTypeModel.catalog_id = catalog_id;
            serverMapConnectorTypeModel.title = JSONReader.getString(jMapConnectorType, "title");
            serverMapConnectorTypeModel.slug = JSONReader.getString(jMapConnectorType, "slug");
            serverMapConnectorTypeModel.description = JSONReader.getString(jMapConnectorType, "description");
        }

        return serverMapConnectorTypeModel;
    }

}
