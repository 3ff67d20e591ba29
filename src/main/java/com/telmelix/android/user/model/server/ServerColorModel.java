/*
 * Holds four edge colour values read from a JSON object with the keys top, bottom, left and right.
 * The values stay as the strings the JSON holds and are not turned into colour numbers. It has no
 * DB mapping of its own.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerColorModel {

    public String top;
    public String bottom;
    public String left;
    public String right;

    public static ServerColorModel parse(JSONObject json, String key_root) {

        JSONObject jColor = JSONReader.getJSONObject(json, key_root);

        return parse(jColor);
    }

    /**
     * Returns null for a null object, so callers see a missing colour block as null rather than as
     * four null strings.
     */
    public static ServerColorModel parse(JSONObject jColor) {
        ServerColorModel color = null;

        if (jColor != null) {

            color = new ServerColorModel();
            color.top = JSONReader.getString(jColor, "top");
            color.bottom = JSONReader.getString(jColor, "bottom");
            color.left = JSONReader.getString(jColor, "left");
            color.right = JSONReader.getString(jColor, "right");
        }

        return color;
    }
}
