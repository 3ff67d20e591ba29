/*
 * Holds one script record: id, publish time as a string, catalog, rank, title, the script code
 * text and whether the user may access it. clone gives an independent copy with the same values,
 * and print logs every field through ModelUtils, tagged with the caller's names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBScriptModel {
    private static final String LOG_CLASS = "DBScriptModel";
    public int id;
    public String published_at = "";
    public int catalog_id;
    public int rank;
    public String title = "";
    public String code = "";
    public boolean is_available_for_user;

    public DBScriptModel clone() {
        DBScriptModel obj = new DBScriptModel();
        obj.id = id;
        obj.published_at = published_at;
        obj.catalog_id = catalog_id;
        obj.rank = rank;
        obj.title = title;
        obj.code = code;
        obj.is_available_for_user = is_available_for_user;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        // Uses the class name rather than catalog_id as the ModelUtils context value, even though
        // a catalog id is held.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, LOG_CLASS);
        modelUtils.print("id", id);
        modelUtils.print("published_at", published_at);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("rank", rank);
        modelUtils.print("title", title);
        // The script text is logged in full, however long it is.
        modelUtils.print("code", code);
        modelUtils.print("is_available_for_user", is_available_for_user);
    }
}
