/*
 * Parses a source type, an id with a title and description, from server JSON. The key_root
 * overload looks up the nested object first, and a null object yields null. Unlike its sibling
 * models it has no database conversion and no list parser.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerSourceTypeModel {
    public int id;
    public String title;
    public String description;

    public static ServerSourceTypeModel parse(JSONObject json, String key_root) {
        JSONObject jSourceType = JSONReader.getJSONObject(json, key_root);
        return parse(jSourceType);
    }

    public static ServerSourceTypeModel parse(JSONObject jSourceType) {
        ServerSourceTypeModel sourceType = null;
        if (jSourceType != null) {
            sourceType = new ServerSourceTypeModel();
            sourceType.id = JSONReader.getInt(jSourceType, "id");
            sourceType.title = JSONReader.getString(jSourceType, "title");
            sourceType.description = JSONReader.getString(jSourceType, "description");
        }
        return sourceType;
    }
}
