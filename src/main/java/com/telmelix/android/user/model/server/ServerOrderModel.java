/*
 * Parses order JSON into a ServerOrderModel with its two addresses and its items, and converts it
 * into a DBOrderModel. parse reads the scalar ids and totals first and then passes them down. The
 * assigned user id and the address ids go to ServerOrderAddressModel.parse, and the catalog id
 * goes to ServerOrderItemModel.parses. getDBModel copies the totals and address ids and keeps each
 * address only as its raw JSON text.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBOrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderModel {

    public int id;
    public int catalog_id;
    public String created_at;
    public String updated_at;
    public int assigned_user_id;
    public int total_items;
    public double total_price;
    public int total_quantity;
    public int shipping_address_id;
    public int billing_address_id;
    public ServerOrderAddressModel full_shipping_address;
    public ServerOrderAddressModel full_billing_address;
    public ArrayList<ServerOrderItemModel> order_items;

    /**
     * Items and the parsed address holders are not converted here; those classes have their own
     * getDBModel methods.
     */
    public DBOrderModel getDBModel() {

        DBOrderModel order = new DBOrderModel();

        order.id = this.id;
        order.catalog_id = this.catalog_id;
        order.created_at = this.created_at;
        order.updated_at = this.updated_at;

        order.total_items = this.total_items;
        order.total_price = this.total_price;
        order.total_quantity = this.total_quantity;

        order.shipping_address_id = this.shipping_address_id;
        order.billing_address_id = this.billing_address_id;

        // A missing address object leaves the DB field unset, while the matching address id above
        // is still copied.
        if (this.full_shipping_address != null) {
            order.full_shipping_address = this.full_shipping_address.full_address;
        }

        if (this.full_billing_address != null) {
            order.full_billing_address = this.full_billing_address.full_address;
        }

        return order;
    }

    public static ServerOrderModel parse(JSONObject json, String key_root) {
        JSONObject jOrder = JSONReader.getJSONObject(json, key_root);
        return parse(jOrder);
    }

    public static ServerOrderModel parse(JSONObject jOrder) {

        ServerOrderModel order = null;

        if (jOrder != null) {

            order = new ServerOrderModel();

            order.id = JSONReader.getInt(jOrder, "id");
            order.created_at = JSONReader.getString(jOrder, "created_at");
            order.updated_at = JSONReader.getString(jOrder, "updated_at");
            order.catalog_id = JSONReader.getInt(jOrder, "catalog_id");
            order.assigned_user_id = JSONReader.getInt(jOrder, "assigned_user_id");

            order.total_items = JSONReader.getInt(jOrder, "total_items");
            order.total_price = JSONReader.getDouble(jOrder, "total_price");
            order.total_quantity = JSONReader.getInt(jOrder, "total_quantity");
            order.shipping_address_id = JSONReader.getInt(jOrder, "shipping_address_id");
            order.billing_address_id = JSONReader.getInt(jOrder, "billing_address_id");
            // Must come after assigned_user_id and the address ids are read, since their values
            // are passed in; the address id comes from the order's flat field, not from the
            // address JSON.
            order.full_shipping_address = ServerOrderAddressModel.parse(jOrder, "full_shipping_address", order.assigned_user_id, order.shipping_address_id);
            order.full_billing_address = ServerOrderAddressModel.parse(jOrder, "full_billing_address", order.assigned_user_id, order.billing_address_id);
            // Passes the catalog_id read above to every item and, through each item, to its status
            // history.
            order.order_items = ServerOrderItemModel.parses(jOrder, "order_items", order.catalog_id);
        }
        return order;
    }

    public static ArrayList<ServerOrderModel> parses(JSONObject json, String key_root) {
        JSONArray jOrders = JSONReader.getJSONArray(json, key_root);
        return parses(jOrders);
    }

    /**
     * Returns a non-null list, which is empty for a null array; entries that give no object are
     * skipped and array order is kept.
     */
    public static ArrayList<ServerOrderModel> parses(JSONArray jOrders) {

        ArrayList<ServerOrderModel> orders = new ArrayList<>();

        if (jOrders != null) {
            for (int i = 0; i < jOrders.length(); i++) {
                JSONObject jOrder = JSONReader.getJSONObject(jOrders, i);
                if (jOrder != null) {
                    ServerOrderModel order = parse(jOrder);
                    if (order != null) {
                        orders.add(order);
                    }
                }
            }
        }
        return orders;
    }
}
