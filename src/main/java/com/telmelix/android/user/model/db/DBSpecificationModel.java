/*
 * Stores one titled specification text for a product in a catalog, ordered by rank. clone returns
 * a new object with the same six values, and print sends each one to the log through ModelUtils,
 * keyed by catalog id and named after the caller.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBSpecificationModel {
    private static final String LOG_CLASS = "DBSpecificationModel";
    public int id;
    public int catalog_id;
    public int product_id;
    public String title = "";
    public String specification = "";
    public int rank;

    /**
     * The copy is independent: changing a field on it leaves this object as it was.
     */
    public DBSpecificationModel clone() {
        DBSpecificationModel obj = new DBSpecificationModel();
        obj.id = id;
        obj.catalog_id = catalog_id;
        obj.product_id = product_id;
        obj.title = title;
        obj.specification = specification;
        obj.rank = rank;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("product_id", product_id);
        modelUtils.print("title", title);
        modelUtils.print("specification", specification);
        modelUtils.print("rank", rank);
    }
}
