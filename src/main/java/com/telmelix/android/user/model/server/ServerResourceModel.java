/*
 * Holds one resource record as received from the server and turns it into the database model. The
 * two-argument parse reads each field from a JSON object. The key_root overload first looks up a
 * nested object under that key, and the parses overloads do the same for arrays, skipping entries
 * that come back null. catalog_id is never read from the JSON: the caller passes it in and every
 * parsed resource gets that value. getDBModel then copies the fields one to one into a new
 * DBResourceModel.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBResourceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerResourceModel {
    public int id;
    public int catalog_id;
    public int rank;
    public String title;
    public int product_id;
    public int creator_user_id;
    public int resource_type_id;
    /**
     * url holds the whole address, while the url_* fields carry its parts as separate strings,
     * port included, as read by JSONReader.getString; nothing here checks that the parts agree
     * with url.
     */
    public String url;
    public boolean is_url_action_external;
    public String url_scheme;
    public String url_user;
    public String url_pass;
    public String url_host;
    public String url_port;
    public String url_path;
    public String url_query;
    public String url_fragment;
    public String hash_id;
    public String created_at;
    public boolean is_available_for_user;
    public String button;

    /**
     * Builds a fresh DBResourceModel on each call, copying all 21 fields; a field added to this
     * class has to be added here too or it will not reach the database model.
     */
    public DBResourceModel getDBModel() {
        DBResourceModel resource = new DBResourceModel();
        resource.id = id;
        resource.catalog_id = catalog_id;
        resource.created_at = created_at;
        resource.creator_user_id = creator_user_id;
        resource.product_id = product_id;
        resource.resource_type_id = resource_type_id;
        resource.hash_id = hash_id;
        resource.is_url_action_external = is_url_action_external;
        resource.rank = rank;
        resource.title = title;
        resource.url = url;
        resource.url_scheme = url_scheme;
        resource.url_user = url_user;
        resource.url_pass = url_pass;
        resource.url_host = url_host;
        resource.url_port = url_port;
        resource.url_path = url_path;
        resource.url_query = url_query;
        resource.url_fragment = url_fragment;
        resource.is_available_for_user = is_available_for_user;
        resource.button = button;
        return resource;
    }

    /**
     * Looks up the object stored under key_root and hands it to the parser below; when that lookup
     * yields null the result is null too.
     */
    public static ServerResourceModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jResource = JSONReader.getJSONObject(json, key_root);
        return parse(jResource, catalog_id);
    }

    /**
     * Returns null for a null input, otherwise a new model whose catalog_id is the argument, so a
     * resource parsed with catalog_id 7 is stored with catalog_id 7 whatever the object itself
     * contains.
     */
    public static ServerResourceModel parse(JSONObject jResource, int catalog_id) {
        ServerResourceModel resource = null;
        if (jResource != null) {
            resource = new ServerResourceModel();
            resource.id = JSONReader.getInt(jResource, "id");
            resource.catalog_id = catalog_id;
            resource.created_at = JSONReader.getString(jResource, "created_at");
            resource.creator_user_id = JSONReader.getInt(jResource, "creator_user_id");
            resource.product_id = JSONReader.getInt(jResource, "product_id");
            resource.resource_type_id = JSONReader.getInt(jResource, "resource_type_id");
            resource.hash_id = JSONReader.getString(jResource, "hash_id");
            // Only this boolean passes an explicit false fallback to JSONReader.getBoolean;
            // is_available_for_user below uses the two-argument form.
            resource.is_url_action_external = JSONReader.getBoolean(jResource, "is_url_action_external", false);
            resource.rank = JSONReader.getInt(jResource, "rank");
            resource.title = JSONReader.getString(jResource, "title");
            resource.url = JSONReader.getString(jResource, "url");
            resource.url_scheme = JSONReader.getString(jResource, "url_scheme");
            resource.url_user = JSONReader.getString(jResource, "url_user");
            resource.url_pass = JSONReader.getString(jResource, "url_pass");
            resource.url_host = JSONReader.getString(jResource, "url_host");
            resource.url_port = JSONReader.getString(jResource, "url_port");
            resource.url_path = JSONReader.getString(jResource, "url_path");
            resource.url_query = JSONReader.getString(jResource, "url_query");
            resource.url_fragment = JSONReader.getString(jResource, "url_fragment");
            resource.is_available_for_user = JSONReader.getBoolean(jResource, "is_available_for_user");
            resource.button = JSONReader.getString(jResource, "button");
        }
        return resource;
    }

    public static ArrayList<ServerResourceModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jResources = JSONReader.getJSONArray(json, key_root);
        return parses(jResources,catalog_id);
    }

    /**
     * Returns an empty list, not null, when jResources is null; entries for which
     * JSONReader.getJSONObject returns null are skipped, so three entries with a null in the
     * middle yield two models in their original order.
     */
    public static ArrayList<ServerResourceModel> parses(JSONArray jResources, int catalog_id) {
        ArrayList<ServerResourceModel> resources = new ArrayList<>();
        if (jResources != null) {
            for (int i = 0; i < jResources.length(); i++) {
                JSONObject jResource = JSONReader.getJSONObject(jResources, i);
                if (jResource != null) {
                    ServerResourceModel resource = parse(jResource, catalog_id);
                    if (resource != null) {
                        resources.add(resource);
                    }
                }
            }
        }
        return resources;
    }
}
