/*
 * Base for Parcelable address models: holds location and region fields and writes them to a Parcel
 * in a fixed order that subclasses extend. From these fields it derives a comma-joined display
 * string, a static map image URI and a maps directions link.
 */
package com.telmelix.android.user.model.db;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.telmelix.android.user.R;

public abstract class DBAddressBaseModel implements Parcelable {
    private static final String LOG_CLASS = "DBAddressBaseModel";

    public int id, rank;
    public String title = "";
    public String address_line_1 = "";
    public String address_line_2 = "";
    public String city = "";
    public String pin = "";
    public String latitude = "";
    public String longitude = "";
    public int stateId;
    public String stateTitle = "";
    public int countryId;
    public String countryTitle = "";

    public DBAddressBaseModel() {
    }

    /**
     * Reads must match writeToParcel exactly in order and type; rank follows longitude rather than
     * id, and moving any read shifts every later value, including subclass fields.
     */
    protected DBAddressBaseModel(Parcel in) {
        id = in.readInt();
        title = in.readString();
        address_line_1 = in.readString();
        address_line_2 = in.readString();
        city = in.readString();
        pin = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        rank = in.readInt();
        stateId = in.readInt();
        stateTitle = in.readString();
        countryId = in.readInt();
        countryTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(address_line_1);
        dest.writeString(address_line_2);
        dest.writeString(city);
        dest.writeString(pin);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeInt(rank);
        dest.writeInt(stateId);
        dest.writeString(stateTitle);
        dest.writeInt(countryId);
        dest.writeString(countryTitle);
    }

    public String getAddressText() {
        String addressText = "";
        String[] textArray = {address_line_1, address_line_2, city, stateTitle, countryTitle, pin};
        for ( String text : textArray ) {
            if ( !TextUtils.isEmpty(text) ) {
                if ( TextUtils.isEmpty(addressText) ) {
                    addressText = text;
                }
                else {
                    addressText = addressText + ", " + text;
                }
            }
        }
        return addressText;
    }

    /**
     * Latitude and longitude are inserted as stored, unchecked; %7C is the encoded "|" separating
     * marker options from the location, and the key comes from the google_maps_key string
     * resource.
     */
    public Uri getAddressImageUri(Context context) {
        String url =
            "https://maps.googleapis.com/maps/api/staticmap?zoom=13&size=600x300&maptype=roadmap"
            + "&markers=color:red%7Clabel:C%7C+" + latitude + "," + longitude
            + "&key=" + context.getResources().getString(R.string.google_maps_key);
        return Uri.parse(url);
    }

    public String getMapShareUrl() {
        return "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
    }
}
