/*
 * Parses a language object into language and country codes, passing "en" to JSONReader as the
 * fallback for the language code.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerLanguageModel {

    public String language_code;

    public String country_code;

    /**
     * Private, so instances come only from parse, which returns null when the JSON object is null.
     */
    private ServerLanguageModel() {
    }

    public static ServerLanguageModel parse(JSONObject json, String key_root) {

        JSONObject jLanguage = JSONReader.getJSONObject(json, key_root);
        return parse(jLanguage);

    }

    public static ServerLanguageModel parse(JSONObject jLanguage) {

        ServerLanguageModel language = null;

        if (jLanguage != null) {
            language = new ServerLanguageModel();
            language.language_code = JSONReader.getString(jLanguage, "language_code", "en");
            language.country_code = JSONReader.getString(jLanguage, "country_code");
        }

        return language;
    }

}
