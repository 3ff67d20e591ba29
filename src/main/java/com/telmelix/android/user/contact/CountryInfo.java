/*
 * Holds one country row as read-only strings: name, alpha ISO code, dialling code and an optional
 * extra identifier, built by CountryUtil from countries.dat.
 */
package com.telmelix.android.user.contact;

public class CountryInfo {
    private String countryName;
    private String countryIsoAlphaCode;
    private String countryIsoNumericCode;
    private String countryCodeIdentifyNumber;

    public CountryInfo(String countryName, String countryIsoAlphaCode, String countryIsoNumericCode, String countryCodeIdentifyNumber) {
        this.countryName = countryName;
        this.countryIsoAlphaCode = countryIsoAlphaCode;
        // Stored with "+" prepended, so "91" becomes "+91"; CountryUtil's lookups and
        // ContactUtil's number prefixing both depend on this form.
        this.countryIsoNumericCode = "+" + countryIsoNumericCode;
        this.countryCodeIdentifyNumber = countryCodeIdentifyNumber;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryIsoAlphaCode() {
        return countryIsoAlphaCode;
    }

    public String getCountryIsoNumericCode() {
        return countryIsoNumericCode;
    }

    public String getCountryCodeIdentifyNumber() {
        return countryCodeIdentifyNumber;
    }
}
