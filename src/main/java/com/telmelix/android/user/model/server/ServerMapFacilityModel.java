/*
 * Parses map facilities together with their published facility points and converts the facility
 * itself to a DBMapFacilityModel. parse reads the scalar fields, then parses the nested
 * "published_map_facility_points" array, passing the facility's catalog id to each point. The
 * parses overloads run parse over a JSON array. The keyed overloads first look up the object or
 * array under key_root.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMapFacilityModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMapFacilityModel {

    public int id;

    public String created_at;

    public String updated_at;

    public int creator_user_id;

    public int catalog_id;

    public String title;

    public String published_at;

    public int rank;

    public ArrayList<ServerMapFacilityPointModel> published_map_facility_points;

    /**
     * Copies only the scalar fields; published_map_facility_points is left out, so each point must
     * be converted with its own getDBModel to be stored.
     */
    public DBMapFacilityModel getDBModel(){
        DBMapFacilityModel mapFacilityModel = new DBMapFacilityModel();
        mapFacilityModel.id = this.id;
        mapFacilityModel.created_at = this.created_at;
        mapFacilityModel.updated_at = this.updated_at;
        mapFacilityModel.creator_user_id = this.creator_user_id;
        mapFacilityModel.catalog_id = this.catalog_id;
        mapFacilityModel.title = this.title;
        mapFacilityModel.published_at = this.published_at;
        mapFacilityModel.rank = this.rank;
        return  mapFacilityModel;
    }

    public static ArrayList<ServerMapFacilityModel> parses(JSONObject json, String key_root){
        JSONArray jMapFacilitys = JSONReader.getJSONArray(json, key_root);
        return parses(jMapFacilitys);
    }

    /**
     * A null array returns an empty list, and entries that come back null are skipped while the
     * rest keep their order. For example, two entries with one null give one facility.
     */
    public static ArrayList<ServerMapFacilityModel> parses(JSONArray jMapFacilitys){

        ArrayList<ServerMapFacilityModel> serverMapFacilityModels = new ArrayList<>();

        if(jMapFacilitys!=null){
            for(int i =0; i < jMapFacilitys.length(); i++){
                JSONObject jMapFacility = JSONReader.getJSONObject(jMapFacilitys, i);
                if(jMapFacility!=null){
                    ServerMapFacilityModel serverMapFacilityModel = parse(jMapFacility);
                    if(serverMapFacilityModel!=null){
                        serverMapFacilityModels.add(serverMapFacilityModel);
                    }
                }
            }
        }

        return serverMapFacilityModels;
    }

    public static ServerMapFacilityModel parse(JSONObject json, String key_root){
        JSONObject jMapFacility = JSONReader.getJSONObject(json, key_root);
        return parse(jMapFacility);
    }

    /**
     * Returns null only for a null JSON object; otherwise every field below is filled from its
     * key.
     */
    public static ServerMapFacilityModel parse(JSONObject jMapFacility){

        ServerMapFacilityModel serverMapFacilityModel = null;

        if(jMapFacility!=null){
            serverMapFacilityModel = new ServerMapFacilityModel();
            serverMapFacilityModel.id = JSONReader.getInt(jMapFacility, "id");
            serverMapFacilityModel.created_at = JSONReader.getString(jMapFacility, "created_at");
            serverMapFacilityModel.updated_at = JSONReader.getString(jMapFacility, "updated_at");
            serverMapFacilityModel.creator_user_id = JSONReader.getInt(jMapFacility, "creator_user_id");
            serverMapFacilityModel.catalog_id = JSONReader.getInt(jMapFacility, "catalog_id");
            serverMapFacilityModel.title = JSONReader.getString(jMapFacility, "title");
            serverMapFacilityModel.published_at = JSONReader.getString(jMapFacility, "published_at");
            serverMapFacilityModel.rank = JSONReader.getInt(jMapFacility, "rank");

            // Read only after catalog_id has been set above; reading it earlier would pass 0, the
            // int default, to every point.
            int catalog_id = serverMapFacilityModel.catalog_id;

            // The point list is never null, since parses builds a fresh list even when the array
            // lookup yields null.
            serverMapFacilityModel.published_map_facility_points = ServerMapFacilityPointModel.parses(jMapFacility, "published_map_facility_points", catalog_id);
        }

        return serverMapFacilityModel;

    }
}
