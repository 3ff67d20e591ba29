/*
 * Holds one row that ties a map connector to a map point. It records the connector id, its type id
 * and the point id, two boolean track flags, text timestamps and a rank, and its strings start
 * empty. clone returns an independent copy, and print passes each field by name to ModelUtils,
 * tagged with the caller's class and function names and catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapConnectorPointModel {
    private static final String LOG_CLASS = "DBMapConnectorPointModel";
    
    public int id;
    public int catalog_id;
    public String created_at ="";
    public String updated_at ="";
    public int creator_user_id;
    public int map_connector_type_id;
    public int map_connector_id     ;
    public int map_point_id         ;
    /**
     * Two independent flags, both false by default; clone and print carry each one separately.
     */
    public boolean is_map_to_connector_track             ;
    public boolean is_connector_to_map_track             ;
    public int rank;

    /**
     * Copies all eleven fields into a new instance; only immutable strings are shared.
     */
    public DBMapConnectorPointModel clone(){
        DBMapConnectorPointModel clone = new DBMapConnectorPointModel();
        clone.id = id ;
        clone.catalog_id = catalog_id ;
        clone.created_at = created_at ;
        clone.updated_at = updated_at ;
        clone.creator_user_id = creator_user_id ;
        clone.map_connector_type_id = map_connector_type_id ;
        clone.map_connector_id = map_connector_id     ;
        clone.map_point_id  = map_point_id         ;
        clone.is_map_to_connector_track  = is_map_to_connector_track             ;
        clone.is_connector_to_map_track  = is_connector_to_map_track             ;
        clone.rank = rank;
        return clone;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE){
        ModelUtils mu = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        mu.print("id" ,id);
        mu.print("catalog_id" ,catalog_id);
        mu.print("created_at" ,created_at);
        mu.print("updated_at" ,updated_at);
        mu.print("creator_user_id" ,creator_user_id);
        mu.print("map_connector_type_id" ,map_connector_type_id);
        mu.print("map_connector_id" ,map_connector_id);
        mu.print("map_point_id" ,map_point_id);
        mu.print("is_map_to_connector_track" ,is_map_to_connector_track);
        mu.print("is_connector_to_map_track" ,is_connector_to_map_track);
        mu.print("rank",rank);
    }
}
