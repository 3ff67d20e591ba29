/*
 * Holds a countries reply; parse, run by the base constructor, turns the countries array into a
 * list of country models.
 */
package com.telmelix.android.user.model.api;

import com.telmelix.android.user.model.server.ServerCountry;

import java.util.ArrayList;

public class APICountries extends APIBaseModel {
    public ArrayList<ServerCountry> countries;

    public APICountries(String result) {
        super(result, true);
    }

    @Override
    void parse() {
        countries = ServerCountry.parses(jResult, "countries");
    }
}
