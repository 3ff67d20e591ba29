/*
 * Parses a message type JSON object into its id, title and description. The keyed overload first
 * looks the object up under key_root, and both overloads return null when there is no object.
 * ServerMessageThreadModel.getDBModel keeps only the title.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerMessageTypeModel {

    public int id;
    public String title;
    public String description;

    public static ServerMessageTypeModel parse(JSONObject json, String key_root) {
        JSONObject jMessageType = JSONReader.getJSONObject(json, key_root);
        return parse(jMessageType);
    }

    public static ServerMessageTypeModel parse(JSONObject jMessageType) {

        ServerMessageTypeModel messageType = null;

        if (jMessageType != null) {

            messageType = new ServerMessageTypeModel();

            messageType.id = JSONReader.getInt(jMessageType, "id");
            messageType.title = JSONReader.getString(jMessageType, "title");
            messageType.description = JSONReader.getString(jMessageType, "description");
        }

        return messageType;
    }
}
