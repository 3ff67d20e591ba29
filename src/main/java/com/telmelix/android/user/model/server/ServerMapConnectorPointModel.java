/*
 * Parses the points that link a map connector to map points and copies them into
 * DBMapConnectorPointModel rows. Points are normally parsed through the connector's parse, which
 * supplies catalog_id and map_connector_type_id. Those two values come from the arguments, while
 * everything else, including map_connector_id and map_point_id, is read from each point's JSON.
 * The keyed overloads look up an array or object under key_root and pass it to the direct ones.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapConnectorPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapConnectorPointModel {

    public int id;

    public int catalog_id;

    public String created_at;

    public String updated_at;

    public int creator_user_id;

    public int map_connector_type_id;

    public int map_connector_id;

    public int map_point_id;

    /**
     * These two flags are read from their own JSON keys independently; nothing here enforces any
     * relation between them.
     */
    public boolean is_map_to_connector_track;

    public boolean is_connector_to_map_track;

    public int rank;

    /**
     * Copies all eleven fields one to one, so a field added to this class also needs a matching
     * field in DBMapConnectorPointModel and a line in this copy.
     */
    public DBMapConnectorPointModel getDBModel() {

        DBMapConnectorPointModel mapConnectorPointModel = new DBMapConnectorPointModel();
        mapConnectorPointModel.id = this.id;
        mapConnectorPointModel.catalog_id = this.catalog_id;
        mapConnectorPointModel.created_at = this.created_at;
        mapConnectorPointModel.updated_at = this.updated_at;
        mapConnectorPointModel.creator_user_id = this.creator_user_id;
        mapConnectorPointModel.map_connector_type_id = this.map_connector_type_id;
        mapConnectorPointModel.map_connector_id = this.map_connector_id;
        mapConnectorPointModel.map_point_id = this.map_point_id;
        mapConnectorPointModel.is_map_to_connector_track = this.is_map_to_connector_track;
        mapConnectorPointModel.is_connector_to_map_track = this.is_connector_to_map_track;
        mapConnectorPointModel.rank = this.rank;

        return mapConnectorPointModel;
    }

    public static ArrayList<ServerMapConnectorPointModel> parses(JSONObject json, String key_root, int catalog_id, int map_connector_type_id) {

        JSONArray jMapConnectorPoints = JSONReader.getJSONArray(json, key_root);
        return parses(jMapConnectorPoints, catalog_id, map_connector_type_id);

    }

    /**
     * The same catalog and type ids are stamped on every point in the array. A null array gives an
     * empty list, and entries that come back null are left out, with the rest kept in array order.
     */
    public static ArrayList<ServerMapConnectorPointModel> parses(JSONArray jMapConnectorPoints, int catalog_id, int map_connector_type_id) {

        ArrayList<ServerMapConnectorPointModel> serverMapConnectorPointModels = new ArrayList<>();

        if (jMapConnectorPoints != null) {
            for (int i = 0; i < jMapConnectorPoints.length(); i++) {
                JSONObject jMapConnectorPoint = JSONReader.getJSONObject(jMapConnectorPoints, i);
                if (jMapConnectorPoint != null) {
                    ServerMapConnectorPointModel serverMapConnectorPointModel = parse(jMapConnectorPoint, catalog_id, map_connector_type_id);
                    if (serverMapConnectorPointModel != null) {
                        serverMapConnectorPointModels.add(serverMapConnectorPointModel);
                    }
                }
            }
        }

        return serverMapConnectorPointModels;
    }

    public static ServerMapConnectorPointModel parse(JSONObject json, String key_root, int catalog_id, int map_connector_type_id) {

        JSONObject jMapConnectorPoint = JSONReader.getJSONObject(json, key_root);
        return parse(jMapConnectorPoint, catalog_id, map_connector_type_id);
    }

    /**
     * Returns null only when the JSON object is null; missing keys are left to JSONReader's own
     * handling.
     */
    public static ServerMapConnectorPointModel parse(JSONObject jMapConnectorPoint, int catalog_id, int map_connector_type_id) {

        ServerMapConnectorPointModel serverMapConnectorPointModel = null;

        if (jMapConnectorPoint != null) {
            serverMapConnectorPointModel = new ServerMapConnectorPointModel();
            serverMapConnectorPointModel.id = JSONReader.getInt(jMapConnectorPoint, "id");
            // Taken from the caller, so a point parsed on its own gets whatever ids are passed,
            // even if its JSON carries different ones.
            serverMapConnectorPointModel.catalog_id = catalog_id;
            serverMapConnectorPointModel.created_at = JSONReader.getString(jMapConnectorPoint, "created_at");
            serverMapConnectorPointModel.updated_at = JSONReader.getString(jMapConnectorPoint, "updated_at");
            serverMapConnectorPointModel.creator_user_id = JSONReader.getInt(jMapConnectorPoint, "creator_user_id");
            // Like catalog_id, this comes from the parent connector; map_connector_id below, by
            // contrast, is read from the point's own JSON.
            serverMapConnectorPointModel.map_connector_type_id = map_connector_type_id;
            serverMapConnectorPointModel.map_connector_id = JSONReader.getInt(jMapConnectorPoint, "map_connector_id");
            serverMapConnectorPointModel.map_point_id = JSONReader.getInt(jMapConnectorPoint, "map_point_id");
            serverMapConnectorPointModel.is_map_to_connector_track = JSONReader.getBoolean(jMapConnectorPoint, "is_map_to_connector_track");
            serverMapConnectorPointModel.is_connector_to_map_track = JSONReader.getBoolean(jMapConnectorPoint, "is_connector_to_map_track");
            serverMapConnectorPointModel.rank = JSONReader.getInt(jMapConnectorPoint, "rank");
        }

        return serverMapConnectorPointModel;
    }

}
