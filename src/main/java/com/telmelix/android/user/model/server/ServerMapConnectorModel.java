/*
 * Parses map connectors, each with its own list of connector points, and converts the connector
 * part to a DBMapConnectorModel. The parses overloads walk a JSON array and call parse for each
 * entry. parse reads the scalar fields first, then parses the nested "map_connector_points" array.
 * It passes the connector's catalog and type ids down so each point carries them.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapConnectorModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapConnectorModel {

    public int id;

    public String created_at;

    public String updated_at;

    public int creator_user_id;

    public int catalog_id;

    public int map_connector_type_id;

    public String title;

    public String published_at;

    public int rank;

    public ArrayList<ServerMapConnectorPointModel> map_connector_points;

    /**
     * Copies only the scalar fields; map_connector_points is not carried over, so each point must
     * be converted with its own getDBModel to be stored.
     */
    public DBMapConnectorModel getDBModel() {

        DBMapConnectorModel mapConnectorModel = new DBMapConnectorModel();
        mapConnectorModel.id = this.id;
        mapConnectorModel.created_at = this.created_at;
        mapConnectorModel.updated_at = this.updated_at;
        mapConnectorModel.creator_user_id = this.creator_user_id;
        mapConnectorModel.catalog_id = this.catalog_id;
        mapConnectorModel.map_connector_type_id = this.map_connector_type_id;
        mapConnectorModel.title = this.title;
        mapConnectorModel.published_at = this.published_at;
        mapConnectorModel.rank = this.rank;
        return mapConnectorModel;
    }

    public static ArrayList<ServerMapConnectorModel> parses(JSONObject json, String key_root) {
        JSONArray jMapConnectors = JSONReader.getJSONArray(json, key_root);
        return parses(jMapConnectors);
    }

    /**
     * Returns an empty list for a null array and drops entries that come back null, keeping the
     * rest in array order. For example, four entries of which one yields null give three
     * connectors.
     */
    public static ArrayList<ServerMapConnectorModel> parses(JSONArray jMapConnectors) {

        ArrayList<ServerMapConnectorModel> serverMapConnectorModels = new ArrayList<>();

        if (jMapConnectors != null) {
            for (int i = 0; i < jMapConnectors.length(); i++) {
                JSONObject jMapConnector = JSONReader.getJSONObject(jMapConnectors, i);
                if (jMapConnector != null) {
                    ServerMapConnectorModel serverMapConnectorModel = parse(jMapConnector);
                    if (serverMapConnectorModel != null) {
                        serverMapConnectorModels.add(serverMapConnectorModel);
                    }
                }
            }
        }

        return serverMapConnectorModels;
    }

    public static ServerMapConnectorModel parse(JSONObject json, String key_root) {
        JSONObject jMapConnector = JSONReader.getJSONObject(json, key_root);
        return parse(jMapConnector);
    }

    public static ServerMapConnectorModel parse(JSONObject jMapConnector) {

        ServerMapConnectorModel serverMapConnectorModel = null;

        if (jMapConnector != null) {
            serverMapConnectorModel = new ServerMapConnectorModel();
            serverMapConnectorModel.id = JSONReader.getInt(jMapConnector, "id");
            serverMapConnectorModel.created_at = JSONReader.getString(jMapConnector, "created_at");
            serverMapConnectorModel.updated_at = JSONReader.getString(jMapConnector, "updated_at");
            serverMapConnectorModel.creator_user_id = JSONReader.getInt(jMapConnector, "creator_user_id");
            serverMapConnectorModel.catalog_id = JSONReader.getInt(jMapConnector, "catalog_id");
            serverMapConnectorModel.map_connector_type_id = JSONReader.getInt(jMapConnector, "map_connector_type_id");
            serverMapConnectorModel.title = JSONReader.getString(jMapConnector, "title");
            serverMapConnectorModel.published_at =  JSONReader.getString(jMapConnector, "published_at");
            serverMapConnectorModel.rank = JSONReader.getInt(jMapConnector, "rank");

            // These must be read after the scalar fields are set above, because the point parser
            // takes them as arguments instead of reading them from each point's JSON. Moving this
            // step earlier would pass 0, the int default.
            int catalog_id = serverMapConnectorModel.catalog_id;
            int connector_type_id = serverMapConnectorModel.map_connector_type_id;
            // A connector whose JSON lacks the key still gets a list, empty in that case, because
            // parses never returns null.
            serverMapConnectorModel.map_connector_points = ServerMapConnectorPointModel.parses(jMapConnector, "map_connector_points", catalog_id, connector_type_id);
        }

        return serverMapConnectorModel;

    }
}
