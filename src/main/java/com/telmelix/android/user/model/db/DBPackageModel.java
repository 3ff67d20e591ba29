/*
 * Holds one package of a product: a title, a double price, a hash id, a rank, and derived minimum
 * and maximum quantities. clone() copies each field into a fresh instance, and print() logs them
 * through ModelUtils under the caller's class and function names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBPackageModel {

    private static final String LOG_CLASS = "DBPackageModel";

    public int id;

    public int catalog_id;

    public int product_id;

    public String title = "";

    public double price;

    public String hash_id = "";

    public int rank;

    /**
     * Both bounds start at 0, and this class neither compares nor clamps them.
     */
    public int derived_min_quantity;

    public int derived_max_quantity;

    /**
     * The copy is made field by field, so any field added later must also be added here and in
     * print.
     */
    public DBPackageModel clone() {
        DBPackageModel o = new DBPackageModel();

        o.id = this.id;
        o.catalog_id = this.catalog_id;
        o.product_id = this.product_id;
        o.title = this.title;
        o.price = this.price;
        o.hash_id = this.hash_id;
        o.rank = this.rank;
        o.derived_min_quantity = this.derived_min_quantity;
        o.derived_max_quantity = this.derived_max_quantity;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        modelUtils.print("id",this.id);
        modelUtils.print("catalog_id",this.catalog_id);
        modelUtils.print("product_id",this.product_id);
        modelUtils.print("title",this.title);
        modelUtils.print("price",this.price);
        modelUtils.print("hash_id",this.hash_id);
        modelUtils.print("rank",this.rank);
        modelUtils.print("derived_min_quantity",this.derived_min_quantity);
        modelUtils.print("derived_max_quantity",this.derived_max_quantity);
    }
}
