/*
 * Pairs a country with its list of states, both read from the same JSON object: the country's
 * fields sit at its top level and the states sit under "states". parse builds the
 * ServerCountryModel from that object, parses the states, and then points each state at that
 * single country instance, so every state shares one object. getDBModel writes only the country's
 * fields, and the states are not part of the returned DB model.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCountryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCountry {

    public ServerCountryModel country;
    public ArrayList<ServerStateModel> states;

    /**
     * country is set whenever this object comes from parse with a non-null JSON object, but an
     * instance built with new has a null country, and this method would then throw a
     * NullPointerException.
     */
    public DBCountryModel getDBModel() {
        DBCountryModel dbCountry = new DBCountryModel();
        dbCountry.id = country.id;
        dbCountry.title = country.title;
        dbCountry.country_codes_iso2 = country.country_codes_iso2;
        dbCountry.country_codes_iso3 = country.country_codes_iso3;
        dbCountry.dial_code = country.dial_code;

        return dbCountry;
    }

    public static ServerCountry parse(JSONObject json, String key_root) {

        JSONObject jEnableCountry = JSONReader.getJSONObject(json, key_root);

        return parse(jEnableCountry);
    }

    public static ServerCountry parse(JSONObject jEnableCountry) {
        ServerCountry enableCountry = null;

        if (jEnableCountry != null) {

            enableCountry = new ServerCountry();
            // The country's fields are read from the same object that holds "states", not from a
            // nested "country" key.
            enableCountry.country = ServerCountryModel.parse(jEnableCountry);
            enableCountry.states = ServerStateModel.parses(jEnableCountry, "states");

            // The check guards against ServerStateModel.parses returning null; it runs after the
            // country is parsed, so each state gets the instance built above.
            if (enableCountry.states != null) {
                for (ServerStateModel state : enableCountry.states) {
                    state.country = enableCountry.country;
                }
            }
        }

        return enableCountry;
    }

    public static ArrayList<ServerCountry> parses(JSONObject json, String key_root) {

        JSONArray jEnableCountries = JSONReader.getJSONArray(json, key_root);

        return parses(jEnableCountries);
    }

    /**
     * Returns an empty list for a null array and skips elements that are not objects.
     */
    public static ArrayList<ServerCountry> parses(JSONArray jEnableCountries) {
        ArrayList<ServerCountry> enableCountries = new ArrayList<ServerCountry>();

        if (jEnableCountries != null) {
            for (int i = 0; i < jEnableCountries.length(); i++) {

                JSONObject jEnableCountry = JSONReader.getJSONObject(jEnableCountries, i);

                if (jEnableCountry != null) {
                    ServerCountry enableCountry = parse(jEnableCountry);
                    if (enableCountry != null) {
                        enableCountries.add(enableCountry);
                    }
                }
            }
        }

        return enableCountries;
    }
}
