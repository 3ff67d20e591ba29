/*
 * Reads a user profile JSON object into public fields, either directly or after looking it up
 * under a key; a null object gives a null profile.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerUserProfile {
    public int id;
    public String created_at;
    public String updated_at;
    public int user_id;
    public String dob;
    public String gender;

    public static ServerUserProfile parse(JSONObject json, String key_root) {
        JSONObject jUserProfile = JSONReader.getJSONObject(json, key_root);
        return parse(jUserProfile);
    }

    /**
     * Copies id, timestamps, owning user id, dob and gender by their JSON keys.
     * ServerUserModel.parse reaches this method through the keyed overload with "user_profile".
     */
    public static ServerUserProfile parse(JSONObject jUserProfile) {
        ServerUserProfile userProfile = null;
        if (jUserProfile != null) {
            userProfile = new ServerUserProfile();
            userProfile.id = JSONReader.getInt(jUserProfile, "id");
            userProfile.created_at = JSONReader.getString(jUserProfile, "created_at");
            userProfile.updated_at = JSONReader.getString(jUserProfile, "updated_at");
            userProfile.user_id = JSONReader.getInt(jUserProfile, "user_id");
            userProfile.dob = JSONReader.getString(jUserProfile, "dob");
            userProfile.gender = JSONReader.getString(jUserProfile, "gender");
        }
        return userProfile;
    }
}
