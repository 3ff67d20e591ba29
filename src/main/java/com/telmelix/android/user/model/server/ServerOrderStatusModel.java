/*
 * Turns server JSON for order statuses into plain objects, either one status or a lookup table
 * keyed by status id. The key_root overloads first pull the named child object or array out of a
 * parent through JSONReader, then hand it to the overload that reads the fields. A null child
 * therefore flows through as a null status or an empty map.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerOrderStatusModel {

    public int id;
    public String title, description;

    public static ServerOrderStatusModel parse(JSONObject json, String key_root) {
        JSONObject jOrderStatus = JSONReader.getJSONObject(json, key_root);
        return parse(jOrderStatus);

    }

    public static ServerOrderStatusModel parse(JSONObject jOrderStatus) {
        ServerOrderStatusModel orderStatus = null;

        if (jOrderStatus != null) {
            orderStatus = new ServerOrderStatusModel();
            orderStatus.id = JSONReader.getInt(jOrderStatus, "id");
            orderStatus.title = JSONReader.getString(jOrderStatus, "title");
            orderStatus.description = JSONReader.getString(jOrderStatus, "description");
        }
        return orderStatus;

    }

    public static HashMap<Integer, ServerOrderStatusModel> parses(JSONObject json, String key_root) {
        JSONArray jOrderStatuses = JSONReader.getJSONArray(json, key_root);
        return parses(jOrderStatuses);
    }

    public static HashMap<Integer, ServerOrderStatusModel> parses(JSONArray jOrderStatuses) {
        // The map is returned even when the array is missing, so callers always get a map and
        // never null.
        HashMap<Integer, ServerOrderStatusModel> orderStatuses = new HashMap<>();

        if (jOrderStatuses != null) {
            for (int i = 0; i < jOrderStatuses.length(); i++) {
                JSONObject jOrderStatus = JSONReader.getJSONObject(jOrderStatuses, i);
                if (jOrderStatus != null) {
                    ServerOrderStatusModel orderStatus = parse(jOrderStatus);
                    if (orderStatus != null) {
                        // Keyed by id, so a duplicate id keeps only its last entry. Entries with
                        // ids 3, 5, 3 give a map of two, and the second id-3 status replaces the
                        // first.
                        orderStatuses.put(orderStatus.id, orderStatus);
                    }
                }
            }
        }
        return orderStatuses;

    }
}
