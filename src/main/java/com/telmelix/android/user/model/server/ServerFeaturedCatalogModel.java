/*
 * Reads a featured-catalog entry from server JSON into an id, a rank and a nested
 * ServerCatalogModel, and turns it into a DBCatalogModel for storage. Each keyed overload looks up
 * an object or array under key_root and hands it to the matching unkeyed overload, which does the
 * actual field reads.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCatalogModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerFeaturedCatalogModel {
    public int id;
    public int rank;
    public ServerCatalogModel catalog;

    /**
     * Only the nested catalog reaches the result, so id and rank are not stored. When there is no
     * catalog, a blank DBCatalogModel is returned in place of null.
     */
    public DBCatalogModel getDBModel() {
        DBCatalogModel catalog = new DBCatalogModel();
        if (this.catalog != null)
            catalog = this.catalog.getDBModel();

        return catalog;
    }

    public static ServerFeaturedCatalogModel parse(JSONObject json, String key_root) {
        JSONObject jFeaturedCatalog = JSONReader.getJSONObject(json, key_root);
        return parse(jFeaturedCatalog);
    }

    /**
     * Returns null only for a null object. A present object always yields a model, even if some of
     * its keys are missing, so a non-null result does not prove the server sent every field.
     */
    public static ServerFeaturedCatalogModel parse(JSONObject jFeaturedCatalog) {
        ServerFeaturedCatalogModel featured_catalog = null;
        if (jFeaturedCatalog != null) {
            featured_catalog = new ServerFeaturedCatalogModel();
            featured_catalog.id = JSONReader.getInt(jFeaturedCatalog, "id");
            featured_catalog.rank = JSONReader.getInt(jFeaturedCatalog, "rank");
            featured_catalog.catalog = ServerCatalogModel.parse(jFeaturedCatalog, "catalog");
        }
        return featured_catalog;
    }

    public static ArrayList<ServerFeaturedCatalogModel> parses(JSONObject json, String key_root) {
        JSONArray jFeaturedCatalogs = JSONReader.getJSONArray(json, key_root);
        return parses(jFeaturedCatalogs);
    }

    /**
     * The result is a new list and is never null: a null array gives an empty list. Array order is
     * kept, and slots that do not resolve to an object are skipped, so four entries with one
     * non-object give a list of three.
     */
    public static ArrayList<ServerFeaturedCatalogModel> parses(JSONArray jFeaturedCatalogs) {
        ArrayList<ServerFeaturedCatalogModel> featured_catalogs = new ArrayList<>();

        if (jFeaturedCatalogs != null) {
            for (int i = 0; i < jFeaturedCatalogs.length(); i++) {
                JSONObject jFeaturedCatalog = JSONReader.getJSONObject(jFeaturedCatalogs, i);
                if (jFeaturedCatalog != null) {
                    ServerFeaturedCatalogModel featured_catalog = parse(jFeaturedCatalog);
                    if (featured_catalog != null)
                        featured_catalogs.add(featured_catalog);
                }
            }
        }
        return featured_catalogs;
    }
}
