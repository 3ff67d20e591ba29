/*
 * Holds one status entry for an order item: the item id, a status string, a note and a creation
 * time. clone() returns an equal but separate object, and print() logs each field through
 * ModelUtils with the caller's tags.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBOrderItemStatusModel {

    private static final String LOG_CLASS = "DBOrderItemStatusModel";

    public int id;

    public int catalog_id;

    public String created_at = "";

    public int order_item_id;

    public String order_status = "";

    public String note = "";

    public DBOrderItemStatusModel clone(){
        DBOrderItemStatusModel o = new DBOrderItemStatusModel();

        o.id = this.id;
        o.catalog_id = this.catalog_id;
        o.created_at = this.created_at;
        o.order_item_id = this.order_item_id;
        o.order_status = this.order_status;
        o.note = this.note;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        // A new ModelUtils is built on every call, so each print takes its tags from its own
        // arguments and from this record's catalog_id.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        modelUtils.print("id",this.id);
        modelUtils.print("catalog_id",this.catalog_id);
        modelUtils.print("created_at",this.created_at);
        modelUtils.print("order_item_id",this.order_item_id);
        modelUtils.print("order_status",this.order_status);
        modelUtils.print("note",this.note);
    }
}
