/*
 * Address of a catalog entry, adding contact fields and a distance to the base address. Its Parcel
 * form is the base fields followed by its own five, and clone and print cover those same fields.
 * distanceFromCurrentLocation is in neither the Parcel nor the clone, so it comes back as 0.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBAddressModel extends DBAddressBaseModel {
    private static final String LOG_CLASS = "DBAddressModel";

    public int catalog_id;
    public String email = "";
    public String phone_1 = "";
    public String phone_2 = "";
    public String calling_hours = "";
    public double distanceFromCurrentLocation;

    public DBAddressModel() {
    }

    /**
     * super(in) must run first so the base fields are consumed before these five, which follow the
     * order of writeToParcel.
     */
    protected DBAddressModel(Parcel in) {
        super(in);
        catalog_id = in.readInt();
        email = in.readString();
        phone_1 = in.readString();
        phone_2 = in.readString();
        calling_hours = in.readString();
    }

    /**
     * Builds a new instance field by field instead of calling Object.clone, so any field added to
     * the class must be added here too; strings are shared between the two objects.
     */
    @Override
    public DBAddressModel clone() {
        DBAddressModel model = new DBAddressModel();
        model.id = id;
        model.catalog_id = catalog_id;
        model.title = title;
        model.address_line_1 = address_line_1;
        model.address_line_2 = address_line_2;
        model.city = city;
        model.pin = pin;
        model.latitude = latitude;
        model.longitude = longitude;
        model.email = email;
        model.phone_1 = phone_1;
        model.phone_2 = phone_2;
        model.calling_hours = calling_hours;
        model.rank = rank;
        model.stateId = stateId;
        model.stateTitle = stateTitle;
        model.countryId = countryId;
        model.countryTitle = countryTitle;
        return model;
    }

    /**
     * Hands the caller's class and function names, this class's tag and catalog_id to ModelUtils,
     * then passes every parceled field by name.
     */
    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        ModelUtils printer =
            new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        printer.print("id", id);
        printer.print("catalog_id", catalog_id);
        printer.print("title", title);
        printer.print("address_line_1", address_line_1);
        printer.print("address_line_2", address_line_2);
        printer.print("city", city);
        printer.print("pin", pin);
        printer.print("latitude", latitude);
        printer.print("longitude", longitude);
        printer.print("email", email);
        printer.print("phone_1", phone_1);
        printer.print("phone_2", phone_2);
        printer.print("calling_hours", calling_hours);
        printer.print("rank", rank);
        printer.print("stateId", stateId);
        printer.print("stateTitle", stateTitle);
        printer.print("countryId", countryId);
        printer.print("countryTitle", countryTitle);
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<DBAddressModel> CREATOR = new Parcelable.Creator<DBAddressModel>() {
        @Override
        public DBAddressModel createFromParcel(Parcel in) {
            return new DBAddressModel(in);
        }

        @Override
        public DBAddressModel[] newArray(int size) {
            return new DBAddressModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Base fields go first, mirroring the read order in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(catalog_id);
        dest.writeString(email);
        dest.writeString(phone_1);
        dest.writeString(phone_2);
        dest.writeString(calling_hours);
    }
}
