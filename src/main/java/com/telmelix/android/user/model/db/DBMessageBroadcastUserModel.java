/*
 * Holds one row that ties a message broadcast id to a thread, a product and an address id,
 * together with a title and message text. clone() copies every field into a new instance, and
 * print() logs each field through ModelUtils under the caller's class and function names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMessageBroadcastUserModel {

    private static final String LOG_CLASS = "DBMessageBroadcastUserModel";

    public int id;
    /**
     * String fields start as "" rather than null, so clone and print get a non-null String unless
     * a caller assigns null.
     */
    public String created_at = "";
    public int catalog_id;
    public int message_broadcast_id;
    public int message_thread_id;
    public int product_id;
    public int catalog_address_id;
    public String title = "";
    public String message = "";

    public DBMessageBroadcastUserModel clone(){
        DBMessageBroadcastUserModel o = new DBMessageBroadcastUserModel();

        o.id = this.id;
        o.created_at = this.created_at;
        o.catalog_id = this.catalog_id;
        o.message_broadcast_id = this.message_broadcast_id;
        o.message_thread_id = this.message_thread_id;
        o.product_id = this.product_id;
        o.catalog_address_id = this.catalog_address_id;
        o.title = this.title;
        o.message = this.message;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        // catalog_id goes to ModelUtils along with the three log tags; the field values are then
        // logged in declaration order.
        ModelUtils modelUtils = new ModelUtils(
                LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        modelUtils.print("id",this.id);
        modelUtils.print("created_at",this.created_at);
        modelUtils.print("catalog_id",this.catalog_id);
        modelUtils.print("message_broadcast_id",this.message_broadcast_id);
        modelUtils.print("message_thread_id",this.message_thread_id);
        modelUtils.print("product_id",this.product_id);
        modelUtils.print("catalog_address_id",this.catalog_address_id);
        modelUtils.print("title",this.title);
        modelUtils.print("message",this.message);
    }
}
