package com.telmelix.android.user.storage.setting;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Static typed access to the preferences file SPTag.SP_NAME. Each getter returns its default while
 * the key has never been written. String sets are copied on the way in and out, so a caller may
 * change the set it got and put it back.
 */
public class SPHelper {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SPTag.SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getPreferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        Set<String> values = getPreferences(context).getStringSet(key, defaultValue);
        return values == null ? null : new HashSet<>(values);
    }

    /**
     * A null set removes the key.
     */
    public static void putStringSet(Context context, String key, Set<String> values) {
        getPreferences(context).edit().putStringSet(key, values == null ? null : new HashSet<>(values)).apply();
    }
}
