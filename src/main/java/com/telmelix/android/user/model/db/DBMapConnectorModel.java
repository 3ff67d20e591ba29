/*
 * Holds one map connector row: ids, the connector type id, the creator id, a title, text
 * timestamps and a rank, with string fields starting empty instead of null. clone gives an
 * independent copy, and print hands each field by name to ModelUtils, along with the caller's
 * class and function names and this row's catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapConnectorModel {
    private static final String LOG_CLASS = "DBMapConnectorModel";
    
    public int id;
    public int catalog_id;
    public String created_at ="";
    public String updated_at ="";
    public int creator_user_id;
    public int map_connector_type_id;
    public String title      ="";
    public String published_at ="";
    public int rank;

    /**
     * Copies all nine fields; the assignments run in a different order from the declarations, so
     * count them when adding a field.
     */
    public DBMapConnectorModel clone(){
        DBMapConnectorModel clone = new DBMapConnectorModel();
        clone.id = id ;
        clone.created_at = created_at;
        clone.updated_at = updated_at;
        clone.creator_user_id = creator_user_id;
        clone.catalog_id = catalog_id;
        clone.map_connector_type_id = map_connector_type_id;
        clone.title = title ;     
        clone.published_at = published_at;
        clone.rank = rank;
        return clone;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE){
        ModelUtils mu = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        mu.print("id",id);
        mu.print("created_at",created_at);
        mu.print("updated_at",updated_at);
        mu.print("creator_user_id",creator_user_id);
        mu.print("catalog_id",catalog_id);
        mu.print("map_connector_type_id",map_connector_type_id);
        mu.print("title",title);
        mu.print("published_at",published_at);
        mu.print("rank",rank);
    }
}
