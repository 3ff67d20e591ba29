/*
 * Reads button text, text color, background color and a custom flag out of a JSON string via
 * JSONReader.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ResourceButtonData {
    public String text;
    public String color_text;
    public String color_bg;
    public boolean custom;

    public ResourceButtonData(String json) {
        JSONObject jButton = JSONReader.getJSONObject(json);
        // When the string yields no object, every field keeps its Java default, null for the
        // strings and false for custom, unlike the empty-string defaults of the models.
        if (jButton != null) {
            text = JSONReader.getString(jButton, "text");
            color_text = JSONReader.getString(jButton, "color_text");
            color_bg = JSONReader.getString(jButton, "color_bg");
            custom = JSONReader.getBoolean(jButton, "custom");
        }
    }
}
