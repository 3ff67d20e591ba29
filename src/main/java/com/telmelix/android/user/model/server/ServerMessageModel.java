/*
 * Converts server JSON for messages in a thread into ServerMessageModel objects and then into
 * DBMessageModel rows. The catalog id comes from the caller rather than the JSON, and parse also
 * reads nested creator_user, message_status and source_type objects. getDBModel takes the creator
 * id and name from the nested user and stores status and source type by their titles, so the
 * numeric creator_user_id, message_status_id and source_type_id read by parse do not reach the
 * row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBMessageModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerMessageModel {
    public int id;
    public int catalog_id;
    public String created_at;
    public String updated_at;
    public int creator_user_id;
    public int message_thread_id;
    public int message_status_id;
    public String message;
    public String latitude;
    public String longitude;
    public String reverse_geocode;
    public boolean is_note;
    public String read_by_user_at;
    public String read_by_business_at;
    public int source_type_id;

    public ServerMessageUserModel creator_user;
    public ServerMessageStatusModel message_status;
    public ServerSourceTypeModel source_type;

    /**
     * A missing creator_user, message_status or source_type leaves its columns unset.
     */
    public DBMessageModel getDBModel() {
        DBMessageModel messageModel = new DBMessageModel();

        messageModel.id = id;
        messageModel.catalog_id = catalog_id;
        messageModel.created_at = created_at;
        if (creator_user != null) {
            // The row's creator id is taken from creator_user.id; the top-level creator_user_id
            // read by parse is not used here.
            messageModel.creator_user_id = creator_user.id;
            messageModel.creator_user_name = creator_user.name;
        }
        messageModel.message_thread_id = message_thread_id;
        messageModel.message_status = message_status != null ? message_status.title : null;
        messageModel.message = message;
        // Every row built from server data starts with message_sending_state 0; nothing in this
        // class sets another value.
        messageModel.message_sending_state = 0;
        // updated_at, latitude, longitude, reverse_geocode and is_note are parsed but not copied
        // into the row.
        messageModel.read_by_user_at = read_by_user_at;
        messageModel.read_by_business_at = read_by_business_at;
        messageModel.source_type = source_type != null ? source_type.title : null;

        return messageModel;
    }

    /**
     * Takes catalog_id from the caller, as the list form does, and passes it through unchanged.
     */
    public static ServerMessageModel parse(JSONObject json_object, String key_root, int catalog_id) {
        JSONObject jMessage = JSONReader.getJSONObject(json_object, key_root);
        return parse(jMessage, catalog_id);
    }

    /**
     * Returns null only for a null object; the nested creator_user, message_status and source_type
     * are each null when their own lookup yields null.
     */
    public static ServerMessageModel parse(JSONObject jMessage, int catalog_id) {
        ServerMessageModel messageModel = null;

        if ( jMessage != null ) {
            messageModel = new ServerMessageModel();

            // Assigned from the argument before any JSON read; a catalog_id key inside the message
            // object is never read.
            messageModel.catalog_id = catalog_id;
            messageModel.id = JSONReader.getInt(jMessage, "id");
            messageModel.created_at = JSONReader.getString(jMessage, "created_at");
            messageModel.updated_at = JSONReader.getString(jMessage, "updated_at");
            messageModel.creator_user_id = JSONReader.getInt(jMessage, "creator_user_id");
            messageModel.message_thread_id = JSONReader.getInt(jMessage, "message_thread_id");
            messageModel.message_status_id = JSONReader.getInt(jMessage, "message_status_id");
            messageModel.message = JSONReader.getString(jMessage, "message");
            messageModel.latitude = JSONReader.getString(jMessage, "latitude");
            messageModel.longitude = JSONReader.getString(jMessage, "longitude");
            messageModel.reverse_geocode = JSONReader.getString(jMessage, "reverse_geocode");
            messageModel.is_note = JSONReader.getBoolean(jMessage, "is_note");
            messageModel.read_by_user_at = JSONReader.getString(jMessage, "read_by_user_at");
            messageModel.read_by_business_at = JSONReader.getString(jMessage, "read_by_business_at");
            messageModel.source_type_id = JSONReader.getInt(jMessage, "source_type_id");
            messageModel.creator_user = ServerMessageUserModel.parse(jMessage, "creator_user");
            messageModel.message_status = ServerMessageStatusModel.parse(jMessage, "message_status");
            messageModel.source_type = ServerSourceTypeModel.parse(jMessage, "source_type");
        }

        return messageModel;
    }

    public static ArrayList<ServerMessageModel> parses(JSONObject json_object, String key_root, int catalog_id) {
        JSONArray jMessages = JSONReader.getJSONArray(json_object, key_root);
        return parses(jMessages, catalog_id);
    }

    /**
     * Each element is parsed with the same catalog_id; null elements and null parse results are
     * dropped, and the rest keep array order.
     */
    public static ArrayList<ServerMessageModel> parses(JSONArray jMessages, int catalog_id) {
        ArrayList<ServerMessageModel> messages = new ArrayList<>();

        if ( jMessages!= null ) {
            for ( int i = 0; i < jMessages.length(); i++ ) {
                JSONObject jMessage = JSONReader.getJSONObject(jMessages, i);
                if ( jMessage != null ) {
                    ServerMessageModel message = parse(jMessage, catalog_id);
                    if ( message != null ) {
                        messages.add(message);
                    }
                }
            }
        }

        return messages;
    }
}
