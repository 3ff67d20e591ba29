/*
 * Reads a login session's id, user id and API token from a JSON object, given either directly or
 * found under key_root. A null object yields a null model rather than an empty one.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerLoginSessionModel {

    public int id;

    public int user_id;

    public String api_token;

    public static ServerLoginSessionModel parse(JSONObject json, String key_root) {

        JSONObject jLoginSession = JSONReader.getJSONObject(json, key_root);

        return parse(jLoginSession);
    }

    public static ServerLoginSessionModel parse(JSONObject jLoginSession) {

        ServerLoginSessionModel login_session = null;

        if (jLoginSession != null) {
            login_session = new ServerLoginSessionModel();
            login_session.id = JSONReader.getInt(jLoginSession, "id");
            login_session.user_id = JSONReader.getInt(jLoginSession, "user_id");
            // Kept as whatever string JSONReader returns for the key; nothing here checks that it
            // is present.
            login_session.api_token = JSONReader.getString(jLoginSession, "api_token");
        }

        return login_session;

    }
}
