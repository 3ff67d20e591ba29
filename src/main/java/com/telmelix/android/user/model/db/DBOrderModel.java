/*
 * Holds one order's totals and addresses: item and quantity counts, a double total price, shipping
 * and billing address ids, and the full address texts. clone() copies every field into a new
 * object, and print() logs them in declaration order through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBOrderModel {

    private static final String LOG_CLASS = "DBOrderModel";

    public int id;

    public int catalog_id;

    public String created_at = "";

    public String updated_at = "";

    public int total_items;

    /**
     * Stored as a double, so sums can carry binary rounding; print and clone pass the value on
     * unchanged.
     */
    public double total_price;

    public int total_quantity;

    public int shipping_address_id;

    public int billing_address_id;

    /**
     * The text is held separately from shipping_address_id, and nothing in this class keeps the
     * two in step.
     */
    public String full_shipping_address = "";

    public String full_billing_address = "";

    public DBOrderModel clone(){
        DBOrderModel o = new DBOrderModel();

        o.id = this.id;
        o.catalog_id = this.catalog_id;
        o.created_at = this.created_at;
        o.updated_at = this.updated_at;
        o.total_items = this.total_items;
        o.total_price = this.total_price;
        o.total_quantity = this.total_quantity;
        o.shipping_address_id = this.shipping_address_id;
        o.billing_address_id = this.billing_address_id;
        o.full_shipping_address = this.full_shipping_address;
        o.full_billing_address = this.full_billing_address;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        // catalog_id is passed as the fourth ModelUtils argument, after the caller's class, the
        // caller's function and this LOG_CLASS.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        modelUtils.print("id",this.id);
        modelUtils.print("catalog_id",this.catalog_id);
        modelUtils.print("created_at",this.created_at);
        modelUtils.print("updated_at",this.updated_at);
        modelUtils.print("total_items",this.total_items);
        modelUtils.print("total_price",this.total_price);
        modelUtils.print("total_quantity",this.total_quantity);
        modelUtils.print("shipping_address_id",this.shipping_address_id);
        modelUtils.print("billing_address_id",this.billing_address_id);
        modelUtils.print("full_shipping_address",this.full_shipping_address);
        modelUtils.print("full_billing_address",this.full_billing_address);
    }
}
