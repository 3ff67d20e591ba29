/*
 * Parses a call-to-action JSON string and keeps the bg and icon strings from its nested color
 * object.
 */
package com.telmelix.android.user.model.ui;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class CtaModel {
    public String bg;
    public String icon;

    /**
     * If the string gives no object, or the object has no color object, bg and icon stay null.
     */
    public CtaModel(String json) {
        JSONObject jCta = JSONReader.getJSONObject(json);

        if (jCta != null) {
            JSONObject jColor = JSONReader.getJSONObject(jCta, "color");

            if (jColor != null) {
                bg = JSONReader.getString(jColor, "bg");
                icon = JSONReader.getString(jColor, "icon");
            }
        }
    }

    public interface CtaParserCallback {
        CtaModel getCtaModel();
    }
}
