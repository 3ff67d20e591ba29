/*
 * Turns a server message thread JSON object into a ServerMessageThreadModel, and that model into a
 * DBMessageThreadModel for local storage. parse reads the flat scalar fields first. It then hands
 * the nested objects to the user, type, status and source-type parsers, and passes the reply array
 * to ServerMessageModel.parses together with the thread's catalog_id. The parses overloads walk a
 * JSON array, call parse on each entry and collect the non-null results. getDBModel reduces the
 * nested type, status and source-type objects to their titles and takes the creator's id and name
 * from the nested user object.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMessageThreadModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessageThreadModel {

    public int id;
    public int catalog_id;
    public int message_type_id;
    public String created_at;
    public String updated_at;
    public int message_status_id;
    public int creator_user_id;
    public int assigned_user_id;
    public int product_id;
    public int category_id;
    public int order_id;
    public int catalog_address_id;
    public int message_broadcast_id;
    public int reference_message_thread_id;
    public String title;
    public String alternate_name;
    public String alternate_email;
    public String latitude;
    public String longitude;
    public String reverse_geocode;
    public int source_type_id;

    /**
     * Each nested field holds whatever its own parse returns, which is null when the keyed lookup
     * gives no object.
     */
    public ServerMessageUserModel creator_user;
    public ServerMessageUserModel assigned_user;
    public ServerMessageTypeModel message_type;
    public ServerMessageStatusModel message_status;
    public ServerSourceTypeModel source_type;
    /**
     * Each reply is built with this thread's catalog_id; getDBModel does not copy this list.
     */
    public ArrayList<ServerMessageModel> reply_messages;

    /**
     * Builds a new DB model on every call and copies only some fields. The coordinates,
     * reverse_geocode, the assigned user, the broadcast id and reply_messages are not copied.
     */
    public DBMessageThreadModel getDBModel() {

        DBMessageThreadModel message_thread = new DBMessageThreadModel();

        message_thread.id = this.id;
        message_thread.catalog_id = this.catalog_id;
        message_thread.created_at = this.created_at;
        message_thread.updated_at = this.updated_at;
        // The DB model stores the type, status and source type as title text rather than ids; a
        // null nested object leaves the DB field null.
        message_thread.message_type = this.message_type != null ? this.message_type.title : null;
        message_thread.message_status = this.message_status != null ? this.message_status.title : null;
        // The creator id and name come from the nested user object, not from the flat
        // creator_user_id field, so with no nested creator both DB fields keep their defaults.
        if (this.creator_user != null) {
            message_thread.creator_user_id = this.creator_user.id;
            message_thread.creator_user_name = this.creator_user.name;
        }
        message_thread.product_id = this.product_id;
        message_thread.category_id = this.category_id;
        message_thread.order_id = this.order_id;
        message_thread.catalog_address_id = this.catalog_address_id;
        message_thread.reference_message_thread_id = this.reference_message_thread_id;
        message_thread.title = this.title;
        message_thread.alternate_name = this.alternate_name;
        message_thread.alternate_email = this.alternate_email;
        message_thread.source_type = this.source_type != null ? this.source_type.title : null;

        return message_thread;
    }

    /**
     * Looks up the object under key_root and delegates; when that lookup gives null, the result is
     * null.
     */
    public static ServerMessageThreadModel parse(JSONObject json, String key_root) {
        JSONObject jMessageThread = JSONReader.getJSONObject(json, key_root);
        return parse(jMessageThread);
    }

    public static ServerMessageThreadModel parse(JSONObject jMessageThread) {

        ServerMessageThreadModel messageThread = null;

        // A null input yields null rather than an empty model, so callers must check the result.
        if (jMessageThread != null) {

            messageThread = new ServerMessageThreadModel();

            messageThread.id = JSONReader.getInt(jMessageThread, "id");
            messageThread.created_at = JSONReader.getString(jMessageThread, "created_at");
            messageThread.updated_at = JSONReader.getString(jMessageThread, "updated_at");
            messageThread.catalog_id = JSONReader.getInt(jMessageThread, "catalog_id");
            messageThread.message_type_id = JSONReader.getInt(jMessageThread, "message_type_id");
            messageThread.message_status_id = JSONReader.getInt(jMessageThread, "message_status_id");
            messageThread.creator_user_id = JSONReader.getInt(jMessageThread, "creator_user_id");
            messageThread.assigned_user_id = JSONReader.getInt(jMessageThread, "assigned_user_id");
            messageThread.product_id = JSONReader.getInt(jMessageThread, "product_id");
            messageThread.category_id = JSONReader.getInt(jMessageThread, "category_id");
            messageThread.order_id = JSONReader.getInt(jMessageThread, "order_id");
            messageThread.catalog_address_id = JSONReader.getInt(jMessageThread, "catalog_address_id");
            messageThread.message_broadcast_id = JSONReader.getInt(jMessageThread, "message_broadcast_id");
            messageThread.reference_message_thread_id = JSONReader.getInt(jMessageThread, "reference_message_thread_id");
            messageThread.title = JSONReader.getString(jMessageThread, "title");
            messageThread.alternate_name = JSONReader.getString(jMessageThread, "alternate_name");
            messageThread.alternate_email = JSONReader.getString(jMessageThread, "alternate_email");
            messageThread.latitude = JSONReader.getString(jMessageThread, "latitude");
            messageThread.longitude = JSONReader.getString(jMessageThread, "longitude");
            messageThread.reverse_geocode = JSONReader.getString(jMessageThread, "reverse_geocode");
            messageThread.source_type_id = JSONReader.getInt(jMessageThread, "source_type_id");

            // Each of these nested parses returns null when its key gives no object, so any of
            // these fields may end up null.
            messageThread.creator_user = ServerMessageUserModel.parse(jMessageThread, "creator_user");
            messageThread.assigned_user = ServerMessageUserModel.parse(jMessageThread, "assigned_user");
            messageThread.message_type = ServerMessageTypeModel.parse(jMessageThread, "message_type");
            messageThread.message_status = ServerMessageStatusModel.parse(jMessageThread, "message_status");
            messageThread.source_type = ServerSourceTypeModel.parse(jMessageThread, "source_type");
            // catalog_id must already be assigned above, because it is passed to every reply;
            // moving this call earlier would pass the field's default of 0.
            messageThread.reply_messages = ServerMessageModel.parses(jMessageThread, "reply_messages", messageThread.catalog_id);
        }
        return messageThread;
    }

    public static ArrayList<ServerMessageThreadModel> parses(JSONObject json, String key_root) {
        JSONArray jMessageThreads = JSONReader.getJSONArray(json, key_root);
        return parses(jMessageThreads);
    }

    /**
     * Always returns a list, which is empty for a null array. An entry is skipped when
     * getJSONObject gives null for it, so the result can be shorter than the array. For example,
     * three entries where the middle one gives no object yield two models, in array order.
     */
    public static ArrayList<ServerMessageThreadModel> parses(JSONArray jMessageThreads) {

        ArrayList<ServerMessageThreadModel> messageThreads = new ArrayList<>();
        if (jMessageThreads != null) {
            for (int i = 0; i < jMessageThreads.length(); i++) {
                JSONObject jMessageThread = JSONReader.getJSONObject(jMessageThreads, i);
                if (jMessageThread != null) {
                    ServerMessageThreadModel messageThread = parse(jMessageThread);
                    if (messageThread != null) {
                        messageThreads.add(messageThread);
                    }
                }
            }
        }
        return messageThreads;
    }

}
