/*
 * Parses order item JSON into ServerOrderItemModel objects and converts one into a
 * DBOrderItemModel. The catalog id is never read from the item JSON. The caller passes it to parse
 * or parses, and it is handed on to the item's status history. getDBModel turns the numeric
 * order_status_id into a status title through a map the caller supplies, since the item JSON
 * carries only the id.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBOrderItemModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderItemModel {

    public int id;
    /**
     * Private and set only by parse from the caller's argument, so an instance created any other
     * way keeps the default of 0 here.
     */
    private int catalog_id;
    public String updated_at;
    public int order_id;
    public int order_status_id;
    public int product_id;
    public int package_id;
    public String product_title;
    public String package_title;
    public double package_price;
    public int quantity;
    /**
     * Filled by parse, but getDBModel does not carry it into the DB model.
     */
    public ArrayList<ServerOrderItemStatusModel> order_item_statuses;

    /**
     * order_status maps status ids to status models. If the map holds key 3 and order_status_id is
     * 3, that model's title is stored. If order_status_id is 5 and there is no key 5, or the map
     * is null, order_status stays unset while every other field is still copied.
     */
    public DBOrderItemModel getDBModel(HashMap<Integer, ServerOrderStatusModel> order_status) {

        DBOrderItemModel orderItem = new DBOrderItemModel();

        orderItem.id = this.id;
        orderItem.catalog_id = this.catalog_id;
        orderItem.update_at = this.updated_at;
        orderItem.order_id = this.order_id;

        if (order_status != null) {
            ServerOrderStatusModel serverOrderStatusModel = order_status.get(this.order_status_id);
            if (serverOrderStatusModel != null) {
                orderItem.order_status = serverOrderStatusModel.title;
            }
        }

        orderItem.package_id = this.package_id;
        orderItem.package_title = this.package_title;
        orderItem.package_price = this.package_price;
        orderItem.product_id = this.product_id;
        orderItem.product_title = this.product_title;
        orderItem.quantity = this.quantity;

        return orderItem;
    }

    public static ServerOrderItemModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jOrderItem = JSONReader.getJSONObject(json, key_root);
        return parse(jOrderItem, catalog_id);
    }

    public static ServerOrderItemModel parse(JSONObject jOrderItem, int catalog_id) {

        ServerOrderItemModel orderItem = null;

        if (jOrderItem != null) {

            orderItem = new ServerOrderItemModel();

            orderItem.id = JSONReader.getInt(jOrderItem, "id");
            orderItem.catalog_id = catalog_id;
            orderItem.updated_at = JSONReader.getString(jOrderItem, "updated_at");
            orderItem.order_id = JSONReader.getInt(jOrderItem, "order_id");
            orderItem.order_status_id = JSONReader.getInt(jOrderItem, "order_status_id");
            orderItem.product_id = JSONReader.getInt(jOrderItem, "product_id");
            orderItem.package_id = JSONReader.getInt(jOrderItem, "package_id");
            orderItem.product_title = JSONReader.getString(jOrderItem, "product_title");
            orderItem.package_title = JSONReader.getString(jOrderItem, "package_title");
            orderItem.package_price = JSONReader.getDouble(jOrderItem, "package_price");
            orderItem.quantity = JSONReader.getInt(jOrderItem, "quantity");

            // Uses the catalog_id assigned just above, so every status entry shares the item's
            // catalog.
            orderItem.order_item_statuses = ServerOrderItemStatusModel.parses(jOrderItem, "order_item_statuses", orderItem.catalog_id);
        }
        return orderItem;
    }

    public static ArrayList<ServerOrderItemModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jOrderItems = JSONReader.getJSONArray(json, key_root);
        return parses(jOrderItems, catalog_id);
    }

    /**
     * Returns an empty list for a null array and drops entries that give no object, keeping array
     * order. Every item gets the same catalog_id.
     */
    public static ArrayList<ServerOrderItemModel> parses(JSONArray jOrderItems, int catalog_id) {

        ArrayList<ServerOrderItemModel> orderItems = new ArrayList<>();
        if (jOrderItems != null) {
            for (int i = 0; i < jOrderItems.length(); i++) {
                JSONObject jOrderItem = JSONReader.getJSONObject(jOrderItems, i);
                if (jOrderItem != null) {
                    ServerOrderItemModel orderItem = parse(jOrderItem, catalog_id);
                    if (orderItem != null) {
                        orderItems.add(orderItem);
                    }
                }
            }
        }
        return orderItems;
    }
}
