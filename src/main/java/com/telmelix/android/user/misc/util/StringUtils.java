/*
 * Small string helpers for email checks, blank and fallback handling, color validation, path
 * trimming, capitalization and price formatting. Several methods return an empty string rather
 * than null when nothing usable is given. Whether a value counts as blank depends on the method:
 * isEmptyString treats null or whitespace-only as blank, while TextUtils.isEmpty treats null or
 * zero length as blank.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.Patterns;

import com.telmelix.android.user.model.db.DBCurrencyModel;

import java.text.NumberFormat;
import java.util.Locale;

public class StringUtils {

    /**
     * Method to check if email is valid
     *
     * @param target to be checked
     * @return true/false
     */
    public static final boolean isValidEmail(String target) {
        boolean isValidEmail = false;

        if (target != null) {
            // The String overload forwards to the CharSequence overload. Null returns false here,
            // and an empty string returns false there.
            isValidEmail = isValidEmail(target.subSequence(0, target.length()));
        }

        return isValidEmail;
    }

    /**
     * Method to check if email is valid
     *
     * @param target to be checked
     * @return true/false
     */
    private static final boolean isValidEmail(CharSequence target) {
        boolean isValidEmail = false;

        if (!TextUtils.isEmpty(target)) {
            // Uses the platform email address pattern, which must match the whole string.
            isValidEmail = Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        return isValidEmail;
    }

    public static String checkEmptyString(String value) {
        return checkEmptyString(value, "");
    }

    /**
     * Example: ("  ", "md") gives "md", and (null, null) gives "". A non-blank value is returned
     * unchanged, not trimmed.
     */
    public static String checkEmptyString(String value, String defaultValue) {
        String final_value = defaultValue;
        String final_value_fallback = "";

        if (isEmptyString(final_value)) {
            final_value = final_value_fallback;
        }

        if (isEmptyString(value)) {
            value = final_value;
        }

        return value;
    }

    /**
     * Tries the color, then the default, and returns "" if neither parses. Example: ("bad",
     * "#FF0000") gives "#FF0000".
     */
    public static String getThemeColor(String color, String default_color) {
        String final_color = "";
        final_color = checkValidColor(color, final_color);
        if (TextUtils.isEmpty(final_color)) {
            final_color = checkValidColor(default_color, final_color);
        }
        return final_color;
    }

    public static String checkValidColor(String color, String default_color) {
        String final_color = default_color;

        try {
            // The parse only serves as a test and its int result is discarded. Any exception keeps
            // the default.
            Color.parseColor(color);
            final_color = color;
        } catch (Exception e) {

        }

        return final_color;
    }

    public static boolean isEmptyString(String str) {
        return (str == null || str.trim().length() == 0);
    }

    public static boolean isEmptyJSONString(String str) {
        if (isEmptyString(str)) {
            return true;
        }
        // The literal text "null", in any letter case, also counts as empty.
        return str.equalsIgnoreCase("null");
    }

    private static String convertToPrice(double amount, String countryCode) {
        // Formats with an English locale for the given country, e.g. 1234.5 with "US" gives
        // "1,234.5".
        return NumberFormat.getNumberInstance(new Locale("en", countryCode)).format(amount);
    }

    public static String getStringWithFallbacks(Context context, String str, String str_fallback) {
        String final_str = str;

        if (TextUtils.isEmpty(final_str)) {
            final_str = str_fallback;

            if (TextUtils.isEmpty(final_str)) {
                final_str = "";
            }
        }

        return final_str;
    }

    public static String getStringWithFallbacks(Context context, String str, String str_fallback, @StringRes int res_id_fallback) {
        return getStringWithFallbacks(context, str, str_fallback, res_id_fallback, LocalizeStringUtils.TextType.DEFAULT);
    }

    public static String getStringWithFallbacksCap(Context context, String str, String str_fallback, @StringRes int res_id_fallback) {
        return getStringWithFallbacks(context, str, str_fallback, res_id_fallback, LocalizeStringUtils.TextType.ALL_CAPS);
    }

    /**
     * The resource fallback is fetched with textType only when both strings are null or empty.
     */
    private static String getStringWithFallbacks(Context context, String str, String str_fallback, @StringRes int res_id_fallback, LocalizeStringUtils.TextType textType) {
        String final_str = str;

        if (TextUtils.isEmpty(final_str)) {
            final_str = str_fallback;

            if (TextUtils.isEmpty(final_str)) {
                final_str = LocalizeStringUtils.getString(context, res_id_fallback, textType);
            }
        }

        return final_str;
    }

    public static String getBasePath(String uri) {
        String path = "";

        if (!isEmptyString(uri)) {
            // Keeps everything before the last slash and ensures a leading slash, e.g. "a/b/c.png"
            // gives "/a/b". With no slash, lastIndexOf is -1, substring throws, and the catch
            // leaves "".
            int index = uri.lastIndexOf('/');
            try {
                path = uri.substring(0, index);
            } catch (Exception e) {
            }
        }

        if (!isEmptyString(path)) {
            if (path.charAt(0) != '/') {
                path = "/" + path;
            }
        }

        return path;
    }

    public static String capitalizeFirstLetter(String str) {
        String capitalizeStr = "";

        if (!TextUtils.isEmpty(str)) {
            if (str.length() > 1) {
                capitalizeStr = str.substring(0, 1).toUpperCase() + str.substring(1);
            } else {
                capitalizeStr = str.toUpperCase();
            }
        }

        return capitalizeStr;
    }

    // ---------------
    // Helper Function
    // ---------------
    public static String getAmount(DBCurrencyModel currency, double totalPrice) {
        return getAmount(currency, totalPrice, true);
    }

    public static String getAmount(DBCurrencyModel currency, double amount, boolean withSymbol) {
        String price;

        if (currency == null) {
            // Without a currency, the raw double is printed, e.g. 12.5 gives "12.5".
            price = String.valueOf(amount);
        } else {
            if (withSymbol) {
                // Symbol and number are joined by one space, e.g. "$ 1,234.5". A currency with no
                // symbol codes still gets the leading space.
                price = getCurrencySymbol(currency) + " " + StringUtils.convertToPrice(amount, currency.country_codes_iso2);
            } else {
                price = StringUtils.convertToPrice(amount, currency.country_codes_iso2);
            }
        }

        return price;
    }

    public static String getCurrencySymbol(DBCurrencyModel currency) {
        String currencySymbol = "";

        if (currency != null) {
            String unicodes_hex[] = currency.unicodes_hex;
            if (unicodes_hex != null && unicodes_hex.length >= 1) {
                currencySymbol = getUnicode(unicodes_hex);
            }
        }

        return currencySymbol;
    }

    private static String getUnicode(String[] unicodes_hex) {
        String text = "";

        int len = unicodes_hex.length;
        for (int i = 0; i < len; i++) {
            // Each entry is parsed as a hexadecimal code and appended as one char, e.g. "24" gives
            // "$".
            text = text + (char) Integer.parseInt(unicodes_hex[i], 16);
        }

        return text;
    }

}
