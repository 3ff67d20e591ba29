/*
 * Parses an order item's status history entries and converts each into a DBOrderItemStatusModel.
 * As with order items, each entry takes its catalog id from the caller. getDBModel turns the
 * numeric order_status_id into a title through a map from ids to status models that the caller
 * supplies. The parses overloads build a list from a JSON array and skip entries that yield no
 * object.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBOrderItemStatusModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderItemStatusModel {

    public int id;
    /**
     * Taken from the caller rather than the JSON; ServerOrderItemModel passes its own catalog_id
     * here.
     */
    public int catalog_id;
    public String created_at;
    public int order_item_id;
    public int order_status_id;
    public String note;

    /**
     * A null map, or no entry for order_status_id, leaves order_status unset while the other
     * fields are still copied. For example, order_status_id 2 with a map that has no key 2 gives a
     * record with its note and timestamp but no status title.
     */
    public DBOrderItemStatusModel getDBModel(HashMap<Integer, ServerOrderStatusModel> order_status) {

        DBOrderItemStatusModel orderItemStatus = new DBOrderItemStatusModel();

        orderItemStatus.id = this.id;
        orderItemStatus.catalog_id = this.catalog_id;
        orderItemStatus.created_at = this.created_at;
        orderItemStatus.order_item_id = this.order_item_id;

        if (order_status != null) {
            ServerOrderStatusModel serverOrderStatusModel = order_status.get(this.order_status_id);
            if (serverOrderStatusModel != null) {
                orderItemStatus.order_status = serverOrderStatusModel.title;
            }
        }

        orderItemStatus.note = this.note;
        return orderItemStatus;
    }

    public static ServerOrderItemStatusModel parse(JSONObject json, String key_root, int catalog_id) {
        JSONObject jOrderItemStatus = JSONReader.getJSONObject(json, key_root);
        return parse(jOrderItemStatus, catalog_id);
    }

    /**
     * Returns null for a null object; parses filters such results out.
     */
    public static ServerOrderItemStatusModel parse(JSONObject jOrderItemStatus, int catalog_id) {

        ServerOrderItemStatusModel orderItemStatus = null;

        if (jOrderItemStatus != null) {

            orderItemStatus = new ServerOrderItemStatusModel();

            orderItemStatus.id = JSONReader.getInt(jOrderItemStatus, "id");
            orderItemStatus.catalog_id = catalog_id;
            orderItemStatus.created_at = JSONReader.getString(jOrderItemStatus, "created_at");
            orderItemStatus.order_item_id = JSONReader.getInt(jOrderItemStatus, "order_item_id");
            orderItemStatus.order_status_id = JSONReader.getInt(jOrderItemStatus, "order_status_id");
            orderItemStatus.note = JSONReader.getString(jOrderItemStatus, "note");
        }
        return orderItemStatus;
    }

    public static ArrayList<ServerOrderItemStatusModel> parses(JSONObject json, String key_root, int catalog_id) {
        JSONArray jOrderItemStatuses = JSONReader.getJSONArray(json, key_root);
        return parses(jOrderItemStatuses, catalog_id);
    }

    /**
     * Always returns a non-null list, which is empty when the array is null; entries keep their
     * array order.
     */
    public static ArrayList<ServerOrderItemStatusModel> parses(JSONArray jOrderItemStatuses, int catalog_id) {

        ArrayList<ServerOrderItemStatusModel> orderItemStatuses = new ArrayList<>();
        if (jOrderItemStatuses != null) {
            for (int i = 0; i < jOrderItemStatuses.length(); i++) {
                JSONObject jOrderItemStatus = JSONReader.getJSONObject(jOrderItemStatuses, i);
                if (jOrderItemStatus != null) {
                    ServerOrderItemStatusModel orderItemStatus = parse(jOrderItemStatus, catalog_id);
                    if (orderItemStatus != null) {
                        orderItemStatuses.add(orderItemStatus);
                    }
                }
            }
        }
        return orderItemStatuses;
    }
}
