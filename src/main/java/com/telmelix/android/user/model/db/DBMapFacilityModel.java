/*
 * Holds one map facility row, with ids, the creator id, a title, text timestamps and a rank, and
 * is typed as an ExpandableGridModel, although no methods of that interface are written here.
 * clone gives an independent copy, and print passes each field by name to ModelUtils together with
 * the caller's names and catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;
import com.telmelix.android.user.model.ui.ExpandableGridModel;

public class DBMapFacilityModel implements ExpandableGridModel {
    private static final String LOG_CLASS = "DBMapFacilityModel";

    public int id;
    public int catalog_id;
    public String created_at       ="";
    public String updated_at       ="";
    public int creator_user_id   ;
    public String title            ="";
    public String published_at     ="";
    public int rank;

    /**
     * Copies all eight fields into a new instance, assigned in an order that differs from the
     * declarations.
     */
    public DBMapFacilityModel clone(){
        DBMapFacilityModel clone = new DBMapFacilityModel();
        clone.id = id        ;
        clone.created_at = created_at       ;
        clone.updated_at = updated_at       ;
        clone.creator_user_id = creator_user_id   ;
        clone.catalog_id = catalog_id   ;
        clone.title = title            ;
        clone.published_at  = published_at     ;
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
        mu.print("title",title);
        mu.print("published_at",published_at);
        mu.print("rank",rank);
    }
}
