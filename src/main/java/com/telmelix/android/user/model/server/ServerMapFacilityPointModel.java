/*
 * Parses the points of a map facility and copies them into DBMapFacilityPointModel rows. The
 * catalog id is supplied by the caller, normally the facility parser passing its own. The facility
 * and map point ids, title, timestamps and rank come from each point's JSON. Keyed overloads look
 * up an array or object under key_root and pass it to the direct overloads, so a failed lookup
 * gives an empty list or a null point.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapFacilityPointModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapFacilityPointModel {

    public int id;

    public int catalog_id;

    public String created_at;

    public String updated_at;

    public int creator_user_id;

    public int map_facility_id;

    public int map_point_id;

    public String title;

    public String published_at;

    public int rank;


    /**
     * Copies all ten fields one to one; a new field here needs a matching field in
     * DBMapFacilityPointModel and a line in this copy.
     */
    public DBMapFacilityPointModel getDBModel(){
        DBMapFacilityPointModel mapFacilityPointModel = new DBMapFacilityPointModel();
        mapFacilityPointModel.id = this.id;
        mapFacilityPointModel.catalog_id = this.catalog_id;
        mapFacilityPointModel.created_at = this.created_at;
        mapFacilityPointModel.updated_at = this.updated_at;
        mapFacilityPointModel.creator_user_id = this.creator_user_id;
        mapFacilityPointModel.map_facility_id = this.map_facility_id;
        mapFacilityPointModel.map_point_id = this.map_point_id;
        mapFacilityPointModel.title = this.title;
        mapFacilityPointModel.published_at = this.published_at;
        mapFacilityPointModel.rank = this.rank;
        return  mapFacilityPointModel;
    }

    public static ArrayList<ServerMapFacilityPointModel> parses(JSONObject json, String key_root, int catalog_id){

        JSONArray jMapFacilityPoints = JSONReader.getJSONArray(json, key_root);
        return parses(jMapFacilityPoints, catalog_id);

    }

    /**
     * Each point in the array gets the same catalog_id. A null array gives an empty list, and
     * entries that come back null are dropped. For example, five entries with two null give three
     * points in their original order.
     */
    public static ArrayList<ServerMapFacilityPointModel> parses(JSONArray jMapFacilityPoints, int catalog_id){

        ArrayList<ServerMapFacilityPointModel> serverMapFacilityPointModels = new ArrayList<>();

        if(jMapFacilityPoints!=null){
            for(int i =0; i < jMapFacilityPoints.length(); i++){
                JSONObject jMapFacilityPoint = JSONReader.getJSONObject(jMapFacilityPoints, i);
                if(jMapFacilityPoint!=null){
                    ServerMapFacilityPointModel serverMapFacilityPointModel = parse(jMapFacilityPoint, catalog_id);
                    if(serverMapFacilityPointModel !=null){
                        serverMapFacilityPointModels.add(serverMapFacilityPointModel);
                    }
                }
            }
        }

        return serverMapFacilityPointModels;
    }

    public static ServerMapFacilityPointModel parse(JSONObject json, String key_root, int catalog_id){

        JSONObject jMapFacilityPoint = JSONReader.getJSONObject(json, key_root);
        return parse(jMapFacilityPoint, catalog_id);
    }

    /**
     * Returns null only when the JSON object is null.
     */
    public static ServerMapFacilityPointModel parse(JSONObject jMapFacilityPoint, int catalog_id){

        ServerMapFacilityPointModel serverMapFacilityPointModel = null;

        if(jMapFacilityPoint!=null){
            serverMapFacilityPointModel = new ServerMapFacilityPointModel();
            serverMapFacilityPointModel.id = JSONReader.getInt(jMapFacilityPoint, "id");
            // Not read from the JSON, so a point parsed on its own carries whichever catalog id
            // the caller passes.
            serverMapFacilityPointModel.catalog_id = catalog_id;
            serverMapFacilityPointModel.created_at = JSONReader.getString(jMapFacilityPoint, "created_at");
            serverMapFacilityPointModel.updated_at = JSONReader.getString(jMapFacilityPoint, "updated_at");
            serverMapFacilityPointModel.creator_user_id = JSONReader.getInt(jMapFacilityPoint, "creator_user_id");
            // Read from the point itself rather than taken from the parent facility, so it holds
            // whatever the point's JSON says.
            serverMapFacilityPointModel.map_facility_id = JSONReader.getInt(jMapFacilityPoint, "map_facility_id");
            serverMapFacilityPointModel.map_point_id = JSONReader.getInt(jMapFacilityPoint, "map_point_id");
            serverMapFacilityPointModel.title = JSONReader.getString(jMapFacilityPoint, "title");
            serverMapFacilityPointModel.published_at = JSONReader.getString(jMapFacilityPoint, "published_at");
            serverMapFacilityPointModel.rank = JSONReader.getInt(jMapFacilityPoint, "rank");
        }

        return serverMapFacilityPointModel;
    }

}
