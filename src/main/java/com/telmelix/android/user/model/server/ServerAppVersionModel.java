/*
 * Reads an app version's id and change log from server JSON; the keyed parse resolves the nested
 * object under key_root and delegates, and a null object gives a null model rather than one with
 * empty fields.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAppVersionModel {
    public int id;
    public String change_log;

    public static ServerAppVersionModel parse(JSONObject json, String key_root) {
        JSONObject jAppVersion = JSONReader.getJSONObject(json, key_root);
        return parse(jAppVersion);
    }

    public static ServerAppVersionModel parse(JSONObject jAppVersion) {
        ServerAppVersionModel app_version = null;
        if (jAppVersion != null) {
            app_version = new ServerAppVersionModel();
            app_version.id = JSONReader.getInt(jAppVersion, "id");
            app_version.change_log = JSONReader.getString(jAppVersion, "change_log");
        }
        return app_version;
    }
}
