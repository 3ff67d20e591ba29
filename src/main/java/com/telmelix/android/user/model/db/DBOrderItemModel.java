/*
 * Holds one order line: the order and package it belongs to, the package title and price, the
 * product, a status and a quantity. clone() copies all eleven fields, including quantity, which is
 * declared at the end of the class, and print() logs them through ModelUtils.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBOrderItemModel {

    private static final String LOG_CLASS = "DBOrderItemModel";

    public int id;

    public int catalog_id;

    public String update_at = "";

    public int order_id;

    /**
     * This field has no initializer, so unlike the other String fields it starts as null, and
     * clone and print pass that null along.
     */
    public String order_status;

    public int package_id;

    public String package_title = "";

    public double package_price;

    public int product_id;

    public String product_title = "";

    public DBOrderItemModel clone() {
        DBOrderItemModel o = new DBOrderItemModel();

        o.id = this.id;
        o.catalog_id = this.catalog_id;
        o.update_at = this.update_at;
        o.order_id = this.order_id;
        o.order_status = this.order_status;
        o.package_id = this.package_id;
        o.package_title = this.package_title;
        o.package_price = this.package_price;
        o.product_id = this.product_id;
        o.product_title = this.product_title;
        o.quantity = this.quantity;

        return o;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {

        ModelUtils modelUtils = new ModelUtils(
                LOG_CLASS_SOURCE,LOG_FUNCTION_SOURCE,LOG_CLASS,this.catalog_id);

        modelUtils.print("id",this.id);
        modelUtils.print("catalog_id",this.catalog_id);
        // The field update_at is logged under the label updated_at.
        modelUtils.print("updated_at",this.update_at);
        modelUtils.print("order_id",this.order_id);
        modelUtils.print("order_status",this.order_status);
        modelUtils.print("package_id",this.package_id);
        modelUtils.print("package_title",this.package_title);
        modelUtils.print("package_price",this.package_price);
        modelUtils.print("product_id",this.product_id);
        modelUtils.print("product_title",this.product_title);
        modelUtils.print("quantity",this.quantity);
    }

    /**
     * Declared after the methods but still an ordinary instance field, so clone and print both
     * read it.
     */
    public int quantity;
}
