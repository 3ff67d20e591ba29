/*
 * Looks up string resources in an app-wide language and country, fills in placeholder tokens, and
 * can change the text's case. Every getString overload funnels into the four-argument version.
 * That version calls getStringText, which briefly switches the Resources configuration to the
 * chosen locale, reads and fills the text through getStringFromRes, and then switches back. The
 * two codes are static state shared by all callers: setCode replaces them, and a lookup made while
 * the language code is empty first loads them from default resource strings. StringParamData
 * gathers token-to-value pairs that are substituted into the resource text.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.telmelix.android.user.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocalizeStringUtils {

    /**
     * Checked with TextUtils.isEmpty in getStringText; while it is empty, the next lookup reloads
     * both codes from the default resources.
     */
    private static String languageCode = "";
    private static String countryCode = "";

    /**
     * Affects every later lookup in the process, not just the caller's, and the values are stored
     * unchecked.
     */
    public static void setCode(String languageCode, String countryCode) {
        LocalizeStringUtils.languageCode = languageCode;
        LocalizeStringUtils.countryCode = countryCode;
    }

    public static String getString(Context context, @StringRes int resId) {
        return getString(context, resId, TextType.DEFAULT);
    }

    public static String getString(Context context, @StringRes int resId, StringParamData paramData) {
        return getString(context, resId, TextType.DEFAULT, paramData);
    }

    public static String getString(Context context, @StringRes int resId, TextType textType) {
        return getString(context, resId, textType, null);
    }

    /**
     * Case conversion runs after substitution, so inserted parameter values are converted too;
     * null or empty text is returned unchanged. toUpperCase and toLowerCase without an argument
     * use the device's default locale rules, not the override locale.
     */
    public static String getString(Context context, @StringRes int resId, TextType textType, StringParamData paramData) {
        String text = getStringText(context, resId, paramData);
        if (!TextUtils.isEmpty(text)) {
            switch (textType) {
                case ALL_CAPS:
                    text = text.toUpperCase();
                    break;
                case ALL_SMALL: {
                    text = text.toLowerCase();
                    break;
                }
                case DEFAULT: {
                    break;
                }
            }
        }
        return text;
    }

    private static String getStringText(Context context, @StringRes int resId, StringParamData paramData) {
        Resources res = context.getResources();

        // If the default language resource is itself empty, the check below falls back to a plain
        // lookup, and this reload is repeated on every call.
        if (TextUtils.isEmpty(languageCode)) {
            setCode(res.getString(R.string.default_language_code), res.getString(R.string.default_country_code));
        }

        String text;
        if (TextUtils.isEmpty(languageCode)) {
            text = getStringFromRes(res, resId, paramData);
        } else {
            // The shared Configuration is edited in place, so the saved locale must be put back
            // after the read; otherwise later resource lookups elsewhere in the app would keep
            // resolving in the override locale.
            Configuration conf = res.getConfiguration();
            Locale savedLocale = conf.locale;
            conf.locale = new Locale(languageCode, countryCode);
            res.updateConfiguration(conf, null);
            text = getStringFromRes(res, resId, paramData);
            conf.locale = savedLocale;
            res.updateConfiguration(conf, null);
        }

        return text;
    }

    private static String getStringFromRes(Resources res, int resId, StringParamData paramData) {
        String text = res.getString(resId);
        if (!StringParamData.isEmpty(paramData)) {
            Set<StringParam> keySet = paramData.map.keySet();
            // Longer keys go first so a key that is a prefix of another cannot split it.
            List<StringParam> keys = new ArrayList<>(keySet);
            Collections.sort(keys, new Comparator<StringParam>() {
                @Override
                public int compare(StringParam a, StringParam b) {
                    // Sorts by descending key length; Collections.sort is stable, so keys of equal
                    // length keep the HashMap's unspecified order.
                    return b.key.length() - a.key.length();
                }
            });
            // For example, ":package.price.cart" (19 chars) is replaced before ":package.price"
            // (14 chars); in the other order the longer token would become the price value
            // followed by ".cart".
            for (StringParam s : keys) {
                // String.replace swaps every occurrence of the token literally; if an inserted
                // value contains a shorter token, a later pass replaces that too.
                text = text.replace(s.key, paramData.map.get(s));
            }
        }
        return text;
    }

    public static class StringParamData {
        private HashMap<StringParam, String> map = new HashMap<>();

        public void add(StringParam key, String value) {
            add(key, value, TextType.DEFAULT);
        }

        /**
         * A null key or value is silently dropped; adding the same key again overwrites the
         * earlier value. Case is applied here, at insertion time.
         */
        public void add(StringParam key, String value, TextType textType) {
            if (key != null && value != null) {
                switch (textType) {
                    case ALL_CAPS: {
                        map.put(key, value.toUpperCase());
                        break;
                    }
                    case ALL_SMALL: {
                        map.put(key, value.toLowerCase());
                        break;
                    }
                    case DEFAULT: {
                        map.put(key, value);
                        break;
                    }
                }
            }
        }

        /**
         * Null-safe, so getStringFromRes can be passed null when no parameters are used.
         */
        private static boolean isEmpty(StringParamData paramData) {
            return paramData == null || paramData.map == null || paramData.map.isEmpty();
        }
    }

    /**
     * Every constant passes 1, so the stored value does not tell them apart; the switches above
     * select behavior by the constant itself.
     */
    public enum TextType {
        ALL_CAPS(1),
        ALL_SMALL(1),
        DEFAULT(1);
        private int type;

        TextType(int val) {
            this.type = val;
        }
    }

    /**
     * Each key is the exact token searched for in resource text, colon included.
     */
    public enum StringParam {
        MAX_SHARE_LIMIT(":max.share.limit"),
        USER_NAME(":user.name"),
        CATALOG_TITLE(":catalog.title"),
        SEARCH_QUERY(":search.query"),
        CATALOG_APP_URL(":catalog.app.url"),

        OBJECT_TITLE(":object.title"),
        OBJECT_URL(":object.url"),

        ORDER_ID(":order.id"),
        PACKAGE_PRICE_CART(":package.price.cart"),
        PACKAGE_PRICE(":package.price"),
        PACKAGE_QUANTITY_MAX(":package.quantity.max"),
        PACKAGE_QUANTITY_MIN(":package.quantity.min");

        private String key;

        StringParam(String key) {
            this.key = key;
        }
    }
}
