/*
 * Holds an asset image type's id, title, slug and description read from server JSON; only the
 * static parse methods create instances, and a null object at either level yields null. Of these
 * fields, ServerAssetImage.getDBModel copies only the slug into storage.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAssetImageType {
    private ServerAssetImageType() {
    }

    public int id;
    public String title;
    public String slug;
    public String description;

    public static ServerAssetImageType parse(JSONObject json, String key_root) {
        JSONObject jAssetImageType = JSONReader.getJSONObject(json, key_root);
        return parse(jAssetImageType);
    }

    public static ServerAssetImageType parse(JSONObject jAssetImageType) {
        ServerAssetImageType assetImageType = null;
        if (jAssetImageType != null) {
            assetImageType = new ServerAssetImageType();
            assetImageType.id = JSONReader.getInt(jAssetImageType, "id");
            assetImageType.title = JSONReader.getString(jAssetImageType, "title");
            assetImageType.slug = JSONReader.getString(jAssetImageType, "slug");
            assetImageType.description = JSONReader.getString(jAssetImageType, "description");
        }
        return assetImageType;
    }
}
