/*
 * Reads a broadcast message object from server JSON into a ServerMessageBroadcastModel. The
 * constructor is private, so parse is the only way to get one, and the class has no DB conversion
 * of its own; ServerMessageBroadcastUserModel parses it as a nested object and copies some of its
 * fields into its own DB row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerMessageBroadcastModel {
    public int id;
    public String created_at;
    public String updated_at;
    public int catalog_id;
    public int message_type_id;
    public int message_status_id;
    public int creator_user_id;
    public int product_id;
    public int catalog_address_id;
    public String title;
    public String message;
    public String latitude;
    public String longitude;
    public int source_type_id;

    /**
     * Private, so instances come only from parse, which returns null rather than an empty model
     * when the object lookup yields null.
     */
    private ServerMessageBroadcastModel() {}

    /**
     * Looks up key_root as an object and delegates; ServerMessageBroadcastUserModel calls this
     * with the key message_broadcast.
     */
    public static ServerMessageBroadcastModel parse(JSONObject json_object, String key_root) {
        JSONObject jMessageBroadcast = JSONReader.getJSONObject(json_object, key_root);
        return parse(jMessageBroadcast);
    }

    public static ServerMessageBroadcastModel parse(JSONObject jMessageBroadcast) {
        ServerMessageBroadcastModel messageBroadcastModel = null;

        if ( jMessageBroadcast != null ) {
            messageBroadcastModel = new ServerMessageBroadcastModel();

            messageBroadcastModel.id = JSONReader.getInt(jMessageBroadcast, "id");
            messageBroadcastModel.created_at = JSONReader.getString(jMessageBroadcast, "created_at");
            messageBroadcastModel.updated_at = JSONReader.getString(jMessageBroadcast, "updated_at");
            messageBroadcastModel.catalog_id = JSONReader.getInt(jMessageBroadcast,  "catalog_id");
            messageBroadcastModel.message_type_id = JSONReader.getInt(jMessageBroadcast,  "message_type_id");
            messageBroadcastModel.message_status_id = JSONReader.getInt(jMessageBroadcast,  "message_status_id");
            messageBroadcastModel.creator_user_id = JSONReader.getInt(jMessageBroadcast, "creator_user_id");
            messageBroadcastModel.product_id = JSONReader.getInt(jMessageBroadcast, "product_id");
            messageBroadcastModel.catalog_address_id = JSONReader.getInt(jMessageBroadcast, "catalog_address_id");
            messageBroadcastModel.title = JSONReader.getString(jMessageBroadcast, "title");
            messageBroadcastModel.message = JSONReader.getString(jMessageBroadcast, "message");
            // Latitude and longitude stay strings as JSONReader returns them; no numeric parsing
            // or range check happens here.
            messageBroadcastModel.latitude = JSONReader.getString(jMessageBroadcast, "latitude");
            messageBroadcastModel.longitude = JSONReader.getString(jMessageBroadcast, "longitude");
            messageBroadcastModel.source_type_id = JSONReader.getInt(jMessageBroadcast, "source_type_id");
        }

        return messageBroadcastModel;
    }
}
