/*
 * Reads permission entries (name, slug, description) from server JSON, stamps each with a
 * caller-supplied catalog id, and builds database models from them. The key_root overloads fetch
 * the nested object or array and delegate to the field-reading parse. A null object gives null,
 * and null array entries are skipped, so the returned list is never null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBPermissionModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerPermissionModel {

    public int id, catalog_id;
    public String name, slug, description;

    /**
     * The database model receives the catalog id and the three text fields. The parsed id is not
     * assigned to it here.
     */
    public DBPermissionModel getDBModel() {
        DBPermissionModel permission = new DBPermissionModel();
        permission.catalog_id = catalog_id;
        permission.name = name;
        permission.slug = slug;
        permission.description = description;
        return permission;
    }

    public static ServerPermissionModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jPermission = JSONReader.getJSONObject(json, key_root);
        return parse(jPermission, catalog_id);
    }

    public static ServerPermissionModel parse(JSONObject jPermission, int catalog_id) {
        ServerPermissionModel permission = null;
        if (jPermission != null) {
            permission = new ServerPermissionModel();
            permission.id = JSONReader.getInt(jPermission, "id");
            // Taken from the argument, so all permissions parsed in one call share the same
            // catalog id, whatever the JSON holds.
            permission.catalog_id = catalog_id;
            permission.name = JSONReader.getString(jPermission, "name");
            permission.slug = JSONReader.getString(jPermission, "slug");
            permission.description = JSONReader.getString(jPermission, "description");
        }
        return permission;
    }

    public static ArrayList<ServerPermissionModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jPermissions = JSONReader.getJSONArray(json, key_root);
        return parses(jPermissions, catalog_id);
    }

    public static ArrayList<ServerPermissionModel> parses(JSONArray jPermissions, int catalog_id) {
        // Array order is kept, and entries with the same id are not merged, unlike a map keyed by
        // id.
        ArrayList<ServerPermissionModel> permissions = new ArrayList<>();
        if (jPermissions != null) {
            for (int i = 0; i < jPermissions.length(); i++) {
                JSONObject jPermission = JSONReader.getJSONObject(jPermissions, i);
                if (jPermission != null) {
                    ServerPermissionModel permission = parse(jPermission, catalog_id);
                    if (permission != null) {
                        permissions.add(permission);
                    }
                }
            }
        }
        return permissions;
    }
}
