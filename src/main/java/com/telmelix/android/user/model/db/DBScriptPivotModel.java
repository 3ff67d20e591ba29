/*
 * Joins a script to a product within a catalog through three ids and has no id of its own. clone
 * copies the three ids into a new instance, and print logs them via ModelUtils keyed by catalog
 * id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBScriptPivotModel {
    private static final String LOG_CLASS = "DBScriptPivotModel";
    public int product_id;
    public int catalog_id;
    public int script_id;

    public DBScriptPivotModel clone() {
        DBScriptPivotModel obj = new DBScriptPivotModel();
        obj.product_id = product_id;
        obj.catalog_id = catalog_id;
        obj.script_id = script_id;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        // catalog_id is handed to ModelUtils as the context value beside the caller names.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        modelUtils.print("product_id", product_id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("script_id", script_id);
    }
}
