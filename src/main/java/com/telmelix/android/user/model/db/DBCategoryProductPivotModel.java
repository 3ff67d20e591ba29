/*
 * Holds the ids that pair a category_id with a product_id inside a catalog, all defaulting to
 * zero; print() logs each of the four by name through ModelUtils, tagged with catalog_id.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBCategoryProductPivotModel {
    private static final String LOG_CLASS = "DBCategoryProductPivotModel";
    public int id;
    public int catalog_id;
    public int category_id;
    public int product_id;

    public void print(String callerClass, String callerFunction) {

        ModelUtils modelUtils = new ModelUtils(callerClass, callerFunction, LOG_CLASS, catalog_id);

        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("category_id", category_id);
        modelUtils.print("product_id", product_id);
    }

}
