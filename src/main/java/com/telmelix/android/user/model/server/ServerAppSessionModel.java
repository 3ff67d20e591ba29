/*
 * Reads a session id from server JSON: the keyed overload finds the nested object and the other
 * overload builds the model, returning null when that object is null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerAppSessionModel {
    public int id;

    public static ServerAppSessionModel parse(JSONObject json, String key_root) {
        JSONObject jAppSession = JSONReader.getJSONObject(json, key_root);
        return parse(jAppSession);
    }

    public static ServerAppSessionModel parse(JSONObject jAppSession) {
        ServerAppSessionModel app_session = null;
        if (jAppSession != null) {
            app_session = new ServerAppSessionModel();
            app_session.id = JSONReader.getInt(jAppSession, "id");
        }
        return app_session;
    }
}
