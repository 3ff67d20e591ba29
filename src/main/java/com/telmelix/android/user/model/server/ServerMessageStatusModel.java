/*
 * Reads a message status object (id, title, description, rank) from server JSON;
 * ServerMessageModel parses it as a nested object and keeps only its title in the DB row.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerMessageStatusModel {
    public int id;
    public String title;
    public String description;
    public int rank;

    public static ServerMessageStatusModel parse(JSONObject json_object, String key_root) {
        JSONObject jMessageStatus = JSONReader.getJSONObject(json_object, key_root);
        return parse(jMessageStatus);
    }

    /**
     * Returns null when given null, so callers such as ServerMessageModel.getDBModel check for
     * null before reading title.
     */
    public static ServerMessageStatusModel parse(JSONObject jMessageStatus) {
        ServerMessageStatusModel messageStatus = null;

        if ( jMessageStatus != null ) {
            messageStatus = new ServerMessageStatusModel();

            messageStatus.id = JSONReader.getInt(jMessageStatus, "id");
            messageStatus.title = JSONReader.getString(jMessageStatus, "title");
            messageStatus.description = JSONReader.getString(jMessageStatus, "description");
            messageStatus.rank = JSONReader.getInt(jMessageStatus, "rank");
        }

        return messageStatus;
    }
}
