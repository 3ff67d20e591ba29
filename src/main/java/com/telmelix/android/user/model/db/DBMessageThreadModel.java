/*
 * Holds one message thread row: type and status strings, the creator's id and name, int links to a
 * product, category, order, address and another thread, and an alternate contact name and email.
 * clone() returns a separate instance with the same values for all seventeen fields, and print()
 * logs them through ModelUtils tagged with the caller's class and function names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBMessageThreadModel {

    private static final String LOG_CLASS = "DBMessageThreadModel";

    public int id;

    public int catalog_id;

    public String created_at = "";

    public String updated_at = "";

    public String message_type = "";

    public String message_status = "";

    public int creator_user_id;

    public String creator_user_name = "";

    public int product_id;

    public int category_id;

    public int order_id;

    public int catalog_address_id;

    /**
     * Id of another thread row; like the other int links it is 0 until assigned, because it has no
     * initializer.
     */
    public int reference_message_thread_id;

    public String title = "";

    public String alternate_name = "";

    /**
     * Empty by default, like every String field here, so print receives a non-null value unless a
     * caller assigns null.
     */
    public String alternate_email = "";

    public String source_type = "";

    /**
     * The copy order matches the declarations. A new field must be added here and in print, or
     * clones and logs will silently leave it out.
     */
    public DBMessageThreadModel clone(){
        DBMessageThreadModel o = new DBMessageThreadModel();

        o.id = this.id;
        o.catalog_id = this.catalog_id;
        o.created_at = this.created_at;
        o.updated_at = this.updated_at;
        o.message_type = this.message_type;
        o.message_status = this.message_status;
        o.creator_user_id = this.creator_user_id;
        o.creator_user_name = this.creator_user_name;
        o.product_id = this.product_id;
        o.category_id = this.category_id;
        o.order_id = this.order_id;
        o.catalog_address_id = this.catalog_address_id;
        o.reference_message_thread_id = this.reference_message_thread_id;
        o.title = this.title;
        o.alternate_name = this.alternate_name;
        o.alternate_email = this.alternate_email;
        o.source_type = this.source_type;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        // catalog_id is handed to ModelUtils with the three log tags before any field is printed.
        ModelUtils modelUtils = new ModelUtils(
                LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        // Labels end in a space, the same format DBMessageModel's print uses.
        modelUtils.print("id ",this.id);
        modelUtils.print("catalog_id ",this.catalog_id);
        modelUtils.print("created_at ",this.created_at);
        modelUtils.print("updated_at ",this.updated_at);
        modelUtils.print("message_type ",this.message_type);
        modelUtils.print("message_status ",this.message_status);
        modelUtils.print("creator_user_id ",this.creator_user_id);
        modelUtils.print("creator_user_name ",this.creator_user_name);
        modelUtils.print("product_id ",this.product_id);
        modelUtils.print("category_id ",this.category_id);
        modelUtils.print("order_id ",this.order_id);
        modelUtils.print("catalog_address_id ",this.catalog_address_id);
        modelUtils.print("reference_message_thread_id ",this.reference_message_thread_id);
        modelUtils.print("title ",this.title);
        modelUtils.print("alternate_name ",this.alternate_name);
        modelUtils.print("alternate_email ",this.alternate_email);
        modelUtils.print("source_type ",this.source_type);
    }
}
