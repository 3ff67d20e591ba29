/*
 * Holds one row that attaches a map facility to a map point. It records the facility id, the point
 * id, the creator id, a title, text timestamps and a rank, and is typed as an ExpandableGridModel.
 * clone returns an independent copy, and print sends each field by name to ModelUtils, tagged with
 * the caller's class and function names and this row's catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBMapFacilityPointModel implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBMapFacilityPointModel";
    
    public int id               ;
    public int catalog_id       ;
    public String created_at    ="";
    public String updated_at    ="";
    public int creator_user_id ;
    public int map_facility_id ;
    public int map_point_id    ;
    public String title         ="";

    public String published_at  ="";
    public int rank;

    /**
     * Copies all ten fields into a new instance; only immutable strings are shared.
     */
    public DBMapFacilityPointModel clone(){
        DBMapFacilityPointModel clone = new DBMapFacilityPointModel();
        clone.id = id            ;
        clone.catalog_id = catalog_id    ;
        clone.created_at = created_at    ;
        clone.updated_at = updated_at    ;
        clone.creator_user_id = creator_user_id ;
        clone.map_facility_id = map_facility_id ;
        clone.map_point_id = map_point_id    ;
        clone.title = title        ;
        clone.published_at = published_at  ;
        clone.rank = rank;
        return clone;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE){
        ModelUtils mu = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        mu.print("id",id);
        mu.print("catalog_id",catalog_id);
        mu.print("created_at",created_at);
        mu.print("updated_at",updated_at);
        mu.print("creator_user_id",creator_user_id);
        mu.print("map_facility_id",map_facility_id);
        mu.print("map_point_id",map_point_id);
        mu.print("title",title);
        mu.print("published_at",published_at);
        mu.print("rank",rank);
    }
}
