/*
 * Parses type entries for a catalog and maps them to DBTypeModel rows. The array parser passes
 * each entry through the object parser, skipping nulls, and the key_root overloads fetch the
 * nested array or object first. The title may arrive under either of two keys, and catalog_id
 * always comes from the caller.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerTypeModel {
    public int id;
    public int catalog_id;
    public String title;
    public String slug;
    public String description;
    public String icon;

    /**
     * Copies all six fields into a new DBTypeModel.
     */
    public DBTypeModel getDBModel() {
        DBTypeModel type = new DBTypeModel();
        type.id = id;
        type.catalog_id = catalog_id;
        type.title = title;
        type.slug = slug;
        type.description = description;
        type.icon = icon;
        return type;
    }

    public static ArrayList<ServerTypeModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jTypes = JSONReader.getJSONArray(json, key_root);
        return parses(jTypes,catalog_id);
    }

    /**
     * Returns an empty list for a null array; each kept type gets the caller's catalog_id.
     */
    public static ArrayList<ServerTypeModel> parses(JSONArray jTypes, int catalog_id) {
        ArrayList<ServerTypeModel> serverTypeModels = new ArrayList<>();
        if (jTypes != null) {
            for (int i = 0; i < jTypes.length(); i++) {
                JSONObject jType = JSONReader.getJSONObject(jTypes, i);
                if (jType != null) {
                    ServerTypeModel serverTypeModel = parse(jType, catalog_id);
                    if (serverTypeModel != null) {
                        serverTypeModels.add(serverTypeModel);
                    }
                }
            }
        }
        return serverTypeModels;
    }

    public static ServerTypeModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jType = JSONReader.getJSONObject(json, key_root);
        return parse(jType, catalog_id);
    }

    public static ServerTypeModel parse(JSONObject jType, int catalog_id) {
        ServerTypeModel serverTypeModel = null;
        if (jType != null) {
            serverTypeModel = new ServerTypeModel();
            serverTypeModel.id = JSONReader.getInt(jType, "id");
            serverTypeModel.catalog_id = catalog_id;
            // A name key wins over title when present: an object with name A and title B gives
            // title A, and one with only title B gives B. has only checks that the key exists, so
            // a name key whose value is JSON null still selects name.
            serverTypeModel.title = JSONReader.getString(jType, jType.has("name") ? "name" : "title");
            serverTypeModel.slug = JSONReader.getString(jType, "slug");
            serverTypeModel.description = JSONReader.getString(jType, "description");
            serverTypeModel.icon = JSONReader.getString(jType, "icon");
        }
        return serverTypeModel;
    }
}
