/*
 * Parcelable cart line holding catalog, package and product ids, quantity, price and titles, with
 * a field-by-field clone and logging of each field.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBCartModel implements Parcelable {
    private static final String LOG_CLASS = "DBCartModel";
    public int id, catalog_id, package_id, product_id, quantity;
    public double price;
    /**
     * Unlike the address models, the titles start as null rather than "".
     */
    public String package_title;
    public String product_title;

    public DBCartModel() {
    }

    /**
     * Read order must match writeToParcel: five ints, then the double price, then the two titles;
     * reading price with readInt would misalign the rest.
     */
    protected DBCartModel(Parcel in) {
        id = in.readInt();
        catalog_id = in.readInt();
        package_id = in.readInt();
        product_id = in.readInt();
        quantity = in.readInt();
        price = in.readDouble();
        package_title = in.readString();
        product_title = in.readString();
    }

    /**
     * New instance copied field by field; a new field must be added here, in both Parcel methods
     * and in print.
     */
    @Override
    public DBCartModel clone() {
        DBCartModel model = new DBCartModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.package_id = package_id;
        model.product_id = product_id;
        model.quantity = quantity;
        model.price = price;
        model.package_title = package_title;
        model.product_title = product_title;
        return model;
    }

    /**
     * Logs through ModelUtils tagged with catalog_id, one call per field.
     */
    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        ModelUtils printer =
            new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        printer.print("id", id);
        printer.print("catalog_id", catalog_id);
        printer.print("package_id", package_id);
        printer.print("product_id", product_id);
        printer.print("quantity", quantity);
        printer.print("price", price);
        printer.print("package_title", package_title);
        printer.print("product_title", product_title);
    }

    /**
     * Lets Android rebuild cart lines from a Parcel via the protected constructor.
     */
    public static final Creator<DBCartModel> CREATOR = new Creator<DBCartModel>() {
        @Override
        public DBCartModel createFromParcel(Parcel in) {
            return new DBCartModel(in);
        }

        @Override
        public DBCartModel[] newArray(int size) {
            return new DBCartModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is the contract with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(catalog_id);
        dest.writeInt(package_id);
        dest.writeInt(product_id);
        dest.writeInt(quantity);
        dest.writeDouble(price);
        dest.writeString(package_title);
        dest.writeString(product_title);
    }
}
