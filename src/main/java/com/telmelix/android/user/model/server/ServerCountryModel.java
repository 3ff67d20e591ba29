/*
 * Holds a country's id, title, two- and three-letter ISO codes and dial code, all read from JSON.
 * It has no DB mapping of its own. ServerCountry and ServerCurrencyModel embed it and copy the
 * fields they need.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;

import org.json.JSONObject;

public class ServerCountryModel {

    public int id;
    public String title;
    public String country_codes_iso2;
    public String country_codes_iso3;
    public String dial_code;

    public static ServerCountryModel parse(JSONObject json, String key_root) {

        JSONObject jCountry = JSONReader.getJSONObject(json, key_root);

        return parse(jCountry);
    }

    /**
     * Returns null only for a null object, and for any non-null object it returns a model, even if
     * none of the keys are present.
     */
    public static ServerCountryModel parse(JSONObject jCountry) {
        ServerCountryModel country = null;

        if (jCountry != null) {

            country = new ServerCountryModel();
            country.id = JSONReader.getInt(jCountry, "id");
            country.title = JSONReader.getString(jCountry, "title");
            country.country_codes_iso2 = JSONReader.getString(jCountry, "country_codes_iso2");
            country.country_codes_iso3 = JSONReader.getString(jCountry, "country_codes_iso3");
            country.dial_code = JSONReader.getString(jCountry, "dial_code");
        }

        return country;
    }




}
