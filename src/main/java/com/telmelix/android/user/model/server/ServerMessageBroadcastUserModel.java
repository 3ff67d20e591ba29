/*
 * Parses a per-user record of a broadcast, together with the nested broadcast itself, and flattens
 * the pair into one DBMessageBroadcastUserModel row. parse reads the record's own ids, then hands
 * the message_broadcast object to ServerMessageBroadcastModel.parse; parses applies parse to each
 * array element. getDBModel takes ids from the record and product, address, title and message from
 * the nested broadcast.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMessageBroadcastUserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessageBroadcastUserModel {
    public int id;
    public String created_at;
    public String updated_at;
    public int user_id;
    public int catalog_id;
    public int message_broadcast_id;
    public int message_thread_id;

    /**
     * Null when the message_broadcast lookup yields null; getDBModel then leaves the four
     * broadcast-derived columns unset.
     */
    public ServerMessageBroadcastModel message_broadcast;

    /**
     * Private, so instances come only from parse.
     */
    private ServerMessageBroadcastUserModel() {}

    public DBMessageBroadcastUserModel getDBModel() {
        DBMessageBroadcastUserModel message_broadcast_user = new DBMessageBroadcastUserModel();

        // Only id, created_at, catalog_id, message_broadcast_id and message_thread_id come from
        // the record; updated_at and user_id are not carried into the row.
        message_broadcast_user.id = id;
        message_broadcast_user.created_at = created_at;
        message_broadcast_user.catalog_id = catalog_id;
        message_broadcast_user.message_broadcast_id = message_broadcast_id;
        message_broadcast_user.message_thread_id = message_thread_id;

        if ( message_broadcast != null ) {
            // These four values come from the nested broadcast, not the record; the broadcast's
            // own id and catalog_id are not compared with the record's.
            message_broadcast_user.product_id = message_broadcast.product_id;
            message_broadcast_user.catalog_address_id = message_broadcast.catalog_address_id;
            message_broadcast_user.title = message_broadcast.title;
            message_broadcast_user.message = message_broadcast.message;
        }

        return message_broadcast_user;
    }

    public static ServerMessageBroadcastUserModel parse(JSONObject json_object, String key_root) {
        JSONObject jMessageBroadcastUser = JSONReader.getJSONObject(json_object, key_root);
        return parse(jMessageBroadcastUser);
    }

    public static ServerMessageBroadcastUserModel parse(JSONObject jMessageBroadcastUser) {
        ServerMessageBroadcastUserModel messageBroadcastUser = null;

        if ( jMessageBroadcastUser != null ) {
            messageBroadcastUser = new ServerMessageBroadcastUserModel();

            messageBroadcastUser.id = JSONReader.getInt(jMessageBroadcastUser, "id");
            messageBroadcastUser.created_at = JSONReader.getString(jMessageBroadcastUser, "created_at");
            messageBroadcastUser.updated_at = JSONReader.getString(jMessageBroadcastUser, "updated_at");
            messageBroadcastUser.user_id = JSONReader.getInt(jMessageBroadcastUser, "user_id");
            messageBroadcastUser.catalog_id = JSONReader.getInt(jMessageBroadcastUser, "catalog_id");
            messageBroadcastUser.message_broadcast_id = JSONReader.getInt(jMessageBroadcastUser, "message_broadcast_id");
            messageBroadcastUser.message_thread_id = JSONReader.getInt(jMessageBroadcastUser, "message_thread_id");
            messageBroadcastUser.message_broadcast = ServerMessageBroadcastModel.parse(jMessageBroadcastUser, "message_broadcast");
        }

        return messageBroadcastUser;
    }

    /**
     * Returns an empty list when the array lookup yields null.
     */
    public static ArrayList<ServerMessageBroadcastUserModel> parses(JSONObject json_object, String key_root) {
        JSONArray jMessageBroadcastUsers = JSONReader.getJSONArray(json_object, key_root);
        return parses( jMessageBroadcastUsers);
    }

    /**
     * Elements whose lookup or parse yields null are skipped, so an array of four with one null
     * element gives a list of three in the original order.
     */
    public static ArrayList<ServerMessageBroadcastUserModel> parses(JSONArray jMessageBroadcastUsers) {
        ArrayList<ServerMessageBroadcastUserModel> messageBroadcastUsers = new ArrayList<>();

        if ( jMessageBroadcastUsers != null ) {
            for ( int i = 0; i < jMessageBroadcastUsers.length(); i++ ) {
                JSONObject jMessageBroadcastUser = JSONReader.getJSONObject(jMessageBroadcastUsers, i);
                if ( jMessageBroadcastUser != null ) {
                    ServerMessageBroadcastUserModel messageBroadcastUser = parse(jMessageBroadcastUser);
                    if ( messageBroadcastUser != null ) {
                        messageBroadcastUsers.add(messageBroadcastUser);
                    }
                }
            }
        }

        return messageBroadcastUsers;
    }
}
