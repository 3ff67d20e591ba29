/*
 * Loads the country table from the countries.dat asset into one shared instance and maps between
 * alpha ISO codes and "+"-prefixed dialling codes. getInstance builds the instance on its first
 * call with that caller's context and reuses it until onDestroy clears it, after which the next
 * call reads the file again. The phone's country comes from the SIM, or else from the default
 * locale, and is then mapped to a dialling code. Failed lookups return the defaults declared here.
 */
package com.telmelix.android.user.contact;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;

public class CountryUtil {

    public static final String DEFAULT_COUNTRY_ISO_CODE = "in";
    public static final String DEFAULT_COUNTRY_ISO_NUMERIC_CODE = "+91";

    private static final String FILE_NAME = "countries.dat";

    private static CountryUtil countryDatFileReader;
    private ArrayList<CountryInfo> list = new ArrayList<>();
    private Context mContext;

    private CountryUtil(Context context) {
        mContext = context;
        read();
    }

    public static CountryUtil getInstance(Context context) {
        if (countryDatFileReader == null) countryDatFileReader = new CountryUtil(context);
        return countryDatFileReader;
    }

    private void read() {
        AssetManager am = mContext.getAssets();
        try (InputStream is = am.open(FILE_NAME);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            // Stops at end of file, where readLine returns null, or at the first blank line, so
            // rows after a blank line are never loaded.
            while (!TextUtils.isEmpty((line = reader.readLine()))) {
                String dataArr[] = line.split(",");
                // Rows with fewer than three comma-separated fields are skipped, and a fourth
                // field is optional and defaults to "". For example, "India,in,91" yields code
                // "+91" and an empty identifier.
                if (dataArr != null && dataArr.length >= 3) {
                    String countryName = dataArr[0];
                    String isoAlphaCode = dataArr[1];
                    String isoNumericCode = dataArr[2];
                    String countryCodeIdentifyNumber = dataArr.length > 3 ? dataArr[3] : "";

                    CountryInfo countryInfo = new CountryInfo(countryName, isoAlphaCode, isoNumericCode, countryCodeIdentifyNumber);
                    list.add(countryInfo);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getIsoCode(String isoNumericCode) {
        if (TextUtils.isEmpty(isoNumericCode)) {
            return DEFAULT_COUNTRY_ISO_CODE;
        }

        for (CountryInfo countryInfo : list) {
            // Callers must pass the "+" form, since CountryInfo stores codes that way; "91" alone
            // falls through to the default.
            if (isoNumericCode.equalsIgnoreCase(countryInfo.getCountryIsoNumericCode())) {
                return countryInfo.getCountryIsoAlphaCode();
            }
        }

        return DEFAULT_COUNTRY_ISO_CODE;
    }

    public String getPhoneCountryISONumericCode() {
        // Takes the SIM or locale country, then the first row whose alpha code matches it ignoring
        // case, e.g. SIM "in" gives "+91" when the table has that row.
        return getIsoNumericCode(getCountryCode());
    }

    private String getIsoNumericCode(String isoCode) {
        if (TextUtils.isEmpty(isoCode)) {
            return DEFAULT_COUNTRY_ISO_NUMERIC_CODE;
        }

        for (CountryInfo countryInfo : list) {
            // Ignoring case lets a lowercase SIM code and an uppercase locale code both match the
            // stored alpha code.
            if (isoCode.equalsIgnoreCase(countryInfo.getCountryIsoAlphaCode())) {
                return countryInfo.getCountryIsoNumericCode();
            }
        }

        return DEFAULT_COUNTRY_ISO_NUMERIC_CODE;
    }

    public String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = tm.getSimCountryIso();

        if (TextUtils.isEmpty(countryCode)) {
            // Used when no SIM country is available; it may itself be empty, which
            // getIsoNumericCode turns into the default.
            countryCode = Locale.getDefault().getCountry();
        }

        return countryCode;
    }

    public static void onDestroy() {
        // Drops the cached instance and its context, so a later getInstance re-reads
        // countries.dat.
        countryDatFileReader = null;
    }

    public ArrayList<CountryInfo> getList() {
        return list;
    }
}
