/*
 * Binds a source class, function, model name and tag once, then logs key/value pairs at debug
 * level through LogUtils.d. The primitive print overloads and the int-tag constructor convert
 * their values by string concatenation before delegating.
 */
package com.telmelix.android.user.misc.util;

public class ModelUtils {

    String LOG_CLASS_SOURCE = "";
    String LOG_FUNCTION_SOURCE = "";
    String LOG_MODEL = "";
    String LOG_TAG = "";

    public ModelUtils(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE, String LOG_MODEL, String LOG_TAG) {
        this.LOG_CLASS_SOURCE = LOG_CLASS_SOURCE;
        this.LOG_FUNCTION_SOURCE = LOG_FUNCTION_SOURCE;
        this.LOG_MODEL = LOG_MODEL;
        this.LOG_TAG = LOG_TAG;
    }

    public ModelUtils(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE, String LOG_MODEL, int LOG_TAG) {
        this(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_MODEL, LOG_TAG + "");
    }

    public void print(String key, boolean value) {
        print(key, value + "");
    }

    public void print(String key, int value) {
        print(key, value + "");
    }

    public void print(String key, double value) {
        print(key, value + "");
    }

    /**
     * Example: model "Cart", tag 3, key "count", value 2 logs "[Cart] [3] [count] [2]".
     */
    public void print(String key, String value) {
        LogUtils.d(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, "[" + LOG_MODEL + "] [" + LOG_TAG + "] [" + key + "] [" + value + "]");
    }
}
