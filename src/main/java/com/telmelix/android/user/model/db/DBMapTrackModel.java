/*
 * Holds one map track row as public fields, with a hand-written copy and a field-by-field log
 * dump. Callers fill the fields directly, clone() returns a separate object with the same values,
 * and print() passes each field to a ModelUtils instance tagged with the caller's class and
 * function names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMapTrackModel {

    /**
     * Tag passed to ModelUtils so that log lines name this model as well as the calling class and
     * function.
     */
    private static final String LOG_CLASS = "DBMapTrackModel";

    public int id;

    public String created_at = "";

    public String updated_at = "";

    public int creator_user_id;

    public int catalog_id;

    public int start_map_point_id;

    public int end_map_point_id;

    public String published_at = "";

    public boolean is_oneway;

    public int rank;

    /**
     * Overrides Object.clone with a covariant return type and copies by hand, so no Cloneable
     * marker is needed and no CloneNotSupportedException can arise. Sharing the String references
     * is enough because Java strings are immutable.
     */
    public DBMapTrackModel clone(){
        DBMapTrackModel o = new DBMapTrackModel();

        o.id = this.id;
        o.created_at = this.created_at;
        o.updated_at = this.updated_at;
        o.creator_user_id = this.creator_user_id;
        o.catalog_id = this.catalog_id;
        o.start_map_point_id = this.start_map_point_id;
        o.end_map_point_id = this.end_map_point_id;
        o.published_at = this.published_at;
        o.is_oneway = this.is_oneway;
        o.rank = this.rank;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        modelUtils.print("id",this.id);
        modelUtils.print("created_at",this.created_at);
        modelUtils.print("updated_at",this.updated_at);
        modelUtils.print("creator_user_id",this.creator_user_id);
        modelUtils.print("catalog_id",this.catalog_id);
        modelUtils.print("start_map_point_id",this.start_map_point_id);
        modelUtils.print("end_map_point_id",this.end_map_point_id);
        modelUtils.print("published_at",this.published_at);
        modelUtils.print("is_oneway",this.is_oneway);
        modelUtils.print("rank",this.rank);
    }
}
