/*
 * Holds a country row with its title, two ISO code fields and dial code; clone() copies all five
 * fields into a new instance and print() logs them through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBCountryModel {
    private static final String LOG_CLASS = "DBCountryModel";
    public int id;
    public String title = "";
    public String country_codes_iso2 = "";
    public String country_codes_iso3 = "";
    public String dial_code = "";

    public DBCountryModel clone() {
        DBCountryModel model = new DBCountryModel();
        model.id = this.id;
        model.title = this.title;
        model.country_codes_iso2 = this.country_codes_iso2;
        model.country_codes_iso3 = this.country_codes_iso3;
        model.dial_code = this.dial_code;
        return model;
    }

    public void print(String callerClass, String callerFunction) {

        // With no catalog_id field, the log context is built from id, so id 7 gives COUNTRY_ID[7];
        // each label below carries a trailing space.
        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, "COUNTRY_ID[" + id + "]");

        modelUtils.print("id ", id);
        modelUtils.print("title ", title);
        modelUtils.print("country_codes_iso2 ", country_codes_iso2);
        modelUtils.print("country_codes_iso3 ", country_codes_iso3);
        modelUtils.print("dial_code ", dial_code);
    }
}
