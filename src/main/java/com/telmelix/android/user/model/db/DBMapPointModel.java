/*
 * Holds one map point row: ids, a hash id, the creator id, the owning map id and the integer
 * coordinates map_x and map_y, with strings starting empty. clone yields an independent copy, and
 * print passes each field by name to ModelUtils together with the caller's class and function
 * names and this row's catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapPointModel {
    private static final String LOG_CLASS = "DBMapPointModel";
    
    public int id              ;
    public int catalog_id      ;
    public String created_at   ="";
    public String updated_at   ="";
    public String hash_id ="";
    public int creator_user_id ;
    public int map_id          ;
    public int map_x;
    public int map_y;
    
    /**
     * Copies all nine fields, coordinates included, into a new instance.
     */
    public DBMapPointModel clone(){
        DBMapPointModel clone = new DBMapPointModel();
        clone.id = id              ;
        clone.catalog_id = catalog_id      ;
        clone.created_at = created_at   ;
        clone.updated_at = updated_at   ;
        clone.hash_id = hash_id ;
        clone.creator_user_id = creator_user_id ;
        clone.map_id = map_id          ;
        clone.map_x = map_x;
        clone.map_y = map_y;
        return clone;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE){
        ModelUtils mu = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        mu.print("id",id)              ;
        mu.print("catalog_id",catalog_id)      ;
        mu.print("created_at",created_at)   ;
        mu.print("updated_at",updated_at)   ;
        mu.print("hash_id",hash_id) ;
        mu.print("creator_user_id",creator_user_id) ;
        mu.print("map_id",map_id)          ;
        mu.print("map_x",map_x);
        mu.print("map_y",map_y);
    }

}
