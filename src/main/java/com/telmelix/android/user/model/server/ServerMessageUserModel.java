/*
 * Holds a user record parsed from a message thread's creator or assigned-user object. The keyed
 * parse looks up the nested object under key_root and passes it on. The single-argument parse
 * copies each string, int and flag field from the key of the same name, and returns null when the
 * object is null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerMessageUserModel {

    public int id;
    public String created_at;
    public String updated_at;
    public String activated_at;
    public String prefix_name;
    public String first_name;
    public String middle_name;
    public String last_name;
    public String email;
    public String mobile;
    public boolean is_enabled;
    public boolean is_email_verified;
    public boolean is_mobile_verified;
    public boolean is_portal_user;
    public int user_portal_role_id;
    public boolean is_business_user;
    /**
     * Read from its own key rather than built from the prefix, first, middle and last name parts;
     * ServerMessageThreadModel.getDBModel stores it as creator_user_name.
     */
    public String name;

    public static ServerMessageUserModel parse(JSONObject json, String key_root) {
        JSONObject jUser = JSONReader.getJSONObject(json, key_root);
        return parse(jUser);
    }

    public static ServerMessageUserModel parse(JSONObject jUser) {

        // Starts as null, so a null object yields null and the thread model sees no user.
        ServerMessageUserModel user = null;

        if (jUser != null) {

            user = new ServerMessageUserModel();

            user.id = JSONReader.getInt(jUser, "id");
            user.created_at = JSONReader.getString(jUser, "created_at");
            user.updated_at = JSONReader.getString(jUser, "updated_at");
            user.activated_at = JSONReader.getString(jUser, "activated_at");
            user.prefix_name = JSONReader.getString(jUser, "prefix_name");
            user.first_name = JSONReader.getString(jUser, "first_name");
            user.middle_name = JSONReader.getString(jUser, "middle_name");
            user.last_name = JSONReader.getString(jUser, "last_name");
            user.email = JSONReader.getString(jUser, "email");
            user.mobile = JSONReader.getString(jUser, "mobile");

            // The flags go through JSONReader.getBoolean, so what a missing key gives depends on
            // that reader.
            user.is_enabled = JSONReader.getBoolean(jUser, "is_enabled");
            user.is_email_verified = JSONReader.getBoolean(jUser, "is_email_verified");
            user.is_mobile_verified = JSONReader.getBoolean(jUser, "is_mobile_verified");

            user.is_portal_user = JSONReader.getBoolean(jUser, "is_portal_user");
            user.user_portal_role_id = JSONReader.getInt(jUser, "user_portal_role_id");
            user.is_business_user = JSONReader.getBoolean(jUser, "is_business_user");
            user.name = JSONReader.getString(jUser, "name");
        }

        return user;
    }
}
