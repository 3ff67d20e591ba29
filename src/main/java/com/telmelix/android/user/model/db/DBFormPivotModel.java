/*
 * Pairs a product_id with a form_id inside a catalog. clone() copies the three ids into a new
 * instance, and print() logs them by name through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBFormPivotModel {
    private static final String LOG_CLASS = "DBFormPivotModel";
    public int product_id;
    public int catalog_id;
    public int form_id;

    public DBFormPivotModel clone() {
        DBFormPivotModel pivot = new DBFormPivotModel();
        pivot.product_id = this.product_id;
        pivot.catalog_id = this.catalog_id;
        pivot.form_id = this.form_id;
        return pivot;
    }


    /**
     * The log context is catalog_id, as in most of the other models.
     */
    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);
        modelUtils.print("product_id", product_id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("form_id", form_id);
    }

}
