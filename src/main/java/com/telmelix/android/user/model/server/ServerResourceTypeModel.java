/*
 * Parses resource-type entries from server JSON and copies them into DBResourceTypeModel rows. The
 * key_root overloads pull a nested object or array out of a parent object and pass it to the
 * object or array parser. The array parser calls the object parser per entry and keeps only
 * non-null results. Unlike the resource and type models, no catalog id is involved.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBResourceTypeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResourceTypeModel {
    public int id;
    public String title;
    public String slug;
    public String description;
    public String icon;

    /**
     * Copies all five fields into a new DBResourceTypeModel; the two objects share only the String
     * references.
     */
    public DBResourceTypeModel getDBModel() {
        DBResourceTypeModel resourceType = new DBResourceTypeModel();
        resourceType.id = id;
        resourceType.title = title;
        resourceType.slug = slug;
        resourceType.description = description;
        resourceType.icon = icon;
        return resourceType;
    }

    public static ServerResourceTypeModel parse(JSONObject json, String key_root) {
        JSONObject jResourceType = JSONReader.getJSONObject(json, key_root);
        return parse(jResourceType);
    }

    /**
     * A null object gives null, which is how the key_root overload passes an absent nested object
     * back to its caller.
     */
    public static ServerResourceTypeModel parse(JSONObject jResourceType) {
        ServerResourceTypeModel resourceType = null;
        if (jResourceType != null) {
            resourceType = new ServerResourceTypeModel();
            resourceType.id = JSONReader.getInt(jResourceType, "id");
            resourceType.title = JSONReader.getString(jResourceType, "title");
            resourceType.slug = JSONReader.getString(jResourceType, "slug");
            resourceType.description = JSONReader.getString(jResourceType, "description");
            resourceType.icon = JSONReader.getString(jResourceType, "icon");
        }
        return resourceType;
    }

    public static ArrayList<ServerResourceTypeModel> parses(JSONObject json, String key_root) {
        JSONArray jResourceTypes = JSONReader.getJSONArray(json, key_root);
        return parses(jResourceTypes);
    }

    /**
     * Returns an empty list rather than null when the array is null, so callers can iterate the
     * result directly.
     */
    public static ArrayList<ServerResourceTypeModel> parses(JSONArray jResourceTypes) {
        ArrayList<ServerResourceTypeModel> resource_types = new ArrayList<>();
        if (jResourceTypes != null) {
            for (int i = 0; i < jResourceTypes.length(); i++) {
                JSONObject jResourceType = JSONReader.getJSONObject(jResourceTypes, i);
                if (jResourceType != null) {
                    ServerResourceTypeModel resourceType = parse(jResourceType);
                    if (resourceType != null) {
                        resource_types.add(resourceType);
                    }
                }
            }
        }
        return resource_types;
    }
}
