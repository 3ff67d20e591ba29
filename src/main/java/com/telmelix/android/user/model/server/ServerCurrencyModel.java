/*
 * Holds one currency from server JSON and maps it to a DBCurrencyModel. catalog_id comes from the
 * caller, while id, title, ISO code, timestamps and rank come from the JSON. A nested "country"
 * object is parsed into a ServerCountryModel. The unicodes_hex array is turned into a String array
 * that is never null.
 */
package com.telmelix.android.user.model.server;

import com.telmelix.android.user.api.json.JSONReader;
import com.telmelix.android.user.model.db.DBCurrencyModel;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerCurrencyModel {

    public int id;
    public int catalog_id;
    public int country_id;
    public String title;
    public String currency_code_iso;
    public String[] unicodes_hex;
    public String published_at;
    /**
     * Kept as a string, just as it is read from the JSON.
     */
    public String preferred_rank;

    public ServerCountryModel country;

    /**
     * country_id is not copied; the only country data passed on is the ISO two-letter code, and
     * only when the nested country was parsed.
     */
    public DBCurrencyModel getDBModel() {

        DBCurrencyModel currency = new DBCurrencyModel();
        currency.id = id;
        currency.catalog_id = catalog_id;
        currency.title = title;
        currency.currency_code_iso = currency_code_iso;
        currency.unicodes_hex = unicodes_hex;
        currency.published_at = published_at;
        currency.preferred_rank = preferred_rank;
        if (country != null) {
            currency.country_codes_iso2 = country.country_codes_iso2;
        }

        return currency;
    }

    public static ServerCurrencyModel parse(JSONObject json, String key_root, int catalog_id) {

        JSONObject jCurrency = JSONReader.getJSONObject(json, key_root);

        return parse(jCurrency, catalog_id);
    }

    /**
     * Returns null for a null object; catalog_id is set from the argument and never read from the
     * JSON.
     */
    public static ServerCurrencyModel parse(JSONObject jCurrency, int catalog_id) {

        ServerCurrencyModel currency = null;

        if (jCurrency != null) {

            currency = new ServerCurrencyModel();

            currency.id = JSONReader.getInt(jCurrency, "id");
            currency.catalog_id = catalog_id;
            currency.title = JSONReader.getString(jCurrency, "title");
            currency.currency_code_iso = JSONReader.getString(jCurrency, "currency_code_iso");
            currency.unicodes_hex = parseUnicodeHex(jCurrency, "unicodes_hex");
            currency.published_at = JSONReader.getString(jCurrency, "published_at");
            currency.preferred_rank = JSONReader.getString(jCurrency, "preferred_rank");

            // country_id and the nested country object are read separately, and nothing checks
            // that they match.
            currency.country_id = JSONReader.getInt(jCurrency, "country_id");
            currency.country = ServerCountryModel.parse(jCurrency, "country");
        }

        return currency;
    }

    /**
     * For a missing key, a value that is not an array, or an empty array, the result is a
     * String[0], because optJSONArray returns null for the first two. An array of two elements
     * gives a String[2], each slot read through JSONReader.getString with "" as its extra
     * argument.
     */
    private static String[] parseUnicodeHex(JSONObject jCurrency, String key) {

        String[] unicodes_hex;

        JSONArray jsonArray = jCurrency.optJSONArray(key);
        if (jsonArray == null || jsonArray.length() < 1) {

            unicodes_hex = new String[0];

        } else {

            int len = jsonArray.length();

            unicodes_hex = new String[len];

            for (int i = 0; i < len; i++) {
                unicodes_hex[i] = JSONReader.getString(jsonArray, i, "");
            }
        }

        return unicodes_hex;
    }

}
