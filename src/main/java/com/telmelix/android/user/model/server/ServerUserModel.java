/*
 * Turns a user JSON object sent by the server into a holder of public fields. The keyed parse
 * looks the object up through JSONReader and passes it to the object parse, which copies each
 * scalar by its JSON key. The nested profile and address list are handed to
 * ServerUserProfile.parse and ServerUserAddressModel.parses. A null object gives a null model, so
 * callers have to check the result before using it.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONObject;

public class ServerUserModel {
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
    public int country_id;
    public boolean is_enabled;
    public boolean is_email_verified;
    public boolean is_mobile_verified;
    public boolean is_portal_user;
    public int user_portal_role_id;
    public boolean is_business_user;
    public String name;
    public ServerUserProfile user_profile;
    public ArrayList<ServerUserAddressModel> user_addresses;

    /**
     * Entry point for a user nested under key_root. When JSONReader finds no object there, the
     * null it returns flows through and the method returns null.
     */
    public static ServerUserModel parse(JSONObject json, String key_root) {
        JSONObject jUser = JSONReader.getJSONObject(json, key_root);
        return parse(jUser);
    }

    /**
     * Each field takes whatever JSONReader yields for its key, so a key missing from the JSON
     * leaves the field with that reader's value rather than causing a failure here.
     */
    public static ServerUserModel parse(JSONObject jUser) {
        ServerUserModel user = null;
        if (jUser != null) {
            user = new ServerUserModel();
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
            user.country_id = JSONReader.getInt(jUser, "country_id");
            user.is_enabled = JSONReader.getBoolean(jUser, "is_enabled");
            user.is_email_verified = JSONReader.getBoolean(jUser, "is_email_verified");
            user.is_mobile_verified = JSONReader.getBoolean(jUser, "is_mobile_verified");
            user.is_portal_user = JSONReader.getBoolean(jUser, "is_portal_user");
            user.user_portal_role_id = JSONReader.getInt(jUser, "user_portal_role_id");
            user.is_business_user = JSONReader.getBoolean(jUser, "is_business_user");
            user.name = JSONReader.getString(jUser, "name");
            // Goes through the keyed overload, so user_profile is null whenever JSONReader returns
            // no object under "user_profile".
            user.user_profile = ServerUserProfile.parse(jUser, "user_profile");
            user.user_addresses = ServerUserAddressModel.parses(jUser, "user_addresses");
        }
        return user;
    }
}
