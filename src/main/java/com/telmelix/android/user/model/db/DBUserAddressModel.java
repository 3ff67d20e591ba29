/*
 * Extends a shared address model with the user id, recipient name, two phone numbers and a
 * landmark, and can travel between Android components as a Parcelable. The parcel constructor and
 * writeToParcel each handle the base fields first through super, then this class's five fields in
 * one fixed order, so the two must change together. clone and print cover the base fields as well,
 * and getAddressText puts the name and phones in front of the base address text.
 */
package com.telmelix.android.user.model.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmelix.android.user.misc.util.ModelUtils;

public class DBUserAddressModel extends DBAddressBaseModel {
    private static final String LOG_CLASS = "DBUserAddressModel";
    public int user_id;
    public String full_name = "";
    public String phone_number = "";
    public String alternate_phone_number = "";
    public String landmark = "";

    /**
     * Public no-argument constructor, used by clone and by any caller building an empty address;
     * the parcel constructor is protected.
     */
    public DBUserAddressModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: base fields via super, then user_id,
     * full_name, phone_number, alternate_phone_number and landmark. Reordering either side shifts
     * every later value onto the wrong field.
     */
    protected DBUserAddressModel(Parcel in) {
        super(in);

        user_id = in.readInt();
        full_name = in.readString();
        phone_number = in.readString();
        alternate_phone_number = in.readString();
        landmark = in.readString();
    }

    /**
     * Built on the public constructor, so fields are set one by one; a field added here or in the
     * base class is copied only once it is added to this list.
     */
    public DBUserAddressModel clone() {
        DBUserAddressModel obj = new DBUserAddressModel();
        obj.id = id;
        obj.user_id = user_id;
        obj.full_name = full_name;
        obj.phone_number = phone_number;
        obj.alternate_phone_number = alternate_phone_number;
        obj.title = title;
        obj.address_line_1 = address_line_1;
        obj.address_line_2 = address_line_2;
        obj.city = city;
        obj.pin = pin;
        obj.latitude = latitude;
        obj.longitude = longitude;
        obj.landmark = landmark;
        obj.rank = rank;

        obj.stateId = stateId;
        obj.stateTitle = stateTitle;
        obj.countryId = countryId;
        obj.countryTitle = countryTitle;
        return obj;
    }

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        // The user id, not a catalog id, is the ModelUtils context value for addresses.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, user_id);
        modelUtils.print("id", id);
        modelUtils.print("user_id", user_id);
        modelUtils.print("full_name", full_name);
        modelUtils.print("phone_number", phone_number);
        modelUtils.print("alternate_phone_number", alternate_phone_number);
        modelUtils.print("title", title);
        modelUtils.print("address_line_1", address_line_1);
        modelUtils.print("address_line_2", address_line_2);
        modelUtils.print("city", city);
        modelUtils.print("pin", pin);
        modelUtils.print("latitude", latitude);
        modelUtils.print("longitude", longitude);
        modelUtils.print("landmark", landmark);
        modelUtils.print("rank", rank);

        modelUtils.print("stateId", stateId);
        modelUtils.print("stateTitle", stateTitle);
        modelUtils.print("countryId", countryId);
        modelUtils.print("countryTitle", countryTitle);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super writes the base fields first, and the parcel constructor relies on that order when
        // reading back.
        super.writeToParcel(dest, flags);

        dest.writeInt(user_id);
        dest.writeString(full_name);
        dest.writeString(phone_number);
        dest.writeString(alternate_phone_number);
        dest.writeString(landmark);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a parcel and to allocate typed
     * arrays of them.
     */
    public static final Parcelable.Creator<DBUserAddressModel> CREATOR =
            new Parcelable.Creator<DBUserAddressModel>() {
        public DBUserAddressModel createFromParcel(Parcel in) {
            return new DBUserAddressModel(in);
        }

        public DBUserAddressModel[] newArray(int size) {
            return new DBUserAddressModel[size];
        }
    };

    /**
     * Joins lines with \n, and the alternate phone gets a line only when non-empty. With full_name
     * "A", phone_number "1" and no alternate, the result is "A\n1\n" followed by the base address
     * text.
     */
    public String getAddressText() {
        return full_name + "\n" +
                phone_number + (TextUtils.isEmpty(alternate_phone_number) ? "" : "\n" + alternate_phone_number) +
                "\n" +
                super.getAddressText();
    }
}
