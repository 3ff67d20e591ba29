/*
 * Builds ServerMapPointModel objects from server JSON and copies them field for field into
 * DBMapPointModel rows. Every parse overload takes catalog_id from its caller instead of the JSON,
 * so the list form stamps the same catalog on each point; ServerMapModel passes its own catalog_id
 * this way. parses walks an array, skipping elements that yield null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapPointModel {
    public int id;
    public int catalog_id;
    public String created_at;
    public String updated_at;
    public String hash_id;
    public int creator_user_id;
    public int map_id;
    /**
     * map_x and map_y are read as ints and copied unchanged into the DB row; no scaling or
     * normalization is applied here.
     */
    public int map_x;
    public int map_y;

    public ServerMapPointModel() {}

    /**
     * Copies all nine fields unchanged, including the catalog_id that parse took from its caller.
     */
    public DBMapPointModel getDBModel() {
        DBMapPointModel mapPoint = new DBMapPointModel();

        mapPoint.id = id;
        mapPoint.catalog_id = catalog_id;
        mapPoint.created_at = created_at;
        mapPoint.updated_at = updated_at;
        mapPoint.hash_id = hash_id;
        mapPoint.creator_user_id = creator_user_id;
        mapPoint.map_id = map_id;
        mapPoint.map_x = map_x;
        mapPoint.map_y = map_y;

        return mapPoint;
    }

    public static ArrayList<ServerMapPointModel> parses(JSONObject json_object, String key_root, int catalog_id) {
        JSONArray jMapPoints = JSONReader.getJSONArray(json_object, key_root);
        return parses(jMapPoints, catalog_id);
    }

    /**
     * Always returns a list; a null array gives an empty one, and surviving elements keep their
     * array order.
     */
    public static ArrayList<ServerMapPointModel> parses(JSONArray jMapPoints, int catalog_id) {
        ArrayList<ServerMapPointModel> serverMapPointModels = new ArrayList<>();

        if ( jMapPoints != null ) {
            for ( int i = 0; i < jMapPoints.length(); i++ ) {
                JSONObject jMapPoint = JSONReader.getJSONObject(jMapPoints, i);
                if ( jMapPoint != null ) {
                    ServerMapPointModel serverMapPointModel = parse(jMapPoint, catalog_id);
                    if ( serverMapPointModel != null ) {
                        serverMapPointModels.add(serverMapPointModel);
                    }
                }
            }
        }

        return serverMapPointModels;
    }

    public static ServerMapPointModel parse(JSONObject json_object, String key_root, int catalog_id) {
        JSONObject jMapPoint = JSONReader.getJSONObject(json_object, key_root);
        return parse(jMapPoint, catalog_id);
    }

    /**
     * Returns null only when jMapPoint is null; otherwise every field is assigned whatever
     * JSONReader returns for its key.
     */
    public static ServerMapPointModel parse(JSONObject jMapPoint, int catalog_id) {
        ServerMapPointModel serverMapPointModel = null;

        if ( jMapPoint != null ) {
            serverMapPointModel = new ServerMapPointModel();

            serverMapPointModel.id = JSONReader.getInt(jMapPoint, "id");
            // Taken from the argument, not the JSON, so a catalog_id key inside the point object
            // is never read.
            serverMapPointModel.catalog_id = catalog_id;
            serverMapPointModel.created_at = JSONReader.getString(jMapPoint, "created_at");
            serverMapPointModel.updated_at = JSONReader.getString(jMapPoint, "updated_at");
            serverMapPointModel.hash_id = JSONReader.getString(jMapPoint, "hash_id");
            serverMapPointModel.creator_user_id = JSONReader.getInt(jMapPoint, "creator_user_id");
            serverMapPointModel.map_id = JSONReader.getInt(jMapPoint, "map_id");
            serverMapPointModel.map_x = JSONReader.getInt(jMapPoint, "map_x");
            serverMapPointModel.map_y = JSONReader.getInt(jMapPoint, "map_y");
        }

        return serverMapPointModel;
    }
}
