/*
 * Represents a state by id, title and the id of the country it belongs to, with a copying clone
 * and a print that logs all three fields.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBStateModel {
    private static final String LOG_CLASS = "DBStateModel";
    public int id;
    public int country_id;
    public String title = "";

    public DBStateModel clone() {
        DBStateModel obj = new DBStateModel();
        obj.id = id;
        obj.country_id = country_id;
        obj.title = title;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        // The context value is built from the id, so a state with id 7 is logged under
        // STATE_ID[7].
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, "STATE_ID[" + id + "]");
        modelUtils.print("id ", id);
        modelUtils.print("country_id ", country_id);
        modelUtils.print("title ", title);
    }
}
