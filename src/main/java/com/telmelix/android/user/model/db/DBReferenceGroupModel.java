/*
 * Holds one reference group row, made up of an id, a catalog id, a title and a rank. clone()
 * copies the four fields into a new instance, and print() logs them in that order through
 * ModelUtils with the caller's class and function names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBReferenceGroupModel {

    private static final String LOG_CLASS = "DBReferenceGroupModel";

    public int id;

    public int catalog_id;

    public String title = "";

    /**
     * Defaults to 0 when unset; this class neither sorts nor compares by it.
     */
    public int rank;

    public DBReferenceGroupModel clone() {
        DBReferenceGroupModel o = new DBReferenceGroupModel();

        o.id = this.id;
        o.catalog_id = this.catalog_id;
        o.title = this.title;
        o.rank = this.rank;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        modelUtils.print("id",this.id);
        modelUtils.print("catalog_id",this.catalog_id);
        modelUtils.print("title",this.title);
        modelUtils.print("rank",this.rank);
    }
}
