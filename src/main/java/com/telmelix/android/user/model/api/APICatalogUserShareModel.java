/*
 * Holds a catalog-share reply as three lists of mobile number strings, taken from the new,
 * verified and unverified arrays inside the reply's mobiles object.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.api.json.JSONReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class APICatalogUserShareModel extends APIBaseModel {
    public ArrayList<String> mobilesNew;
    public ArrayList<String> mobilesVerified;
    public ArrayList<String> mobilesUnVerified;

    public APICatalogUserShareModel(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        JSONObject jMobiles = JSONReader.getJSONObject(jResult, "mobiles");
        mobilesNew = getMobiles(jMobiles, "new");
        mobilesVerified = getMobiles(jMobiles, "verified");
        mobilesUnVerified = getMobiles(jMobiles, "unverified");
    }

    /**
     * Always returns a list, empty when the array is missing, so callers can iterate all three
     * fields without null checks; each element is read by index through JSONReader.getString.
     */
    private static ArrayList<String> getMobiles(JSONObject json, String key) {
        ArrayList<String> mobiles = new ArrayList<>();
        JSONArray jMobiles = JSONReader.getJSONArray(json, key);
        if(jMobiles!=null) {
            for(int i=0; i<jMobiles.length(); i++) {
                mobiles.add(JSONReader.getString(jMobiles, i));
            }
        }
        return mobiles;
    }
}
