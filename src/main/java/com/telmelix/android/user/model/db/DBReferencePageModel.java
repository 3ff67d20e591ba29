/*
 * Holds one row linking a catalog, reference group, product and reference with a rank, all as
 * plain public int fields. clone builds an independent copy field by field, and print logs each
 * field through ModelUtils, labelled with the caller's class and function names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBReferencePageModel {
    private static final String LOG_CLASS = "DBReferencePageModel";
    public int id;
    public int catalog_id;
    public int reference_group_id;
    public int product_id;
    public int reference_id;
    public int rank;

    /**
     * Overrides Object.clone with a covariant return and builds the copy by hand, so no Cloneable
     * declaration is needed and no CloneNotSupportedException can arise.
     */
    public DBReferencePageModel clone() {
        DBReferencePageModel obj = new DBReferencePageModel();
        obj.id = id;
        obj.catalog_id = catalog_id;
        obj.reference_group_id = reference_group_id;
        obj.product_id = product_id;
        obj.reference_id = reference_id;
        obj.rank = rank;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        // Catalog id is the context value given to ModelUtils, and the two parameters name the
        // caller so each log line traces back to it.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("reference_group_id", reference_group_id);
        modelUtils.print("product_id", product_id);
        modelUtils.print("reference_id", reference_id);
        modelUtils.print("rank", rank);
    }
}
