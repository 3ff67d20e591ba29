/*
 * Holds a currency row whose unicodes_hex array can be flattened to one comma-separated string
 * with getUnicodeCommaSep and split back with getUnicodesHex. clone() and print() follow the
 * pattern of the other models, and print logs each array entry as its own line.
 */
package com.telmelix.android.user.model.db;

import android.text.TextUtils;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBCurrencyModel {
    private static final String LOG_CLASS = "DBCurrencyModel";
    public int id;
    public int catalog_id;
    public String title = "";
    public String currency_code_iso = "";
    public String[] unicodes_hex = new String[0];
    public String published_at = "";
    public String preferred_rank = "";
    public String country_codes_iso2 = "";


    /**
     * The copy gets the same unicodes_hex array object, so writing into an element through either
     * model is seen by both.
     */
    public DBCurrencyModel clone() {
        DBCurrencyModel model = new DBCurrencyModel();
        model.id = this.id;
        model.catalog_id = this.catalog_id;
        model.title = this.title;
        model.currency_code_iso = this.currency_code_iso;
        model.unicodes_hex = this.unicodes_hex;
        model.published_at = this.published_at;
        model.preferred_rank = this.preferred_rank;
        model.country_codes_iso2 = this.country_codes_iso2;
        return model;
    }

    public void print(String callerClass, String callerFunction) {

        // The log context here is the class name text rather than an id.
        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, "DBCurrencyModel");

        modelUtils.print("catalog_id ", catalog_id);
        modelUtils.print("id ", id);
        modelUtils.print("catalog_id ", catalog_id);
        modelUtils.print("title ", title);
        modelUtils.print("currency_code_iso ", currency_code_iso);
        for (String u : unicodes_hex) {
            modelUtils.print("unicode", u);
        }
        modelUtils.print("published_at ", published_at);
        modelUtils.print("preferred_rank ", preferred_rank);
        modelUtils.print("country_codes_iso2 ", country_codes_iso2);
    }

    /**
     * Joins the entries with commas, starting fresh whenever the accumulated text is still empty:
     * {a, b, c} gives a,b,c, {, b} gives b, and a null or empty array gives an empty string.
     */
    public String getUnicodeCommaSep() {
        String unicodesCommaSep = "";
        if (this.unicodes_hex != null && this.unicodes_hex.length >= 1) {
            int n = unicodes_hex.length;
            for (int i = 0; i < n; i++) {
                String unicode = this.unicodes_hex[i];
                if (TextUtils.isEmpty(unicodesCommaSep)) {
                    unicodesCommaSep = unicode;
                } else {
                    unicodesCommaSep = unicodesCommaSep + "," + unicode;
                }
            }
        }
        return unicodesCommaSep;
    }

    /**
     * Splits on commas without reading this instance. Empty or null input yields an empty array,
     * and String.split drops trailing empty pieces, so a,b, gives {a, b}.
     */
    public String[] getUnicodesHex(String unicodesCommaSep) {
        String[] list;
        if (TextUtils.isEmpty(unicodesCommaSep)) {
            list = new String[0];
        } else {
            list = unicodesCommaSep.split(",");
        }
        return list;


    }
}
